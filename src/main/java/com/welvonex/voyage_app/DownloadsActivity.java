/*
 * Offers five buttons, each saving one fixed session PDF from a hard-coded URL into
 * EventDocs/Downloads on external storage. onCreate logs a page-load analytics event and calls
 * initializeGUI, which makes this activity the click listener for the back controls and buttons
 * and fills the five URL fields. onClick either closes the screen or sets pdfName and starts a
 * DownloadFileFromURL task with the matching URL. The task reads pdfName for the local file name,
 * so the name must be set before execute. The field pDialogDownload is shared with onDestroy,
 * which dismisses it and sets it to null, so the task's UI callbacks check for null before
 * touching it.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.utility.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_edt_download_layout;

	// Progress Dialog Object
	ProgressDialog pDialogDownload;

	// File url to download
	String file_url1 = "";
	String file_url2 = "";
	String file_url3 = "";
	String file_url4 = "";
	String file_url5 = "";
	Button btn_pdf1, btn_pdf2, btn_pdf3, btn_pdf4, btn_pdf5, btn_pdf6, btn_pdf7;
	private DBHelper dbHelper;
	MixpanelAPI mixpanel;
    public static final int progress_bar_type = 0;

	/**
	 * pdfName becomes the file name under EventDocs/Downloads; onClick sets it to a value such as
	 * "test1", and no extension is added.
	 */
	String pdfName = "", access_token = "";

	private ImageView back_edt_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);

		// Mixpanel
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Download Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		// initializeGUI must run after setContentView, because findViewById needs the inflated
		// layout.
		initializeGUI();
		Toast.makeText(this, "TODO", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Finds the controls, registers this activity as their click listener, and assigns the
	 * download URLs, so the URLs are in place before any button can be pressed.
	 */
	private void initializeGUI() {
		back_edt_download = (ImageView) findViewById(R.id.back_edt_download);
		back_edt_download.setOnClickListener(this);

		back_edt_download_layout = (LinearLayout) findViewById(R.id.back_edt_download_layout);
		back_edt_download_layout.setOnClickListener(this);

		btn_pdf1 = (Button) findViewById(R.id.btn_pdf1);
		btn_pdf2 = (Button) findViewById(R.id.btn_pdf2);
		btn_pdf3 = (Button) findViewById(R.id.btn_pdf3);
		btn_pdf4 = (Button) findViewById(R.id.btn_pdf4);
		btn_pdf5 = (Button) findViewById(R.id.btn_pdf5);

		btn_pdf1.setOnClickListener(this);
		btn_pdf2.setOnClickListener(this);
		btn_pdf3.setOnClickListener(this);
		btn_pdf4.setOnClickListener(this);
		btn_pdf5.setOnClickListener(this);

		file_url1 = "http://downloads.example/client/event/download_session/11/session_ER.pdf";
		file_url2 = "http://downloads.example/client/event/download_session/11/session_2.pdf";
		file_url3 = "http://downloads.example/client/event/download_session/11/session_learning.pdf";
		file_url4 = "http://downloads.example/client/event/download_session/11/session_labor_laws.pdf";
		file_url5 = "http://downloads.example/client/event/download_session/11/session_others.pdf";
	}

	@Override
	public void onClick(View v) {
		// Both the arrow image and the layout around it close the screen with a slide animation.
		if ((v == back_edt_download) || (v == back_edt_download_layout)) {

			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
		else if (v == btn_pdf1) {
			// The name is set before execute because the background thread reads this field when
			// it opens the output file.
			pdfName = "test1";
			new DownloadFileFromURL().execute(file_url1);

		} else if (v == btn_pdf2) {
			pdfName = "test2";
			new DownloadFileFromURL().execute(file_url2);

		} else if (v == btn_pdf3) {
			pdfName = "test3";
			new DownloadFileFromURL().execute(file_url3);

		} else if (v == btn_pdf4) {
			pdfName = "test4";
			new DownloadFileFromURL().execute(file_url4);

		} else if (v == btn_pdf5) {
			pdfName = "test5";
			new DownloadFileFromURL().execute(file_url5);

		}
	}

	@Override
	public void onDestroy() {
		mixpanel.flush();
		// Dismissing here stops the dialog from outliving the window; setting it to null tells a
		// running task's callbacks to skip the dialog.
		if (pDialogDownload != null) {
			pDialogDownload.dismiss();
			pDialogDownload = null;
		}
		super.onDestroy();

	}

	/**
	 * Downloads one URL to external storage, reporting a 0 to 100 percentage in a horizontal
	 * progress bar and returning the URL on success or null on failure.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialogDownload = new ProgressDialog(DownloadsActivity.this);
			pDialogDownload.setMessage("Downloading file. Please wait...");
			pDialogDownload.setIndeterminate(false);
			pDialogDownload.setMax(100);
			pDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling only hides the dialog; the download keeps running and still shows its
			// toast at the end.
			pDialogDownload.setCancelable(true);
			pDialogDownload.show();

		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				// This connection only supplies the content length; the data is read from the
				// stream that url.openStream opens.
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream
				File dir = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/EventDocs/Downloads");
				// mkdirs creates the folder and any missing parents on the first download.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				OutputStream output = new FileOutputStream(Environment
						.getExternalStorageDirectory().toString()
						+ "/EventDocs/Downloads/" + pdfName);

				byte data[] = new byte[1024];

				long total = 0;

				// With a reported length of 10240 bytes, after 5120 bytes total * 100 / 10240
				// gives 50, which is published as the string "50".
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// A non-null return tells onPostExecute that the copy finished.
				return f_url[0];

			} catch (Exception e) {
				// Errors end the copy quietly; onPostExecute gets null and reports the failure.
				Log.e("Error: ", e.getMessage());
			}

			// Reached after any caught exception; the toast then reports the failure.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			if (pDialogDownload != null)
				pDialogDownload.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded, unless onDestroy already did
			if (pDialogDownload != null) {
				pDialogDownload.setProgress(0);
				pDialogDownload.dismiss();
			}
			// The toast is shown even when onDestroy has already removed the dialog.
			Toast.makeText(
					DownloadsActivity.this,
					file_url != null ? "Download completed- check folder EventDocs/Downloads" : "Download failed",
					Toast.LENGTH_SHORT).show();
		}

	}

}
