/*
 * Shows the event photo gallery as a grid, always drawn from the local gallery table. With a
 * connection, onCreate starts GetGalleryDetails, which POSTs the session access token, parses the
 * reply and refreshes the table before the grid is built. Offline, the grid is built straight from
 * the table. Tapping a tile opens GalleryDetailActivity with that image's file name and title.
 * Both back controls close the screen with a slide animation.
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

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.CustomGrid;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.GalleryParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;


public class GalleryActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in onPreExecute and set back to null once dismissed, so a later null check cannot
	 * dismiss it twice.
	 */
	private ProgressDialog pDialog;

	/*
	 * Variable Declarations
	 */

	private String getGalleryUrl = "";
	private ImageView back_edt_gallery;
	private LinearLayout back_edt_gallery_layout;
	private SessionManagement session;
	GridView grid;
	private String accessToken;

	/**
	 * Rebuilt on each load; the click listener reads images from whichever adapter is current.
	 */
	private CustomGrid adapter;
	private ConnectionDetector cd;
	private SQLiteDatabase db;
	private DBHelper welvonexDB;
	Constants constant;
	private GalleryParser galleryParser;
	private List<Gallery> galleryList = new ArrayList<Gallery>();
	/**
	 * Starts empty and is replaced by the parser's result on the background thread; onPostExecute
	 * reads it after doInBackground returns.
	 */
	private ArrayList<Gallery> galleryImageList = new ArrayList<Gallery>();
	private List<Gallery> galleryDBList;

	MixpanelAPI mixpanel;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		cd = new ConnectionDetector(getApplicationContext());

		welvonexDB = new DBHelper(this);
		// Writable handle passed to insertGalleryData when fresh rows are stored.
		db = welvonexDB.getWritableDatabase();

		constant = new Constants();
		session = new SessionManagement(getApplicationContext());

		// Sent as the api_access_token field of the gallery request.
		accessToken = session.getAccessToken();

		// Full endpoint, built from the base URL, folder and gallery path in Constants.
		getGalleryUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GALLERY_URL;

		// Mixpanel Code
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		/* track an event */
		mixpanel.track("Gallery Page");


		welvonexDB = new DBHelper(this);
		galleryDBList = new ArrayList<Gallery>();

		back_edt_gallery = (ImageView) findViewById(R.id.back_edt_gallery);
		back_edt_gallery.setOnClickListener(this);

		back_edt_gallery_layout = (LinearLayout) findViewById(R.id.back_edt_gallery_layout);
		back_edt_gallery_layout.setOnClickListener(this);
		
		grid = (GridView) findViewById(R.id.gridview);

		// Only one path runs: online defers building the grid to onPostExecute, offline builds it
		// here at once.
		if (cd.isConnectingToInternet()) {
			new GetGalleryDetails().execute();
		} else {
			galleryDBList = welvonexDB.getGalleryList();
			adapter = new CustomGrid(GalleryActivity.this, galleryDBList);
			grid.setAdapter(adapter);
		}

		// Until an adapter is set the grid has no tiles, so no click can reach the listener while
		// the adapter is still null.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes the adapter's list, which is the database list it was built
				// from.
				Gallery specificImage = adapter.getImageFromList(position);
				Intent galleryDetail = new Intent(GalleryActivity.this,
						GalleryDetailActivity.class);
				galleryDetail.putExtra("specificImageName",
						specificImage.getFile_name());				
				galleryDetail.putExtra("specificImageTitle",
						specificImage.getName());
				// Marks the launch source for GalleryDetailActivity.
				galleryDetail.putExtra("Checkflag", "gallery");
				startActivity(galleryDetail);
			}
		});


	}

	@Override
	public void onClick(View v) {
		if (v == back_edt_gallery || v == back_edt_gallery_layout) {

			finish();

			// Called after finish() so the closing transition uses the slide-in-left and
			// slide-out-right animations.
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	/**
	 * Async task class for get all the data from server
	 * */

	private class GetGalleryDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(GalleryActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// Not cancellable, so the user waits for the fetch to finish.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// prepare list of name value pairs to add in the request
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(getGalleryUrl,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			galleryParser =	new GalleryParser();

			// Whatever the parser returns replaces the list; an empty result leaves the cached
			// table untouched.
			galleryImageList = galleryParser.Gallery_Parser(jsonStr);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// A non-empty parse replaces the cached gallery; a failed fetch keeps it. The grid is then
			// reloaded from the table, so both paths show the same database rows.
			if (galleryImageList.size() > 0) {
				welvonexDB.clearGalleryTable();
				welvonexDB.insertGalleryData(galleryImageList, db);
			}
			galleryDBList = welvonexDB.getGalleryList();
			adapter = new CustomGrid(GalleryActivity.this, galleryDBList);
			grid.setAdapter(adapter);
			// Only the online path sets this, so an empty table shows the layout's empty view here
			// but not in the offline branch.
			grid.setEmptyView(findViewById(android.R.id.empty));

			Log.d("Created URL : ", ">>>>> " + getGalleryUrl);
		}
	}
}
