package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.VideosListAdapter;
import com.welvonex.voyage_app.data.Video;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.VideoParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing videos. When online it refreshes the local video table from the web service, and
 * when offline it shows whatever that table last stored.
 */
public class VideosActivity extends Activity implements View.OnClickListener {
	private ProgressDialog pDialog;
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	private String getVideoUrl = "";
	private List<Video> videoDBList;
	private VideosListAdapter adapter;
	private LinearLayout back_videos_layout;
	private ListView videoList;
	private DBHelper dbHelper;
	private ArrayList<Video> videosList = new ArrayList<Video>();
	private ConnectionDetector cd;
	Constants constant;
	MixpanelAPI mixpanel;
	private ImageView back_img_videos;
	private VideoParser videoParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();
		constant = new Constants();
		getVideoUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.VIDEO_URL;

		// Mix panel intialization and tracking the page view
		String projectToken = Constants.PROJECT_TOKEN;
		// The application context is used so the analytics instance is not tied to this activity.
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);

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

			mixpanel.track("Videos Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		dbHelper = new DBHelper(this);
		videoDBList = new ArrayList<Video>();
		back_img_videos = (ImageView) findViewById(R.id.back_img_videos);
		back_img_videos.setOnClickListener(this);

		back_videos_layout = (LinearLayout) findViewById(R.id.back_videos_layout);
		back_videos_layout.setOnClickListener(this);

		videoList = (ListView) findViewById(R.id.video_list);

		videoList.setScrollingCacheEnabled(false);
		videoList.setAnimationCacheEnabled(false);

		if (cd.isConnectingToInternet()) {
			new GetVideoDetails().execute();
		} else {
			// Offline, the list comes from the table written by the last successful online load.
			videoDBList = dbHelper.getVideoList();
			adapter = new VideosListAdapter(this, videoDBList);
			videoList.setAdapter(adapter);
		}

		/*
		 * On click of a video open its URL in an external viewer
		 */
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// Any failure is caught and logged, including a URL that no installed app can
				// open, so a tap never crashes the screen.
				try {
					Video specificVideo = adapter.getVideoFromList(position);

					// TextUtils.isEmpty covers both null and "", so videos without a URL do
					// nothing when tapped.
					if (!TextUtils.isEmpty(specificVideo.getVideo_url())) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(specificVideo.getVideo_url())));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * AsyncTask class request to execute the getvideodetails to perform on web
	 * service server url that we have passed request get the videodetails in
	 * format of JSON. Json data parse into the videoParser to update videoinfo
	 */
	private class GetVideoDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(VideosActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// The dialog cannot be dismissed, so the list cannot be used until the refresh
			// finishes.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// No parameters are sent, so the video request carries no access token.
			String jsonStr = sh.makeServiceCall(getVideoUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			videoParser = new VideoParser();
			videosList = videoParser.Video_Parser(jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// The table is cleared first so the stored list matches the latest response instead of
			// adding to older rows; a failed fetch keeps the stored list.
			if (videosList.size() > 0) {
				welvonexDB.clearVideoTable();
				welvonexDB.insertVideoData(videosList, db);
			}

			// Updating parsed JSON data into ListView
			videoDBList = welvonexDB.getVideoList();
			adapter = new VideosListAdapter(VideosActivity.this, videoDBList);
			videoList.setAdapter(adapter);
			videoList.setEmptyView(findViewById(android.R.id.empty));

			Log.d("Created URL : ", ">>>>> " + getVideoUrl);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == back_videos_layout || v == back_img_videos) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// Events still queued are sent before the activity is torn down.
		mixpanel.flush();
		super.onDestroy();
	}

}
