/*
 * Shows the current event's speakers from the local database, filters them with a search box, and
 * reloads them from the server on a swipe-to-refresh. onCreate reads the token, skip flag and
 * event id from the session, builds the request URL, and calls initSetter to fill the list. A
 * refresh with a connection runs Seprate_SpeakerList, which replaces the speaker table with the
 * parsed reply and then calls initSetter again. Without a connection a refresh only reloads the
 * local table. Tapping a speaker opens the detail screen only when the skip flag is "1"; otherwise
 * a registration dialog appears.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.SpeakersListAdapter;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.SpeakerParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerList_Activity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	/**
	 * sperate_url is built in onCreate; accessToken comes from the session and is sent with each
	 * refresh request.
	 */
	private String sperate_url, accessToken;
	/**
	 * Read from the session's skip flag; the item-click handler lets the detail screen open only
	 * for the value "1".
	 */
	String topMgmtFlag;
    String eventId;
	private ListView speakersList;
	private SpeakersListAdapter adapter;
	private ConnectionDetector cd;
	private SpeakerParser speakerParser;

	private ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
	/**
	 * The list currently shown, replaced by each search and by each initSetter call.
	 */
	private List<Speaker> speakersDBList;
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	private ProgressDialog pDialog;
	private EditText search_edit;
	ImageView back_img_speaker;;
	LinearLayout back_agenda_speaker;
	private DBHelper welvonexDB;
	SwipeRefreshLayout swipeLayout;
	private Constants constant;
	Typeface typeFace;
	SessionManagement session;
	MixpanelAPI mixpanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_speakerlist);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		constant = new Constants();
		try {
			JSONObject props = new JSONObject();
			// The tracking properties come from static fields on MainActivity, so they hold
			// whatever values were last set there.
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			// Send the properties with our configured message to Mixpanel
			mixpanel.track("Speaker List Activity Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		dbHelper = new DBHelper(this);
		welvonexDB = new DBHelper(SpeakerList_Activity.this);
		db = welvonexDB.getWritableDatabase();
		// This second assignment replaces the first, so db is dbHelper's writable handle;
		// Seprate_SpeakerList passes it to welvonexDB.insertSpeakerInfo.
		db = dbHelper.getWritableDatabase();
		cd = new ConnectionDetector(getApplicationContext());
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd-Medium.ttf");

		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		topMgmtFlag = session.getSkipFlag();
		eventId = session.getEventId();

		sperate_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ Constants.SEPRATE_SPEAKER_LIST;
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_speaker);
		swipeLayout.setEnabled(true);
		back_img_speaker = (ImageView) findViewById(R.id.back_img_speaker);
		back_img_speaker.setOnClickListener(this);
		back_agenda_speaker=(LinearLayout)findViewById(R.id.back_agenda_speaker);
		back_agenda_speaker.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.black);

		speakersList = (ListView) findViewById(R.id.speakers_list);

		speakersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Any flag other than "1" falls through to the dialog, whose OK button only closes
				// it.
				if (topMgmtFlag.equalsIgnoreCase("1"))
				{
					// Indexes the adapter's list, the one shown, which a refresh task may not
					// yet have rebuilt.
					Speaker specificSpeaker = adapter.getSpeakerFromList(position);
					Intent speakerDetail = new Intent(SpeakerList_Activity.this,
							SpeakerDetailNew_Activity.class);
					speakerDetail.putExtra("fromActivity", "SpeakerList");
					speakerDetail.putExtra("SpecificSpeaker", specificSpeaker);
					startActivity(speakerDetail);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

				}
				else
				{	AlertDialog.Builder builder = new AlertDialog.Builder(SpeakerList_Activity.this);
					builder.setMessage("Register to access more.")
							.setTitle("Unpaid User");

					// Add the buttons
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});

					// Create the AlertDialog
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});

		initSetter();
	}

	/**
	 * Reloads the list from the database and rebuilds the adapter; the first call adds the text
	 * watcher to the search box.
	 */
	void initSetter() {

		// Each call re-reads the whole speaker table, so after a refresh the list reflects the
		// rewritten table.
		dbHelper = new DBHelper(this);
		speakersDBList = new ArrayList<Speaker>();
		speakersDBList = dbHelper.getSpeakerDetails();
		adapter = new SpeakersListAdapter(this, speakersDBList);
		speakersList.setAdapter(adapter);

		// A rerun (refresh) keeps the one watcher and applies the search box to the new list.
		if (search_edit != null) {
			// Setting the same text fires onTextChanged, which reruns the current search on the
			// freshly loaded table and replaces the adapter set just above; with empty text it
			// reloads the full list again.
			search_edit.setText(search_edit.getText());
			return;
		}
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setTypeface(typeFace);
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String searchString = search_edit.getText().toString();

				// Empty text shows every speaker and any other text runs a database search, with a
				// toast when nothing matches.
				if (searchString.equalsIgnoreCase("") || searchString.equalsIgnoreCase(null)) {

					speakersDBList = dbHelper.getSpeakerDetails();
				} else {
					speakersDBList = dbHelper.getSearchSpeakerDetails(searchString);
					if (speakersDBList.size() == 0){
						Toast.makeText(SpeakerList_Activity.this,
								"No Speaker found", Toast.LENGTH_SHORT).show();
					}

				}

				adapter = new SpeakersListAdapter(SpeakerList_Activity.this,
						speakersDBList);
				speakersList.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onRefresh() {
		// Offline, the refresh only reloads the local table and stops the spinner, since
		// onPostExecute, which normally stops it, never runs.
		if (cd.isConnectingToInternet()) {

			new Seprate_SpeakerList().execute();
		} else {
			initSetter();

			swipeLayout.setRefreshing(false);
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		if ((v == back_agenda_speaker) || (v == back_img_speaker)) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	private class Seprate_SpeakerList extends
			AsyncTask<Void, Void, Void> {

		JSONObject jsonObj = null;
		/**
		 * Both start empty, so a null response or a JSON error leaves status matching neither
		 * "success" nor "error"; the spinner still stops and the list keeps its previous rows.
		 */
		String status = "", statusMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(SpeakerList_Activity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);

			pDialog.setMessage(
					"Please wait...");
			pDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The second call overrides the first, so the task runs one step above
			// THREAD_PRIORITY_BACKGROUND.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
							+ android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();



			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			nameValuePair
					.add(new BasicNameValuePair("event_id", eventId));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(sperate_url,
					ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			// Only the "status" and "msg" keys are read here; the speaker rows are parsed from the
			// same raw string below.
			if (jsonStr != null) {
				try {
					jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			// Only a "success" reply touches the database, so a failed refresh never empties the
			// speaker table.
			if (status.equalsIgnoreCase("success")) {

				speakerParser = new SpeakerParser();
				speakerList = speakerParser.Speaker_Parser(jsonStr);

				// Clearing before inserting keeps repeated refreshes from adding duplicate rows
				// for speakers already stored.
				welvonexDB.clearSpeakerTable();
				welvonexDB.insertSpeakerInfo(speakerList, db);

				speakersDBList = welvonexDB.getSpeakerDetails();
				welvonexDB.getReadableDatabase();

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
			// The swipe spinner is stopped whatever the outcome, so the user can pull to refresh
			// again.
			swipeLayout.setRefreshing(false);

			if (status.equalsIgnoreCase("success")) {

				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				// Rebuilds the list from the table written in doInBackground, and reapplies the
				// current search text.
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
