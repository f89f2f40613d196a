/*
 * Hosts the navigation drawer and home screen shown after login. onCreate reads the stored user
 * profile and event list from the local database, copies profile fields into static strings, sends
 * Mixpanel tracking events, and builds the drawer and custom action bar. It then either forwards a
 * notification launch to NotificationActivity or shows the home fragment. Drawer row positions
 * drive selectItem: row 1 swaps MainFragment into the content frame, rows 2 to 9 open fixed
 * screens or log out, and rows from 11 map onto the drawerScreens array. onResume rebuilds the
 * drawer adapter so its header shows the latest stored profile.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.CustomDrawerAdapterNav;
import com.welvonex.voyage_app.data.DrawerItemNav;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.fragments.MainFragment;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.image.ImageUtils;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener  {
	
	private UserProfile userData;
	private List<Events> eventsList;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	
	String api_access_token;

	MyApplication appDelegate;

	private CustomDrawerAdapterNav adapterNav;
	
	private List<DrawerItemNav> dataList;
	/**
	 * Targets for drawer rows 11 and up, in row order: row 11 maps to index 0 (ExhibitorActivity)
	 * and row 24 to index 13 (QRActivity). A new row after "Version" needs an entry here at the
	 * same offset, or the lookup in selectItem goes out of bounds.
	 */
	private Class<?>[] drawerScreens;
	private SQLiteDatabase db;
	private DBHelper welvonexDB;

	Constants constant;
	private SessionManagement session;
	private String attendBeaconUrl;
	/**
	 * Static fields outlive this instance; onCreate fills them and both the page-load and logout
	 * tracking events read them.
	 */
	public static String sname,sdesig,semail,scity;
	private MixpanelAPI mixpanel;
	
	String video_final_url="";
	Dialog myDialog;
    ProgressDialog pDialogDownload;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        session = new SessionManagement(getApplicationContext());
        constant=new Constants();
        appDelegate = (MyApplication)getApplicationContext();
         
        api_access_token=session.getAccessToken();
        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        
        // Joins the base URL, folder and attendance path into one endpoint string.
        attendBeaconUrl = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+Constants.ADD_ATTENDANCE;
        
        welvonexDB= new DBHelper(this);
        // The profile is dereferenced right below, so getUserProfile must return a non-null
        // profile whenever this activity starts.
        db=welvonexDB.getReadableDatabase(); 
        userData=welvonexDB.getUserProfile(); 
        eventsList=welvonexDB.getEventInfo(); 
        
        	// The names are joined with no separator, so "Ann" and "Lee" become "AnnLee".
        	sname=userData.getFirst_name()+userData.getLast_name();
        	sdesig=userData.getDesignation();
        	semail=userData.getEmail();
        	scity=userData.getCity();
        	
        // Must be set before selectItem runs, because case 4 calls equalsIgnoreCase on it and
        // would throw on null.
        topMgmtFlag = "0";
        
		initializeGUI();
		
		try
        {
             // The same four profile properties are sent again with the logout event in
             // selectItem.
             JSONObject properties = new JSONObject();
             properties.put("Name", sname);
             properties.put("Designation", sdesig);
             properties.put("Email", semail);
             properties.put("City", scity);
             mixpanel.track("Main Page Loading", properties);
         }
         catch(JSONException e)
         {
             Log.e("MYAPP", "Unable to add properties to JSONObject", e);
         }
	        
	     // Identifying by email ties later events and the people profile below to this user.
	     mixpanel.identify(userData.getEmail());
         mixpanel.getPeople().identify(userData.getEmail());
         mixpanel.identify(userData.getEmail());
         mixpanel.getPeople().set("$name", userData.getFirst_name());
         mixpanel.getPeople().set("Designation", userData.getDesignation());
         mixpanel.getPeople().set("$email", userData.getEmail());
         
       //for redirecting it to notification page
         if((getIntent().getStringExtra("fromNotification")!=null))
         {
         	// Only a push carries "fromNotification"; other extras open the drawer as usual. When
         	// the flag doesn't match or the session is logged out, the activity finishes instead
         	// of showing the drawer.
         	if(getIntent().getExtras().getString("fromNotification").equalsIgnoreCase("fromNotification") && session.isLoggedIn())
         	{
        		// Posting defers the launch until onCreate has returned, so NotificationActivity
        		// opens on top of this activity.
        		android.os.Handler handler = new android.os.Handler();
    	         handler.post(new Runnable() {
    	             @Override
    	             public void run() {
    	            	 
    	            	 Intent intent=new Intent(MainActivity.this,NotificationActivity.class);
    					 startActivity(intent);
    	             }
    	         });
                
         	}
         	else{
         		finish();
         	}
         }

    // Only on first creation; after recreation the fragment manager restores the fragment that was
    // showing.
    if (savedInstanceState == null) {
      	 selectItem(1);
       }
}
	/**
	 * Builds a cancelable dialog that plays video_final_url in a VideoView with attached playback
	 * controls; the close label cancels the dialog.
	 */
	public void videoDialog(){
		
		myDialog = new Dialog(MainActivity.this,R.style.Theme_AppCompat_DayNight_Dialog);
 		myDialog.setContentView(R.layout.main_video_dialog);          
 		myDialog.setTitle("Welcome Video");
 		myDialog.setCancelable(true);
 		
 		final VideoView wv=(VideoView)myDialog.findViewById(R.id.video) ;
 		TextView textClose=(TextView)myDialog.findViewById(R.id.textClose) ;
 		
 		textClose. setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});

	        MediaController mc = new MediaController(MainActivity.this);
	        mc.setAnchorView(wv);
	        Uri video = Uri.parse(video_final_url);
	        wv.setMediaController(mc);
	        wv.setVideoURI(video);
	        wv.start();
 		myDialog.show();
 		
	}
	@SuppressLint("NewApi")
    private void initializeGUI() {
		// Reassigns the helper and database opened in onCreate, so later calls use these
		// instances.
		welvonexDB= new DBHelper(MainActivity.this);
        db=welvonexDB.getReadableDatabase();
        
		dataList = new ArrayList<DrawerItemNav>();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// The header row sits at index 0, so positions passed to selectItem equal list indices:
		// Home is 1 and Logout is 9.
		dataList.add(new DrawerItemNav(true));
		dataList.add(new DrawerItemNav("Home", R.drawable.ic_action_labels));
		dataList.add(new DrawerItemNav("Event Info",R.drawable.info_icon));
		dataList.add(new DrawerItemNav("My Travel",R.drawable.travel_icon));
		dataList.add(new DrawerItemNav("Notifications",R.drawable.notification_icon));
		dataList.add(new DrawerItemNav("Documents",R.drawable.documents));
		dataList.add(new DrawerItemNav("Image Gallery",R.drawable.gallery));
		dataList.add(new DrawerItemNav("Videos",R.drawable.video_icon));
		dataList.add(new DrawerItemNav("Contact Us",R.drawable.contact_us));
		dataList.add(new DrawerItemNav("Logout",R.drawable.logout_icon));
		dataList.add(new DrawerItemNav("Version : 1.4",R.drawable.version));
		dataList.add(new DrawerItemNav("Exhibitors",R.drawable.attendees));
		dataList.add(new DrawerItemNav("Bookmarks",R.drawable.agenda));
		dataList.add(new DrawerItemNav("Live Stream",R.drawable.video_icon));
		dataList.add(new DrawerItemNav("Downloads",R.drawable.documents));
		dataList.add(new DrawerItemNav("Travel Gallery",R.drawable.gallery));
		dataList.add(new DrawerItemNav("Polls",R.drawable.polling_icon));
		dataList.add(new DrawerItemNav("Surveys",R.drawable.polling_icon));
		dataList.add(new DrawerItemNav("Credit Score",R.drawable.ic_action_labels));
		dataList.add(new DrawerItemNav("Sponsors",R.drawable.info_icon));
		dataList.add(new DrawerItemNav("Chairman",R.drawable.speaker_icon));
		dataList.add(new DrawerItemNav("Contact",R.drawable.contact_us));
		dataList.add(new DrawerItemNav("Floor Plan",R.drawable.info_icon));
		dataList.add(new DrawerItemNav("My Badge",R.drawable.ic_action_labels));
		dataList.add(new DrawerItemNav("Scan Badge",R.drawable.ic_action_labels));
		drawerScreens = new Class<?>[] { ExhibitorActivity.class, BookmarkActivity.class, StreamActivity.class,
				DownloadsActivity.class, TravelFragment.class, PollActivity.class, SurveyListActivity.class,
				My_Credit_Score_Activity.class, SponsorsActivity.class, ChairmanActivity.class, ContactUsActivity.class,
				FloorPlanActivity.class, QRGenActivity.class, QRActivity.class };

		userData=welvonexDB.getUserProfile();
		
		// The adapter receives the profile so it can render the drawer header; onResume replaces
		// it with a fresh one.
		adapterNav = new CustomDrawerAdapterNav(this, R.layout.custom_drawer_item_nav, dataList, userData);

		mDrawerList.setAdapter(adapterNav);
		
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true); 
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.custom_title_linear, null);
		ab.setCustomView(view);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);

		// The custom view's parent is the support Toolbar; clearing its content insets lets the
		// view reach both edges.
		Toolbar parent =(Toolbar) view.getParent();
		LinearLayout ic_drawer_layout=(LinearLayout)view.findViewById(R.id.ic_drawer_layout);
		parent.setContentInsetsAbsolute(0, 0);
		View v = getSupportActionBar().getCustomView();
		// Both dimensions are set to fill the parent so the custom title takes up the whole action
		// bar.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		v.setLayoutParams(lp);
		
		if(ic_drawer_layout!=null){
			ic_drawer_layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					// The keyboard is hidden first so it does not stay over the drawer when it
					// opens.
					ImageUtils.hideSoftKeyboard(MainActivity.this);
					
					if (mDrawerLayout.isDrawerOpen(mDrawerList))
			            mDrawerLayout.closeDrawer(mDrawerList);
		          else
		            mDrawerLayout.openDrawer(mDrawerList);
			}
		});
	}
	
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Passes the raw list position, including the header at 0, straight to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/** Handles a drawer item: shows the home fragment or opens the matching screen */
	private void selectItem(int position) {
		// Only case 1 assigns a fragment; every other case starts an activity, logs out, or does
		// nothing before the drawer closes.
		Fragment fragment = null;

    	switch (position) 
    	{
		case 1:
			fragment = new MainFragment();
			break;
		case 2:
			Intent eventInfoIntent=new Intent(MainActivity.this,EventInfoActivity.class);
			startActivity(eventInfoIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
		case 3:
			Intent myTravelIntent=new Intent(MainActivity.this,MyTravelListActivity.class);
			startActivity(myTravelIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
		case 4:
			// A flag of "0" opens notifications, and any other value shows an unregistered-user
			// dialog instead.
			if(topMgmtFlag.equalsIgnoreCase("0"))
			{
				Intent notificationIntent=new Intent(MainActivity.this,NotificationActivity.class);
				startActivity(notificationIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
			else{
				  // 1. Instantiate an AlertDialog.Builder with its constructor
        	       AlertDialog.Builder builder = new AlertDialog.Builder(this);

        	       // 2. Chain together various setter methods to set the dialog characteristics
        	       builder.setMessage("Please register to access").setTitle("Unregistered User");

        	       builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int id) {
        	               // User clicked OK button
        	           }
        	       });

        	       // 3. Get the AlertDialog from create()
        	       AlertDialog dialog = builder.create();
        	       dialog.show();
			}
			
			break;
			
		case 5:
			Intent pdfIntent=new Intent(MainActivity.this,DownloadPdfActivity.class);
			startActivity(pdfIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
			
		case 6:
			Intent galleryIntent=new Intent(MainActivity.this,GalleryActivity.class);
			startActivity(galleryIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
			
		case 7:
			Intent videoIntent=new Intent(MainActivity.this,VideosActivity.class);
			startActivity(videoIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
			
		case 8:
			Intent contactIntent=new Intent(MainActivity.this,SurveyActivity.class);
			// Contact Us reuses SurveyActivity and passes a fixed page address under the surveyUrl
			// extra.
			contactIntent.putExtra("surveyUrl", "http://apphost.example/events/contact_us.html");
			startActivity(contactIntent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			break;
			
		case 9:
			// Local tables and the cached edit image are cleared before the session is logged out
			// and the activity finishes.
			welvonexDB.clearAllTables();
			appDelegate.setEditImage("");
			
			try
	        {
	             JSONObject properties = new JSONObject();
	             properties.put("Name", sname);
	             properties.put("Designation", sdesig);
	             properties.put("Email", semail);
	             properties.put("City", scity);
	             mixpanel.track("Logout User", properties);
	         }
	         catch(JSONException e)
	         {
	             Log.e("MYAPP", "Unable to add properties to JSONObject", e);
	         }
			 mixpanel.track("LogIn Time Tracking");

			// A new SessionManagement is created here so logoutUser acts on current stored session
			// state.
			session=new SessionManagement(getApplicationContext());
			session.logoutUser();
			finish();
			
			Toast.makeText(getBaseContext(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
			
			break;

		default:
			// Rows after "Version" open the screens listed in drawerScreens.
			if (position > 10) {
				startActivity(new Intent(MainActivity.this, drawerScreens[position - 11]));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
			break;
		}

		if(fragment!=null){
			// Insert the fragment by replacing any existing fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.commit();
		}
		// Close the drawer
		
		android.os.Handler handler = new android.os.Handler();
         // The 200 ms delay lets the new screen or fragment start before the drawer slides shut.
         handler.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 mDrawerLayout.closeDrawer(mDrawerList);
             }
         }, 200);
	}
	/**
	 * Back presses are swallowed, so this activity stays open until logout or the notification
	 * check calls finish.
	 */
	@Override
	public void onBackPressed() {
		// do nothing.
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		session=new SessionManagement(getApplicationContext());
		
		if(session.isLoggedIn()){
			// A new adapter is built from a fresh profile read so edits made in other screens show
			// in the drawer header after returning.
			adapterNav = new CustomDrawerAdapterNav(this, R.layout.custom_drawer_item_nav, dataList, welvonexDB.getUserProfile());
			adapterNav.notifyDataSetChanged();
            mDrawerLayout.invalidate();
			mDrawerList.setAdapter(adapterNav);
		
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends queued Mixpanel events before the helper's database is closed and the activity
		// goes away.
		mixpanel.flush();
		welvonexDB.close();
		System.out.print("Logout destroy call =========================");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

/**
 * topMgmtFlag gates the Notifications row in selectItem; onCreate sets it to "0".
 */
private String room,uuid,topMgmtFlag;


}
