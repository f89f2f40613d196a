/*
 * Loads the one stored user profile from the local database into eight editable fields. On save, a
 * background task posts the field values with the session's access token to the edit-profile
 * endpoint. Only a reply whose status is "success" makes the task parse the returned profile. Back
 * on the UI thread, that case clears the profile table, inserts the new profile and closes the
 * screen; any other reply leaves the stored profile as it was and keeps the screen open. Page
 * loads are reported to Mixpanel, and queued events are flushed when the screen is destroyed.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.UserProfileParser;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored profile in editable fields and saves it through the server; the returned
 * profile replaces the stored one, so the drawer header shows it on return.
 */
public class EditProfileActivity extends Activity implements View.OnClickListener {

	SessionManagement session;
	Constants constant;
	MixpanelAPI mixpanel;
	private ImageView back_edt_profile;
	private LinearLayout back_edt_layout;
	private EditText first_name, last_name, company_name, designation, city, country, attendee_mobile, description;
	private Button btn_save;
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	/**
	 * Holds the profile read at start-up. After a successful save the background task replaces it
	 * with the parsed reply, and onPostExecute writes that object to the table.
	 */
	private UserProfile userData;
	ProgressDialog pDialog;
	/**
	 * Built once in initializeGUI from three constants joined with no separator.
	 */
	private String editProfileUrl = "", accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		initializeGUI();

		// The tracked properties come from static fields of MainActivity, so they hold whatever
		// that screen last stored there.
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("EditProfile Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
	}

	/**
	 * Must run after setContentView, because it looks up the views; the token and profile are read
	 * before the fields are filled from them.
	 */
	private void initializeGUI() {
		constant = new Constants();
		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		welvonexDB = new DBHelper(this);
		// This handle is kept for the insert after a successful save.
		db = welvonexDB.getReadableDatabase();
		userData = welvonexDB.getUserProfile();
		editProfileUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.EDIT_PROFILE_SEPRATE;

		back_edt_profile = (ImageView) findViewById(R.id.back_edt_profile);
		back_edt_profile.setOnClickListener(this);
		back_edt_layout = (LinearLayout) findViewById(R.id.back_edt_layout);
		back_edt_layout.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		first_name = (EditText) findViewById(R.id.first_name);
		last_name = (EditText) findViewById(R.id.last_name);
		company_name = (EditText) findViewById(R.id.company_name);
		designation = (EditText) findViewById(R.id.designation);
		city = (EditText) findViewById(R.id.city);
		country = (EditText) findViewById(R.id.country);
		attendee_mobile = (EditText) findViewById(R.id.attendee_mobile);
		description = (EditText) findViewById(R.id.description);

		first_name.setText(userData.getFirst_name());
		last_name.setText(userData.getLast_name());
		company_name.setText(userData.getCompany_name());
		designation.setText(userData.getDesignation());
		city.setText(userData.getCity());
		country.setText(userData.getCountry());
		attendee_mobile.setText(userData.getAttendee_mobile());
		description.setText(userData.getDescription());
	}

	@Override
	public void onClick(View v) {
		if (v == back_edt_profile || v == back_edt_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		} else if (v == btn_save) {
			// Each tap starts a new task. The non-cancelable progress dialog shown in onPreExecute
			// covers the screen until the reply arrives.
			new SubmitProfile().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends queued Mixpanel events before the screen goes away.
		mixpanel.flush();
	}

	/**
	 * Both strings start empty, so a null reply or unparsable JSON leaves status unequal to
	 * "success", and the toast shows empty text.
	 */
	private class SubmitProfile extends AsyncTask<Void, Void, Void> {
		String status = "", message = "";
		/**
		 * Filled on the UI thread in onPreExecute and read in doInBackground; AsyncTask runs those
		 * two in that order.
		 */
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditProfileActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

			// The fields are read here, on the UI thread.
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("first_name", first_name.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("last_name", last_name.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("company_name", company_name.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("designation", designation.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("city", city.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("country", country.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("attendee_mobile", attendee_mobile.getText().toString()));
			nameValuePair.add(new BasicNameValuePair("description", description.getText().toString()));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// The service handler may return null here; that case skips parsing and keeps the
			// empty status.
			String jsonStr = sh.makeServiceCall(editProfileUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);
					// getString throws when a key is missing. If "msg" is absent, status keeps the
					// value just read while message stays empty.
					status = jsonResult.getString("status");
					message = jsonResult.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The profile is parsed from the same reply string, and only on success, so userData
			// otherwise keeps the profile loaded at start-up.
			if (status.equalsIgnoreCase("success")) {
				userData = new UserProfileParser().UserData_Parser(jsonStr);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Set to null after dismissing so a later save creates a fresh dialog.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
			if (status.equalsIgnoreCase("success")) {
				// The table is cleared before the insert, so the new profile replaces the old one
				// instead of being added beside it. The insert uses the readable handle opened in
				// initializeGUI.
				welvonexDB.clearUserProfileTable();
				welvonexDB.insertUserData(userData, db);
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
			}
		}
	}
}
