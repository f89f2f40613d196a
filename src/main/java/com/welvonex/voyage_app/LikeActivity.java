/*
 * Lists the users who liked one wall notification. initializeGUI reads the notification id from
 * the launching intent and the event id from the session. When a connection is available it starts
 * FetchLikeWallNotification, which POSTs both ids, parses the reply and binds the result to the
 * list through LikeAdapter. Offline, no request is made and the list gets no adapter, so it stays
 * blank. onDestroy flushes Mixpanel, dismisses any open progress dialog and closes the database
 * helper.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.LikeAdapter;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.WallLikeNotifications;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.LikeParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeActivity extends Activity implements View.OnClickListener {


	/**
	 * Shared by the fetch task and onDestroy; whichever dismisses it first sets it to null so the
	 * other skips it.
	 */
	ProgressDialog pDialog;
	private DBHelper welvonexDB;
	UserProfile userData;
	WallNotifications specificWallData;
	String profileUrl;
	SessionManagement session;
	ImageView wall_sender_thumbnail_comment, back_like_post;
	ImageView post_thumbnail_comment;
	TextView wall_notification_sender_name_comment,
			wall_notification_sender_desig_comment,
			wall_notification_sender_company_comment,
			wall_notification_text_comment, comment_count_text_comment,
			like_count_text_comment, wall_notification_text,
			wall_notification_sender_company;
	Button comment_btn_comment, like_btn_comment, cancel_btn, comment_btn;
	/**
	 * Filled by the parser on the background thread and handed to LikeAdapter on the main thread
	 * in onPostExecute.
	 */
	ArrayList<WallLikeNotifications> wallLikeNotifications;
	MyApplication appDelegate;
	List<WallLikeNotifications> wallLikeNotificationsTemp = new ArrayList<WallLikeNotifications>();
	List<WallLikeNotifications> wallLikeNotificationsTempDBList = new ArrayList<WallLikeNotifications>();
	private ConnectionDetector cd;
	Constants constants;
	Constants constant = new Constants();
	String postCommentUrl = "";
	private String accessToken;
	EditText commentBox;
	String commentText = "";
	private String positionComment = "";
	MixpanelAPI mixpanel;
	LinearLayout back_like_layout;
    /**
     * Sent as noty_id; taken from the "notificationId" intent extra.
     */
    private String notificationId = "";
    /**
     * Sent as event_id; taken from the session.
     */
    private String eventId = "";

    private LikeAdapter adapter;
	String likeURL = "";

	private List<WallLikeNotifications> wallNotificationDBList;
	private List<Attendees> attendeesDBList;
	private ListView likeList;
	private DBHelper dbHelper;
	int position = 0;
	private SQLiteDatabase db;
	private LikeParser wallLikeParser;


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_like);

			// Mixpanel Code
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		/* track an event */
		mixpanel.track("Like Page");

			back_like_layout = (LinearLayout) findViewById(R.id.back_like_layout);
			back_like_layout.setOnClickListener(this);
			back_like_post = (ImageView) findViewById(R.id.back_like_post);
			back_like_post.setOnClickListener(this);

			// Runs after the back controls are wired, and ends by starting the fetch when online.
			initializeGUI();
	}

	/**
	 * Initialize all the GUI component
	 * */
	private void initializeGUI() {
		// The cast assumes the app's Application class is MyApplication; any other class throws
		// ClassCastException here.
		appDelegate = (MyApplication) getApplicationContext();
		cd = new ConnectionDetector(getApplicationContext());
		session = new SessionManagement(getApplicationContext());
        eventId = session.getEventId();
		accessToken = session.getAccessToken();
		// The font file must be present at this path in the app's assets.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd-Medium.ttf");
		TextView header1 = (TextView) findViewById(R.id.header1);
		header1.setTypeface(typeFace);


		// getExtras() is null when the launching intent has no extras, so this screen must be
		// started with a "notificationId" extra.
		notificationId = getIntent().getExtras().getString("notificationId");

		// Deserialized from the "SpecificWallData" extra and cast to WallNotifications.
		specificWallData = (WallNotifications)getIntent().getSerializableExtra("SpecificWallData");

		constant = new Constants();

		// Endpoint for the who-liked request, built from Constants.
		likeURL = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.WHO_LIKE_URL ;

		likeList = (ListView) findViewById(R.id.who_liked_list);
		likeList.setScrollingCacheEnabled(false);
		likeList.setAnimationCacheEnabled(false);

		welvonexDB = new DBHelper(this);
		// userData is loaded from the local profile table; the list itself is filled only from the
		// network.
		db = welvonexDB.getReadableDatabase();
		userData = welvonexDB.getUserProfile();


		// No else branch: offline the list view is left without an adapter.
		if (cd.isConnectingToInternet()) {
			new FetchLikeWallNotification().execute();
		}

}

    /**
     * Report the activity stop to Google Analytics
     */
    @Override
    public void onStop() {
        super.onStop();
        // Paired with the activity lifecycle so Google Analytics can record when the screen stops.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

	/* on activity destroy()
	 * flush the Mixpanel
	 */
	@Override
	public void onDestroy() {
		// Flushing here sends events queued on this screen, such as "Like Page", before it goes
		// away.
		mixpanel.flush();
		// Dismisses a dialog still open if the activity is destroyed mid-fetch, so the dialog does
		// not outlive its window.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		// Closes the helper opened in initializeGUI.
		welvonexDB.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The arrow and its surrounding layout both go back.
		if (v == back_like_layout || v == back_like_post) {

			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}



	/*
	 * AsyncTask fetching the users who liked the post
	 */
	private class FetchLikeWallNotification extends
			AsyncTask<Void, Void, Void> {
		// Before starting background thread
		// Show Progress Dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown for the length of the request and dismissed in onPostExecute.
			pDialog = new ProgressDialog(LikeActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The second call overrides the first. The final priority is BACKGROUND (10) plus
			// MORE_FAVORABLE (-1), so 9.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
							+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// prepare list of name value pairs to add in the request
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The request carries two fields only: the event id and the notification id.
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			nameValuePair.add(new BasicNameValuePair("noty_id", notificationId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(likeURL, ServiceHandler.POST,
					nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			wallLikeParser = new LikeParser();

			// The parsed list replaces the field and becomes the adapter's data.
			wallLikeNotifications = wallLikeParser.wallLike_Parser(jsonStr);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Can be null already when onDestroy ran first.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// A new adapter is built on every fetch; the notify call comes before setAdapter.
			adapter= new LikeAdapter(LikeActivity.this, wallLikeNotifications);
			adapter.notifyDataSetChanged();
			likeList.setAdapter(adapter);

			// wallLikeNotificationsTemp is never filled in this class, so its size is 0 and
			// this scrolls to the first row.
			likeList.smoothScrollToPosition(wallLikeNotificationsTemp.size());


		}
	}




}
