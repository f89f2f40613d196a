/*
 * Shows the event's exhibitors from the local SQLite table in a searchable list, and a swipe pulls
 * a fresh copy from the web service. onCreate records a Mixpanel view event and reads the skip
 * flag, event id and access token from the session. It then wires the back controls and the row
 * click, and calls initSetter, which loads the table into a new ExhibitorListAdapter and attaches
 * the search watcher once. onRefresh either starts Seprate_ExhibitorList or, when offline, just
 * reloads from the database. On success that task replaces the exhibitor table and calls
 * initSetter again on the UI thread. A row opens ExhibitorDetailActivity only when the skip flag
 * is "1"; otherwise a dialog asks the user to register.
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
import com.welvonex.voyage_app.adapters.ExhibitorListAdapter;
import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.ExhibitorParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	// Progress dialog
	private ProgressDialog pDialog;

	/**
	 * sperate_url is built once in onCreate from three Constants parts; accessToken comes from the
	 * session and is posted with every refresh.
	 */
	private String accessToken, sperate_url;
	String eventId;

	private ConnectionDetector cd;

	private ExhibitorParser exhibitorParser;
	/**
	 * Holds only the parsed server response during a refresh; the list on screen is always read
	 * back from the database.
	 */
	private ArrayList<Exhibitors> exhibitorList = new ArrayList<Exhibitors>();
	/**
	 * The rows currently handed to the adapter; replaced by initSetter, by every search keystroke
	 * and by the refresh task's worker thread.
	 */
	private List<Exhibitors> exhibitorsDBList;

	// Database Helper
	private DBHelper dbHelper;
	private Constants constant;

	private SQLiteDatabase db;
	/**
	 * A second helper, apart from dbHelper: its writable database is passed to insertExhibitorInfo
	 * during refresh, while dbHelper serves the reads in initSetter and the search watcher.
	 */
	private DBHelper welvonexDB;

	private ExhibitorListAdapter adapter;
	SwipeRefreshLayout swipeLayout;
	private ListView exhibitorsList;
	private EditText search_edit;
	Typeface typeFace;

	/**
	 * The session's skip flag, read once in onCreate; only the value "1" (case-insensitive) lets a
	 * row open the detail screen.
	 */
	String topMgmtFlag;

	ImageView back_exhibitor_img;
	LinearLayout back_exhibitor_layout;
	SessionManagement session;
	
	MixpanelAPI mixpanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitor);

		// Keeps the layout from resizing or panning when the keyboard opens for the search box.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		// mix panel
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this, projectToken);

		try {
			JSONObject props = new JSONObject();
			// The values are static fields on MainActivity, so they reflect whatever that activity
			// last stored.
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			// Sent on every onCreate, so a recreated activity, for example after rotation, records
			// the event again.
			mixpanel.track("Exhibitor List Fragment Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		
		session = new SessionManagement(getApplicationContext());
		constant = new Constants();

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();

		sperate_url = constant.WEBSERVICE_URL
				+ constant.WEBSERVICE_FOLDER
				+ constant.SEPERATE_EXHIBITOR_LIST;

		cd = new ConnectionDetector(this);

		topMgmtFlag = session.getSkipFlag();
		eventId = session.getEventId();
		accessToken = session.getAccessToken();

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_exhibitor);

		back_exhibitor_img = (ImageView) findViewById(R.id.back_exhibitor_img);
		back_exhibitor_img.setOnClickListener(this);

		back_exhibitor_layout = (LinearLayout) findViewById(R.id.back_exhibitor_layout);
		back_exhibitor_layout.setOnClickListener(this);

		swipeLayout.setEnabled(true);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.black);


		// ListView Instance
		exhibitorsList = (ListView) findViewById(R.id.exhibitor_list);
		exhibitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// registered users open the exhibitor detail, others get a prompt

				if (topMgmtFlag.equalsIgnoreCase("1")) {

					// The position indexes the adapter's list, the one shown, which a refresh
					// task may not yet have rebuilt.
					Exhibitors specificExhibitor = adapter.getExhibitorFromList(position);

					Intent exhibitorDetail = new Intent(ExhibitorActivity.this,
							ExhibitorDetailActivity.class);
					exhibitorDetail.putExtra("fromActivity", "ExhibitorsList");
					exhibitorDetail.putExtra("SpecificExhibitor", specificExhibitor);
					startActivity(exhibitorDetail);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

				} else {

					// The OK listener does nothing; pressing a dialog button dismisses the dialog
					// by default.
					final AlertDialog.Builder builder1 = new AlertDialog.Builder(
							ExhibitorActivity.this);
					builder1.setMessage("Register to access more.").setTitle(
							"Unregistered User");
					builder1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});

					AlertDialog alert = builder1.create();
					alert.show();

				}
			}
		});

		// method to set the adapter
		initSetter();

	}

	/**
	 * Rebuilds the list from the full exhibitor table, not from the last search. On a rerun it
	 * then re-applies the search text, so a query typed before a refresh still filters the new
	 * rows.
	 */
	void initSetter() {

		typeFace = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/FuturaStd-Medium.ttf");
		dbHelper = new DBHelper(this);
		exhibitorsDBList = new ArrayList<Exhibitors>();

		// Replaces the empty list created just above with every row of the exhibitor table.
		exhibitorsDBList = dbHelper.getExhibitorDetails();

		adapter = new ExhibitorListAdapter(ExhibitorActivity.this,
				exhibitorsDBList);
		exhibitorsList.setAdapter(adapter);
		// The empty view is shown whenever the adapter has no rows, for example before the first
		// successful refresh.
		exhibitorsList.setEmptyView(findViewById(android.R.id.empty));

		// A rerun (refresh) keeps the one watcher and applies the search box to the new list.
		if (search_edit != null) {
			// Setting the same text fires onTextChanged. A non-empty query therefore swaps in a
			// filtered adapter right after the full one was set; an empty box reloads the full
			// table a second time.
			search_edit.setText(search_edit.getText());
			return;
		}
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setTypeface(typeFace);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchString = search_edit.getText().toString();
				// An empty box shows the whole table. Any other text, say "ab", shows the rows
				// from getSearchExhibitorDetails("ab") and toasts when that returns none.
				if (searchString.equalsIgnoreCase("")
						|| searchString.equalsIgnoreCase(null)) {
					exhibitorsDBList = dbHelper.getExhibitorDetails();

				} else {
					exhibitorsDBList = dbHelper
							.getSearchExhibitorDetails(searchString);

					if (exhibitorsDBList.size() == 0)
						Toast.makeText(ExhibitorActivity.this, "No Exhibitor found",
								Toast.LENGTH_SHORT).show();

				}

				// A new adapter is set on every keystroke, so click positions always refer to the
				// latest filtered list.
				adapter = new ExhibitorListAdapter(ExhibitorActivity.this,
						exhibitorsDBList);
				exhibitorsList.setAdapter(adapter);
			}
		});

	}

	/**
	 * Clears the swipe spinner in both branches. Offline, initSetter reloads the cached table and
	 * re-applies the current search instead of fetching.
	 */
	@Override
	public void onRefresh() {

		if (cd.isConnectingToInternet()) {

			swipeLayout.setRefreshing(false);
			new Seprate_ExhibitorList().execute();

		} else {

			initSetter();

			swipeLayout.setRefreshing(false);
			Toast.makeText(ExhibitorActivity.this, "No Internet Connection",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		
		// The image and its surrounding layout both close the screen, sliding back with the
		// reverse animation.
		if (v == back_exhibitor_img || v == back_exhibitor_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
		
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */

	private class Seprate_ExhibitorList extends AsyncTask<Void, Void, Void> {
		/**
		 * Per-task results; status stays "" when the response is null or the "status" key is
		 * missing, so neither branch in onPostExecute runs.
		 */
		JSONObject jsonObj = null;
		String status = "";
		String statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ExhibitorActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The second call overrides the first, leaving the thread at background priority plus
			// one step more favorable (10 + -1 = 9).
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
							+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			// The request posts two fields: api_access_token and event_id.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair
					.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(sperate_url,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {

					jsonObj = new JSONObject(jsonStr);

					// status is assigned before "msg" is read, so a response with a status but no
					// "msg" still counts as success when the status says so.
					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On success the whole response string is parsed again by ExhibitorParser to build the
			// Exhibitors list.
			if (status.equalsIgnoreCase("success")) {

				exhibitorParser = new ExhibitorParser();
				exhibitorList = exhibitorParser.Exhibitor_Parser(jsonStr);

				// The table is emptied before inserting, so rows from an earlier refresh are not
				// kept alongside the new ones. Both steps run on the worker thread.
				welvonexDB.clearExhibitorTable();
				welvonexDB.insertExhibitorInfo(exhibitorList, db);

				// This value is replaced again when onPostExecute calls initSetter.
				exhibitorsDBList = welvonexDB.getExhibitorDetails();

				welvonexDB.getReadableDatabase();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// pDialog is nulled here, so the later null checks in both branches find nothing to
			// dismiss.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;

			}

			swipeLayout.setRefreshing(false);

			// On any status other than "success", the list keeps showing the rows already in the
			// database.
			if (status.equalsIgnoreCase("success")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

				// Runs on the UI thread, rebuilding the adapter from the replaced table and
				// re-applying the search text.
				initSetter();

			} else if (status.equalsIgnoreCase("error")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}

			}

		}

	}

}
