/*
 * Shows the user's notifications in a list. On creation, on each swipe refresh and on each restart
 * it either fetches them from the web service, when a connection is found, or reads the rows
 * cached in the local database. After a fetch, onPostExecute replaces the cached rows only when
 * the reply holds a notification list. It then fills the list view from rows read back from the
 * database rather than from the parsed list. The progress dialog field is shared by each fetch
 * task and by onDestroy.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.MessagesListAdapter;
import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.UserNotificationParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced by a new dialog in each fetch's onPreExecute, so this holds the dialog of the
	 * latest fetch; onDestroy dismisses it if the activity ends while one is showing.
	 */
	private ProgressDialog pDialog;
    Constants constant;
	
	private ImageView back_edt_notification;

	private List<UserNotifications> userNotificationDBList;
	private UserNotificationParser userNotificationParser;
	ArrayList<UserNotifications> userNotificationList;

	private SQLiteDatabase db;
	private DBHelper welvonexDB;

	/**
	 * Built in onCreate from the constants followed by the access token, so the token travels both
	 * in the address and as a POST field.
	 */
	String notificationUrl = "";
	private ConnectionDetector cd;

	SessionManagement session;

	// Access Token of the user
	private String accessToken;
	
	private LinearLayout back_edt_notification_layout;

	SwipeRefreshLayout swipeLayout;
	
	private MessagesListAdapter messagesAdapter;
	
	MixpanelAPI mixpanel;
	
	private ListView messagesListView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(), projectToken);

		try{
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Notification Page Loaded", props);
			
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		
		initializeGUI();
		
		cd = new ConnectionDetector(getApplicationContext());

		session = new SessionManagement(getApplicationContext());
		// Must be read before notificationUrl is built below, since the address ends with this
		// token.
		accessToken = session.getAccessToken();

		// The maximum heap size is only logged; nothing else uses it.
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory));
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		userNotificationDBList = new ArrayList<UserNotifications>();

		constant = new Constants();
		notificationUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_USER_NOTIFICATION_URL + accessToken;
		userNotificationList = new ArrayList<UserNotifications>();
		
		messagesListView = (ListView) findViewById(R.id.messages_list);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_notification);
		swipeLayout.setOnRefreshListener(this);
		
		// Online, the task shows its own dialog and fills the list when done; offline, the cached
		// rows are shown at once with no dialog.
		if (cd.isConnectingToInternet()) {
			new GetUserNotificationDetails().execute();

		} else {
			userNotificationDBList = welvonexDB.getUserMessages();
			
			messagesAdapter = new MessagesListAdapter(this,userNotificationDBList,welvonexDB);
			messagesListView.setAdapter(messagesAdapter);
				
		}
		
		System.out.println("");
	}
	
	private void initializeGUI(){
		
		back_edt_notification = (ImageView) findViewById(R.id.back_edt_notification);
		back_edt_notification.setOnClickListener(this);
		

		back_edt_notification_layout = (LinearLayout) findViewById(R.id.back_edt_notification_layout);
		back_edt_notification_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both the arrow and its surrounding layout act as back; besides finishing, this
		// explicitly starts MainActivity.
		if (v == back_edt_notification || v== back_edt_notification_layout) {
			
			finish();
			Intent mainIntent = new Intent(this,MainActivity.class);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		
		}
		
	}
	
	private class GetUserNotificationDetails extends
	AsyncTask<Void, Void, Void> {

		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it on the UI thread;
		 * each refresh builds a new task, so every run has its own flag.
		 */
		boolean fetched;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(NotificationActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(notificationUrl, ServiceHandler.POST,
					nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			// notification list parsing

			userNotificationParser = new UserNotificationParser();
			userNotificationList = userNotificationParser
					.userNotification_Parser(jsonStr);
			// A failed request (no reply or an error reply without the list) keeps the cache.
			fetched = jsonStr != null && jsonStr.contains("\"notification_list\"");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The cached table is cleared before inserting so it holds only the latest response;
			// this runs after every successful fetch, including refreshes.
			if (fetched) {
				welvonexDB.clearUserNotifcationTable();
				welvonexDB.insertUserNotificationData(userNotificationList, db);
			}
			// Dismiss the progress dialog
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// Read back from the table, so the list shows stored rows both after a successful
			// fetch and after a failed one.
			userNotificationDBList = welvonexDB.getUserMessages();

			messagesAdapter = new MessagesListAdapter(NotificationActivity.this,userNotificationDBList,welvonexDB);
			messagesListView.setAdapter(messagesAdapter);

			messagesListView.setEmptyView(findViewById(android.R.id.empty));
			// Stops the swipe spinner for refresh-started runs; on the first load it is not
			// spinning, so the call has no visible effect.
			swipeLayout.setRefreshing(false);

			// the URL ends with the access token, which is left out of the log
			Log.d("Created URL : ", ">>>>> " + constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
					+ constant.INDEPENDENT_USER_NOTIFICATION_URL);
		}

	}
	
	/**
	 * Parses with df1 and formats with df2. For example, 2015-01-31T13:45:00 becomes 01:45:00,
	 * because hh is a 12-hour field and no AM/PM marker is written. Input that does not match df1
	 * throws ParseException to the caller.
	 */
	public String dateFormateNote(String date) throws ParseException{
	    // input format: date and time, e.g. 2015-01-31T13:45:00
	    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    // output format: 12-hour time with seconds
		DateFormat df2 = new SimpleDateFormat("hh:mm:ss");
	    	Date convertedDate = df1.parse(date);
	    	String convertedTime = df2.format(convertedDate);
	    	
	    	return convertedTime;
	}
	
	@Override
	public void onDestroy() {

		mixpanel.flush();
		
		 if (pDialog != null) {
		 pDialog.dismiss();
		 pDialog = null;
		 }
		 
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A connected refresh starts a new task, and that task's onPostExecute clears the spinner.
		// Offline, the cached rows are rebound here and the spinner is stopped directly.
		if (cd.isConnectingToInternet()) {
			new GetUserNotificationDetails().execute();

		} else {
			userNotificationDBList = welvonexDB.getUserMessages();
			
			messagesAdapter = new MessagesListAdapter(this,userNotificationDBList,welvonexDB);
			messagesListView.setAdapter(messagesAdapter);
			swipeLayout.setRefreshing(false);
				
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a row's screen (e.g. an answered meeting request): show the new state.
		onRefresh();
	}
	

}
