/*
 * Shows the logged-in user's hotel name from the locally stored profile, plus a grid of travel
 * gallery images fetched from the web service. onCreate opens the database, reads the session
 * token, builds the gallery URL and records a Mixpanel page view. If the device is online, it
 * starts GetGalleryDetails. That task shows a progress dialog, posts the token on a worker thread
 * and parses the reply into galleryImageList. On the UI thread it then wraps that list in a
 * CustomGrid adapter. Tapping a grid cell records a Mixpanel event and opens GalleryDetailActivity
 * with the image's file name and title as extras.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.CustomGrid;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.TravelParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelFragment extends Activity implements View.OnClickListener {
	private ProgressDialog pDialog;
	GridView grid;
	private CustomGrid adapter;

	/**
	 * Set in onCreate before the task is started, because doInBackground reads it both for the
	 * request and for the final log line.
	 */
	private String getGalleryUrl = "";
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private LinearLayout back_edt_travel;
	private ImageView back_img_travel;
	private ConnectionDetector cd;
	private TravelParser galleryParser;
	private UserProfile userData;
	private ArrayList<Gallery> galleryDBList;
	String accessToken;
	SessionManagement session;
	Constants constant;
	private List<Gallery> galleryList = new ArrayList<Gallery>();
	/**
	 * Replaced as a whole by the parser result in doInBackground and read in onPostExecute, which
	 * AsyncTask runs on the UI thread after the background step finishes.
	 */
	private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>();
	TextView room_detail_txt, room_mate_txt;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_fragment);

		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		// This database handle stays open for the activity's lifetime and is closed in onDestroy.
		db = welvonexDB.getWritableDatabase();

		session = new SessionManagement(TravelFragment.this);
		accessToken = session.getAccessToken();

		constant = new Constants();
		// The three Constants parts are joined with no separator, so each part must already carry
		// its own slashes.
		getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.TRAVEL_GALLERY_URL;

		// Mix panel intialization and tracking the page view
		String projectToken = Constants.PROJECT_TOKEN;
		// Both Mixpanel events in this activity go through this one instance for the project
		// token.
		mixpanel = MixpanelAPI.getInstance(this, projectToken);

		/*
		 * Track the page view with the logged-in user's name, designation,
		 * email and city.
		 */
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Travel Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		/*
		 * On click of back image back_img_travel onclick called finish() of the
		 * activity.
		 */
		back_img_travel = (ImageView) findViewById(R.id.back_img_travel);
		back_img_travel.setOnClickListener(this);

		back_edt_travel = (LinearLayout) findViewById(R.id.back_edt_travel);
		back_edt_travel.setOnClickListener(this);

		welvonexDB = new DBHelper(this);

		galleryDBList = new ArrayList<Gallery>();

		// The result is used without a null check just below, so a stored profile is expected to
		// exist.
		userData = welvonexDB.getUserProfile();

		room_detail_txt = (TextView) findViewById(R.id.room_detail_txt);
		// A null or blank (the parser stores " ") room detail is shown as "N/A".
		if (userData.getRoom_detail() != null && userData.getRoom_detail().trim().length() > 0) {
			room_detail_txt.setText("Hotel Name: " + userData.getRoom_detail());
		} else {
			room_detail_txt.setText("Hotel Name: N/A");
		}

		room_mate_txt = (TextView) findViewById(R.id.room_mate_txt);
		grid = (GridView) findViewById(R.id.gridview);

		// The fetch runs only when a connection is reported. Otherwise no adapter is ever set and
		// the grid stays empty.
		if (cd.isConnectingToInternet()) {
			new GetGalleryDetails().execute();
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// The position indexes the adapter's own list, which is the parsed
				// galleryImageList.
				Gallery specificImage = adapter.getImageFromList(position);
				// The event name includes the image's display name, so each image is tracked as a
				// separate event.
				String trackTag = "Gallery Image View - "
						+ specificImage.getName();
				/*
				 * Track the viewed gallery image together with the logged-in
				 * user's details.
				 */
				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);

					mixpanel.track(trackTag, props);
				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}
				Intent galleryDetail = new Intent(TravelFragment.this,
						GalleryDetailActivity.class);
				galleryDetail.putExtra("specificImageName",
						specificImage.getFile_name());
				galleryDetail.putExtra("specificImageTitle",
						specificImage.getName());
				galleryDetail.putExtra("Checkflag", "gallery");
				startActivity(galleryDetail);
			}
		});
	}

	/*
	 * Async task fetching the travel gallery images from the web service,
	 * parsing them with TravelParser and passing the list to the CustomGrid
	 * adapter.
	 */

	private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(TravelFragment.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// Pressing back closes the dialog without cancelling the task, so onPostExecute still
			// fills the grid later.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// The session token is the only POST parameter sent to the gallery endpoint.
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));

			String jsonStr = sh.makeServiceCall(getGalleryUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			galleryParser = new TravelParser();
			// Parsing happens off the UI thread, and the UI thread touches the list only after
			// this step returns.
			galleryImageList = galleryParser.Gallery_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				// Clearing the field lets the null check above skip the dismiss when it is reached
				// again.
				pDialog = null;
			}

			adapter = new CustomGrid(TravelFragment.this, galleryImageList);
			grid.setAdapter(adapter);
			// The view with id android.R.id.empty is shown in place of the grid whenever the
			// parsed list has no items.
			grid.setEmptyView(findViewById(android.R.id.empty));
			Log.d("Created URL : ", ">>>>> " + getGalleryUrl);
		}

	}

	public void onClick(View v) {
		// Both the back arrow and its enclosing layout close the screen with the same slide-out
		// animation.
		if (v == back_edt_travel || v == back_img_travel) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// The database handle is closed before its helper, and both are closed before the
		// superclass teardown.
		db.close();
		welvonexDB.close();
		super.onDestroy();
	}

}
