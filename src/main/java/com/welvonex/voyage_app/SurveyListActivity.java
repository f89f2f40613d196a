/*
 * onCreate opens a writable database through welvonexDB, builds the survey endpoint from Constants
 * and records a Mixpanel event, then branches on ConnectionDetector. Online, GetSurveyDetails
 * posts to the endpoint and parses the reply with SurveyParser; in onPostExecute it rewrites the
 * table only when the parse gave rows. Offline, the stored rows are read at once. Both branches
 * end the same way: read the table through dbHelper, then either bind a SurveysListAdapter or show
 * the empty text. Row clicks pass the chosen survey's URL to SurveyActivity under the "surveyUrl"
 * key.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.adapters.SurveysListAdapter;
import com.welvonex.voyage_app.data.Survey;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.SurveyParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists surveys. When online, it replaces the local survey table with the server's list, unless the
 * fetch failed. When offline, it shows whatever that table already holds. Tapping a row opens
 * SurveyActivity.
 */
public class SurveyListActivity extends Activity implements View.OnClickListener {

	private ImageView back_img_videos;
	private LinearLayout back_videos_layout;

	private ListView surveyList;
	private ConnectionDetector cd;
	/**
	 * Writable handle opened in onCreate and passed to insertSurveyData.
	 */
	private SQLiteDatabase db;

	TextView textView;
	private DBHelper welvonexDB;

	Constants constant;
	private String getSurveyUrl = "";
	/**
	 * Replaced by the parser's result in doInBackground and read for its size and rows in
	 * onPostExecute.
	 */
	private ArrayList<Survey> surveysList = new ArrayList<Survey>();
	private SurveyParser surveyParser;

	/**
	 * Set only when the stored list is nonempty; the list view is shown only then, so row clicks
	 * come after it is set.
	 */
	private SurveysListAdapter adapter;

	private List<Survey> surveyDBList;
	private DBHelper dbHelper;
	private ProgressDialog pDialog;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveylist);

		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		db = welvonexDB.getWritableDatabase();
		constant = new Constants();
		getSurveyUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.GET_SURVEY_LIST;

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Surveys Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		// Reads go through this second helper, while clearing and inserting go through
		// welvonexDB.
		dbHelper = new DBHelper(this);
		surveyDBList = new ArrayList<Survey>();
		
		back_img_videos = (ImageView) findViewById(R.id.back_img_videos);
		back_img_videos.setOnClickListener(this);

		back_videos_layout = (LinearLayout) findViewById(R.id.back_videos_layout);
		back_videos_layout.setOnClickListener(this);

		surveyList = (ListView) findViewById(R.id.video_list);
		textView = (TextView) findViewById(android.R.id.empty);

		surveyList.setScrollingCacheEnabled(false);
		surveyList.setAnimationCacheEnabled(false);

		// Online, the task does the display work in onPostExecute; this method shows nothing
		// itself.
		if (cd.isConnectingToInternet()) {
			
				
				
				
				new GetSurveyDetails().execute();
				
			

		} else {
			surveyDBList = dbHelper.getSurveyList();
			// An empty table hides the list and shows the android.R.id.empty text instead.
			if (surveyDBList.size() > 0) {
				adapter = new SurveysListAdapter(SurveyListActivity.this,
						surveyDBList);
				surveyList.setAdapter(adapter);
				surveyList.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
			} else {
				surveyList.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);

			}
		}
		// Registered on both paths; position indexes the adapter bound most recently.
		surveyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Survey specificSurvey = adapter.getSurveyFromList(position);
				String surveyUrl = specificSurvey.getSurvey_url();
				Intent surveyIntent = new Intent(
						SurveyListActivity.this,
						SurveyActivity.class);
				// SurveyActivity reads this same key and loads the URL only if it is an http or
				// https address.
				surveyIntent.putExtra("surveyUrl", surveyUrl);
				startActivity(surveyIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				
			}

		});

	}

	/**
	 * Refreshes the stored surveys from the server, then shows the table's contents; the wait
	 * dialog opens in onPreExecute and is dismissed first thing in onPostExecute.
	 */
	private class GetSurveyDetails extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(SurveyListActivity.this,
					R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			// Non-cancelable, so it stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Posts with no parameters.
			String jsonStr = sh.makeServiceCall(getSurveyUrl,
					ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			surveyParser = new SurveyParser();
			// Whatever the parser returns replaces surveysList; an empty result is treated below
			// as a failed fetch.
			surveysList = surveyParser.Survey_Parser(jsonStr);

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
			// The table is cleared before inserting, so it mirrors the latest response. A failed
			// fetch keeps the stored list.
			if (surveysList.size() > 0) {
				welvonexDB.clearSurveyTable();
				Log.i("android", "surveysList " + surveysList.size());
				// Inserts go through the writable handle opened in onCreate.
				welvonexDB.insertSurveyData(surveysList, db);
			}

			// The screen shows rows read from the table, not the parsed list. For example, 3
			// parsed surveys replace the table and 3 rows appear; a fetch that parses 0 while the
			// table holds 5 leaves those 5 on screen.
			surveyDBList = dbHelper.getSurveyList();
			if (surveyDBList.size() > 0) {
				adapter = new SurveysListAdapter(SurveyListActivity.this,
						surveyDBList);
				surveyList.setAdapter(adapter);
				surveyList.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
			} else {
				surveyList.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);

			}
			Log.d("Created URL : ", ">>>>> " + getSurveyUrl);
		}

	}

	@Override
	public void onClick(View v) {
		// Either back control closes the screen with the reverse slide transition.
		if (v == back_videos_layout || v == back_img_videos) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
	@Override
	protected void onDestroy() {
		// Flush sends queued Mixpanel events before the activity goes away.
		mixpanel.flush();
		super.onDestroy();
		
	}
}
