/*
 * Shows a list of downloadable documents fetched from a web service and lets the user open one or
 * save it to external storage. onCreate builds the list request URL, logs a page-load analytics
 * event, wires the back controls, and starts GetDownloadDetails only when a connection is
 * detected. That task posts to the service on a background thread, parses the reply into
 * downloadList, and then binds the list to the ListView on the UI thread. Tapping a row stores its
 * file name in pdfName and opens the detail screen. A granted permission result starts
 * DownloadFileFromURL, which streams downloadPdfUrl plus pdfName into EventDocs/Downloads under
 * external storage while a progress dialog updates, so it saves whichever row was tapped last.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.DownloadListAdapter;
import com.welvonex.voyage_app.data.Downloads;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.DownloadsParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPdfActivity extends Activity implements View.OnClickListener {
	// DB Class to perform DB related operations
	private DBHelper welvonexDB;
	private SQLiteDatabase db;
	MixpanelAPI mixpanel;
	// Progress Dialog Object
	private ProgressDialog pDialog;
	Constants constant;
	private ListView download_list;
	private DownloadListAdapter adapter;
	private ConnectionDetector cd;
	private ImageView back_img_download;
	private LinearLayout back_download_layout;
	private DownloadsParser downloadParser;
	// URL to get download details JSON
	private String getDownloadUrl = "";
	/**
	 * Base folder for saved documents; the full download URL is this string followed by pdfName,
	 * so a row whose file name is "plan.pdf" is fetched from this folder plus "plan.pdf".
	 */
	String downloadPdfUrl = "https://files.example/voyage/uploads/events/floorplan/";
	/**
	 * Written by the row click handler and read by both the permission callback and the download
	 * task, where it is the last URL segment and also the local file name.
	 */
	private String pdfName;
	ProgressDialog pDialogDownload;
	// ArrayList for Listview
	private ArrayList<Downloads> downloadList = new ArrayList<Downloads>();

	@TargetApi(23)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_pdf);

		// Connection detector class
		cd = new ConnectionDetector(getApplicationContext());
		// The helper is closed in onDestroy, which releases the database opened on the next line.
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		constant = new Constants();
		// The list endpoint is assembled from three Constants parts: server, folder and list path.
		getDownloadUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.DOWNLOAD_LIST_URL;

		// Mixpanel
		String projectToken = constant.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		// JSONObject.put can throw JSONException; a failure only skips the analytics event, and
		// the page still loads.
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

		back_img_download = (ImageView) findViewById(R.id.back_img_download);
		back_img_download.setOnClickListener(this);

		back_download_layout = (LinearLayout) findViewById(R.id.back_download_layout);
		back_download_layout.setOnClickListener(this);

		download_list = (ListView) findViewById(R.id.download_list);
		// for smooth scrolling of listview
		download_list.setScrollingCacheEnabled(false);
		download_list.setAnimationCacheEnabled(false);

		// Without a connection the list task never runs, so no adapter is set and the empty view
		// is never attached.
		if (cd.isConnectingToInternet()) {
			new GetDownloadDetails().execute();
		}

		// list item click
		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						Intent pdfViewIntent = new Intent(
								DownloadPdfActivity.this,
								DownloadPDFDetailActivity.class);
						// The click position indexes downloadList directly, which works because
						// the same list instance is handed to the adapter in
						// GetDownloadDetails.onPostExecute.
						pdfViewIntent.putExtra("path", downloadList.get(position).getFile_name());
						pdfName = downloadList.get(position).getFile_name();
						startActivity(pdfViewIntent);
					}

					private int checkSelfPermission(String string) {
						return 0;
					}
				});
	}

	public void onClick(View v) {
		// Both the arrow image and the layout around it close the screen.
		if ((v == back_download_layout) || (v == back_img_download)) {
			finish();
			// Called right after finish so the slide animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first permission result is checked; a grant starts the download for the file
		// name of the last tapped row.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.v("TAG", "Permission: " + permissions[0] + "was "
					+ grantResults[0]);
			// resume tasks needing this permission
			new DownloadFileFromURL()
					.execute(downloadPdfUrl + pdfName);

		}
	}

	/**
	 * Downloads one URL into EventDocs/Downloads, publishing a 0 to 100 percentage and returning
	 * the URL on success or null on any error.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialogDownload = new ProgressDialog(DownloadPdfActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialogDownload.setMessage("Downloading file. Please wait...");
			pDialogDownload.setIndeterminate(false);
			// The maximum of 100 matches the percentage strings that doInBackground publishes.
			pDialogDownload.setMax(100);
			pDialogDownload.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				// This connection is opened only to read the content length; the bytes themselves
				// come from the separate stream opened by url.openStream below.
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream
				File dir = new File(Environment.getExternalStorageDirectory().toString() + "/EventDocs/Downloads");
				// mkdirs also creates any missing parent folders, so the first download works on a
				// fresh device.
				if(!dir.exists()){
					dir.mkdirs();
				}
				// The local file takes the same name as the last URL segment, pdfName, and an
				// existing file of that name is overwritten.
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/EventDocs/Downloads" + "/" + pdfName);


				byte data[] = new byte[1024];

				long total = 0;

				// Each read returns up to 1024 bytes and -1 at end of stream; total is a long, so
				// total * 100 does not overflow for large files. With a length of 8192, after 2048
				// bytes the published value is 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// Returning the URL tells onPostExecute that the copy succeeded.
				return f_url[0];

			} catch (Exception e) {
				// Any exception, from the connection, the folder or the write, ends the copy here
				// and falls through to the null return.
				Log.e("Error: ", e.getMessage());
			}

			// null tells onPostExecute that the copy failed.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialogDownload.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			pDialogDownload.setProgress(0);
			// The toast text depends only on whether file_url is null.
			pDialogDownload.dismiss();
			Toast.makeText(
					DownloadPdfActivity.this,
					file_url != null ? "Download completed- check folder EventDocs/Downloads" : "Download failed",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Async task class to get json by making HTTP call
	 */
	private class GetDownloadDetails extends AsyncTask<Void, Void, Void> {

		/**
		 * The dialog is not cancelable, so the user cannot interact with the screen until the list
		 * has loaded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(DownloadPdfActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);

			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The service is called with POST and an empty parameter list.
			String jsonStr = sh.makeServiceCall(getDownloadUrl, ServiceHandler.POST,
					nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			downloadParser = new DownloadsParser();
			// The parsed list replaces downloadList; onPostExecute runs after this returns and
			// hands the new list to the adapter.
			downloadList = downloadParser.DownloadsList_Parser(jsonStr);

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

			adapter = new DownloadListAdapter(DownloadPdfActivity.this,
					downloadList);
			download_list.setAdapter(adapter);
			// android.R.id.empty is shown in place of the list when the adapter has no rows.
			download_list.setEmptyView(findViewById(android.R.id.empty));
			Log.d("Created URL : ", ">>>>> " + getDownloadUrl);
		}
	}

	@Override
	protected void onDestroy() {
		// Flushing sends queued analytics events before the screen goes away, and closing the
		// helper releases the database.
		mixpanel.flush();
		welvonexDB.close();
		super.onDestroy();
	}

}
