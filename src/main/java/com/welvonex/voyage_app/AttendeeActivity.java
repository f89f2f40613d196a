/*
 * Shows the attendee list from the local SQLite store and filters it as the user types in the
 * search box. A swipe-to-refresh posts the session's access token and event id to the server. When
 * the reply's status is "success", the task parses the reply, replaces the stored attendees and
 * rebuilds the list through initSetter. Tapping a row opens the detail screen only when the
 * session skip flag is "1"; otherwise a registration dialog appears. On load, an analytics event
 * is recorded with user fields read from MainActivity's static fields.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.AttendeesListAdapter;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AttendeesParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Activity for displaying the Attendee List
 *@see Activity
 */

public class AttendeeActivity extends Activity implements
SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	private ConnectionDetector cd;
	private ProgressDialog pDialog;
	/**
	 * Rows currently on screen; replaced on every load, on every search keystroke and after a
	 * successful refresh.
	 */
	private List<Attendees> attendeesDBList;
	private Constants constant;
	SessionManagement session;
	private String accessToken;
	private String sperate_url;
	private ListView attendeesList;
	private AttendeesListAdapter adapter;
	private AttendeesParser attendeesParser;
	/**
	 * Server result after parsing; it is written into the attendees table in the background task.
	 */
	private ArrayList<Attendees> attendeeList = new ArrayList<Attendees>();
	private DBHelper welvonexDB;
	/**
	 * Writable handle that the background task passes to insertAttendeesInfo.
	 */
	private SQLiteDatabase db = null;
	private EditText search_edit;
	private DBHelper dbHelper;
	Typeface typeFace;
	SwipeRefreshLayout swipeLayout;
	ImageView back_img_wall;
	LinearLayout back_agenda_wall;
	String eventId;
	String topMgmtFlag;
	MixpanelAPI mixpanel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendee);
		// Keeps the layout from resizing when the keyboard opens for the search box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		//Mixpanel code start
		String projectToken=Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),projectToken);
		constant = new Constants();
		// Code to track Mixpanel action on Wall Of  Fame page load:-
		try {
			// A JSONException here is only logged, so the page still loads without the event.
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation",MainActivity.sdesig);
			props.put("Email",MainActivity.semail);
			props.put("City",MainActivity.scity);
			mixpanel.track("Wall of Fame Activity Loaded", props);
			} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);}
		// Mixpanel Code Ends Here
		dbHelper = new DBHelper(this);
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();
		// db keeps the handle from this second call, and that handle is the one later given to
		// insertAttendeesInfo.
		db = dbHelper.getWritableDatabase();
		cd = new ConnectionDetector(getApplicationContext());
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd-Medium.ttf");
		
		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		// Compared case-insensitively with "1" on each row tap to decide between the detail screen
		// and the dialog.
		topMgmtFlag = session.getSkipFlag();
		eventId = session.getEventId();
		// Endpoint URL built from the base, folder and attendee-list constants; the refresh task
		// POSTs to it.
		sperate_url = constant.WEBSERVICE_URL+constant.WEBSERVICE_FOLDER+Constants.SEPRATE_ATTENDEE_LIST;
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_walloffame);
		swipeLayout.setEnabled(true);
		back_img_wall = (ImageView) findViewById(R.id.back_img_wall);
		back_img_wall.setOnClickListener(this);
		back_agenda_wall = (LinearLayout) findViewById(R.id.back_agenda_wall);
		back_agenda_wall.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		// Setting Color Scheme for Swipe to Refresh
		swipeLayout.setColorScheme(android.R.color.black);
		attendeesList = (ListView)findViewById(R.id.wall_list);
		attendeesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (topMgmtFlag.equalsIgnoreCase("1")) {
					// The position is resolved against the adapter's own list, and the adapter is
					// rebuilt on every search, so a tap follows the filtered rows.
					Attendees specificAttendee = adapter.getAttendeeFromList(position);
					Intent attendeeDetail = new Intent(AttendeeActivity.this,AttendeeDetailActivity.class);
					attendeeDetail.putExtra("fromActivity", "AttendeesList");
					attendeeDetail.putExtra("SpecificAttendee", specificAttendee);
					startActivity(attendeeDetail);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(AttendeeActivity.this);
					builder.setMessage("Register to access more.")
					.setTitle("Unpaid User");
					// The handler is empty, so OK only closes the dialog.
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							// User clicked OK button
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		});
		// Runs last, so the list view, typeface and helpers it uses are already set.
		initSetter();
	}
	/**
	 * Method to set the previously saved data on the screen, if exists.
	 */
	void initSetter() {
		// Rebuilds the adapter from the stored rows on each call, whether from onCreate, an
		// offline refresh or a successful refresh.
		dbHelper = new DBHelper(this);
		attendeesDBList = new ArrayList<Attendees>();
		attendeesDBList = dbHelper.getAttendeeDetails();
		adapter = new AttendeesListAdapter(this,attendeesDBList);
		attendeesList.setAdapter(adapter);
		
		// A rerun (refresh) keeps the one watcher and applies the search box to the new list.
		if (search_edit != null) {
			// Setting the same text fires onTextChanged again, which re-runs the current filter
			// against the new data; the early return keeps one watcher instead of adding another
			// on each refresh.
			search_edit.setText(search_edit.getText());
			return;
		}
		// The below code is executed when Text is entered in search box
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setTypeface(typeFace);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the whole box text rather than the changed range, so each keystroke
				// re-queries with the full term.
				String searchString = search_edit.getText().toString();

				// Empty text restores the full list; any other text, for example "an", goes to
				// getSearchAttendeeDetails("an").
				if (searchString.equalsIgnoreCase("")
						|| searchString.equalsIgnoreCase(null)) {
					attendeesDBList = dbHelper.getAttendeeDetails();
				} else {
					attendeesDBList = dbHelper.getSearchAttendeeDetails(searchString);
					// An empty result still replaces the adapter below, so the list shows nothing
					// alongside the toast.
					if (attendeesDBList.size()== 0) {
						Toast.makeText(AttendeeActivity.this, "No Attendee found",
								Toast.LENGTH_SHORT).show();
					}
				}
				adapter = new AttendeesListAdapter(AttendeeActivity.this,attendeesDBList);
				attendeesList.setAdapter(adapter);
			}
		});
	}
	@Override
	public void onRefresh() {
		// When offline, the stored list is reloaded and the spinner stopped here, because no task
		// will run to stop it.
		if (cd.isConnectingToInternet()) {
			new Seprate_AttendeeList().execute();
		} else {
			initSetter();
			swipeLayout.setRefreshing(false);
			Toast.makeText(this, "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		if (view==back_agenda_wall || view == back_img_wall) {
			finish();
			overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
		}
	}
	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class Seprate_AttendeeList extends AsyncTask<Void, Void, Void> {
		JSONObject jsonObj = null;
		/**
		 * Status starts as "", so a null response or a parse failure leaves it unequal to
		 * "success" and the stored table untouched.
		 */
		String status = "", statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AttendeeActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// The second call wins: BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, one
			// step above plain background.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Both values come from the session read in onCreate.
			nameValuePair.add(new BasicNameValuePair("api_access_token",accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id",eventId));
			String jsonStr = sh.makeServiceCall(sperate_url, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					jsonObj = new JSONObject(jsonStr);
					// Getting JSON Node
					status = jsonObj.getString("status");
					// Status is assigned before "msg" is read, so a reply without "msg" still
					// counts as success if its status says so.
					statusMsg = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (status.equalsIgnoreCase("success")) {
				attendeesParser = new AttendeesParser();
				// The parser gets the raw response string again rather than the JSONObject built
				// above.
				attendeeList = attendeesParser.Attendee_Parser(jsonStr);
				// The table is cleared before the insert, so a refresh replaces the stored
				// attendees rather than merging with them.
				welvonexDB.clearAttendeesTable();
				welvonexDB.insertAttendeesInfo(attendeeList, db);
				attendeesDBList = welvonexDB.getAttendeeDetails();
				welvonexDB.getReadableDatabase();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// The spinner stops on every outcome, including error and unknown status.
			swipeLayout.setRefreshing(false);
			if (status.equalsIgnoreCase("success")) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// after refreshing we are displaying list with the list we got
				// from server
				initSetter();
			}
			else if (status.equalsIgnoreCase("error")) {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		}
	}
}
