/*
 * Fetches a live-stream address from a web service and plays it in a VideoView. onCreate records a
 * Mixpanel event, builds the endpoint from Constants and starts Seprate_LiveStreaming. That task
 * posts on a background thread and copies status, msg and live_streaming_url into fields. Back on
 * the UI thread it either hides the video with a toast or calls videoContainer. The pDialog field
 * is shared: the task's wait dialog is dismissed and nulled before videoContainer stores a
 * buffering dialog in it, and onPrepared dismisses that one when playback starts.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamActivity extends Activity implements View.OnClickListener {

	VideoView videoview;
	/**
	 * Written by doInBackground and read in onPostExecute and videoContainer; it stays empty if
	 * the response lacks a stream URL.
	 */
	String VideoURL = "";
	ProgressDialog pDialog;
	Constants constants;
	private ImageView back_edt_live;
	private LinearLayout back_edt_liveLayout;
	private String sperate_url;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stream);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Live Stream Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		videoview = (VideoView) findViewById(R.id.VideoView);

		back_edt_liveLayout = (LinearLayout) findViewById(R.id.back_edt_live_layout);
		back_edt_liveLayout.setOnClickListener(this);
		back_edt_live = (ImageView) findViewById(R.id.back_edt_live);
		back_edt_live.setOnClickListener(this);

		constants = new Constants();
		// Built before the task starts, since doInBackground posts to it.
		sperate_url = constants.WEBSERVICE_URL + constants.WEBSERVICE_FOLDER
				+ Constants.SEPATE_LIVE_STREAMING;
		new Seprate_LiveStreaming().execute();
	}

	/**
	 * Shows a buffering dialog, attaches a MediaController anchored to the VideoView and sets the
	 * stream URI; playback begins only in onPrepared, once the media is prepared.
	 */
	private void videoContainer() {
		pDialog = new ProgressDialog(StreamActivity.this);
		// Set progressdialog title
		pDialog.setTitle("Voyage Live Streaming");
		// Set progressdialog message
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		// Show progressdialog
		pDialog.setCancelable(true);
		// Unlike the fetch dialog, this one can be closed with back, and onPrepared still calls
		// dismiss on it.
		pDialog.show();

		// A failure while parsing or setting the URI is logged, and the method still installs the
		// prepared listener.
		try {
			// Start the MediaController
			MediaController mediacontroller = new MediaController(
					StreamActivity.this);
			mediacontroller.setAnchorView(videoview);

			Uri video = Uri.parse(VideoURL);
			Uri testuri = Uri
					.parse("http://devimages.apple.com/iphone/samples/bipbop/gear1/prog_index.m3u8");
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		videoview.requestFocus();
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress bar and play the video
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss();
				videoview.start();
			}
		});

	}

	@Override
	public void onClick(View v) {

		// Both the icon and its layout close the screen with the pull_in_left / pull_out_right
		// transition.
		if (v == back_edt_live || v == back_edt_liveLayout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}

	}

	/**
	 * Runs the stream lookup: a wait dialog in onPreExecute, the POST and JSON parse in
	 * doInBackground, and the UI decision in onPostExecute.
	 */
	private class Seprate_LiveStreaming extends AsyncTask<Void, Void, Void> {

		JSONObject jsonObj = null;
		/**
		 * Both start empty, so the equalsIgnoreCase checks never see null. A null response or a
		 * missing status key leaves status empty, and onPostExecute then only dismisses the
		 * dialog.
		 */
		String status = "", statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(StreamActivity.this);
			pDialog.setMessage("Please wait...");
			// Non-cancelable, so it stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Making a request to url and getting response

			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// Only the last priority set takes effect, so this thread runs one step above
			// THREAD_PRIORITY_BACKGROUND.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
							+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Posts an empty parameter list; a null return is treated below as no response.
			String jsonStr = sh.makeServiceCall(sperate_url,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					// getString throws on a missing key, and the fields after it keep their old
					// values. For example, an error reply without "live_streaming_url" still sets
					// status and statusMsg.
					jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");
					VideoURL = jsonObj.getString("live_streaming_url");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (status.equalsIgnoreCase("success")) {

				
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

			// For example, {"status":"success","live_streaming_url":""} hides the video and shows
			// "No active telecast", while a nonempty URL starts videoContainer.
			if (status.equalsIgnoreCase("success")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				if (TextUtils.isEmpty(VideoURL)) {

					videoview.setVisibility(View.GONE);
					Toast.makeText(StreamActivity.this.getBaseContext(),
							"No active telecast", Toast.LENGTH_LONG).show();

				} else {
					videoContainer();
					videoview.setVisibility(View.VISIBLE);
				}

			} else if (status.equalsIgnoreCase("error")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				videoview.setVisibility(View.GONE);

				// statusMsg is shown as sent. If the error reply lacks "msg", getString throws
				// before setting it and the toast text is empty. Statuses other than success and
				// error show nothing.
				Toast.makeText(StreamActivity.this.getBaseContext(),
						"" + statusMsg, Toast.LENGTH_LONG).show();

			}

			
		}

	}
}
