/*
 * Acts as the entry screen. When the session already reports a login, it forwards to
 * SelectEventActivity and closes without showing a layout. Otherwise a tap on the login button
 * checks for empty fields and for a connection, then a background task posts the email and
 * password. On a "success" status the task reads the token, event id, skip flag, profile and event
 * list from the same reply. The UI thread then writes these to the database and session, gives the
 * attendee id to the application object, and opens event selection.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.EventList;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.EventListParser;
import com.welvonex.voyage_app.parsers.UserProfileParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The launcher: logs in with email and password, stores the profile, the user's events and the
 * session, then opens SelectEventActivity. A logged-in session goes straight on.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	SessionManagement session;
	Constants constant;
	MyApplication appDelegate;
	private EditText edt_email, edt_password;
	private Button btn_login;
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	ProgressDialog pDialog;
	/**
	 * email and password are set in onClick before the task starts and read by it on the
	 * background thread.
	 */
	private String loginUrl = "", email, password;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManagement(getApplicationContext());
		// Returning here skips setContentView, Mixpanel setup and initializeGUI, so the fields set
		// there stay null on this path; that is why onDestroy checks mixpanel before flushing.
		if (session.isLoggedIn()) {
			openSelectEvent();
			finish();
			return;
		}
		setContentView(R.layout.activity_login);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		mixpanel.track("Login Page Loaded");
		initializeGUI();
	}

	private void initializeGUI() {
		constant = new Constants();
		// The cast works only when MyApplication is the application class declared for the app.
		appDelegate = (MyApplication) getApplicationContext();
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();
		loginUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.MANUAL_LOGIN;

		edt_email = (EditText) findViewById(R.id.edt_email);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	private void openSelectEvent() {
		Intent selectIntent = new Intent(LoginActivity.this, SelectEventActivity.class);
		startActivity(selectIntent);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_login) {
			// Only the email is trimmed; the password is sent exactly as typed, spaces included.
			email = edt_email.getText().toString().trim();
			password = edt_password.getText().toString();
			if (email.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {
				Toast.makeText(LoginActivity.this, "Please enter email and password", Toast.LENGTH_SHORT).show();
			} else if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
				new SubmitLogin().execute();
			} else {
				Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mixpanel != null) {
			mixpanel.flush();
		}
	}

	/**
	 * Posts the credentials; on success stores the reply's profile, event list and session.
	 */
	private class SubmitLogin extends AsyncTask<Void, Void, Void> {
		/**
		 * status stays empty when the reply is null or unparsable, which routes onPostExecute to
		 * the failure toast.
		 */
		String status = "", message = "", accessToken, eventId, skipFlag;
		UserProfile userData;
		ArrayList<EventList> eventList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("password", password));

			String jsonStr = sh.makeServiceCall(loginUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);
					status = jsonResult.getString("status");
					message = jsonResult.getString("msg");
					// Token, event id and skip flag are read only on success. getString throws if
					// any of them is missing, which ends up in the catch below.
					if (status.equalsIgnoreCase("success")) {
						accessToken = jsonResult.getString("api_access_token");
						eventId = jsonResult.getString("event_id");
						skipFlag = jsonResult.getString("skip_flag");
						userData = new UserProfileParser().UserData_Parser(jsonStr);
						eventList = new EventListParser().EventInfo_Parser(jsonStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
					status = "";
				}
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
			if (status.equalsIgnoreCase("success")) {
				// A new login replaces whatever an earlier user left in the tables.
				welvonexDB.clearAllTables();
				welvonexDB.insertUserData(userData, db);
				welvonexDB.insertEventListData(eventList, db);
				// The session keeps the password along with the token, event id and skip flag.
				session.createLoginSession(email, password, accessToken, eventId, skipFlag);
				appDelegate.setAttendeeId(userData.getAttendee_id());
				// Starts Mixpanel's timer for this event name; the duration is attached when an
				// event with the same name is tracked later.
				mixpanel.timeEvent("LogIn Time Tracking");
				// Unlike the already-logged-in path, this path does not call finish, so the login
				// screen stays in the back stack.
				openSelectEvent();
			} else {
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
