/*
 * Lists speakers from the local database with live search, and pull-to-refresh that downloads the
 * list again. onActivityCreated reads session values, wires the swipe layout and the list click,
 * then calls initSetter, which loads rows into a new adapter and attaches one search watcher. A
 * click opens the speaker detail screen only when the skip flag is "1", otherwise it shows a
 * registration alert. Online, onRefresh runs Seprate_SpeakerList, which posts the token and event
 * id and, on "success", replaces the speaker table, then calls initSetter again from
 * onPostExecute. Offline, onRefresh only reloads from the database.
 */
package com.welvonex.voyage_app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.SpeakerDetailNew_Activity;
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

/**
 * Speaker Fragment
 */
public class SpeakerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	/* Adapter */
	private SpeakersListAdapter adapter;
	/* Db handler */
	private DBHelper welvonexDB;
	/**
	 * Writable handle passed to insertSpeakerInfo when a refresh replaces the table.
	 */
	private SQLiteDatabase db;
	/* Global fields */
	private List<Speaker> speakersDBList;
	/* Main list item */
	private ListView speakersList;
	/* Pull to Refresh */
	SwipeRefreshLayout swipeLayout;

	/* Progress Dialog */
	private ProgressDialog pDialog;

	/* Parser */
	private SpeakerParser speakerParser;

	/**
	 * Used by initSetter and the search watcher for reads, while welvonexDB does the refresh
	 * writes.
	 */
	private DBHelper dbHelper;

	MixpanelAPI mixpanel;

	/**
	 * Set in onCreateView to the most recently created instance; null until the first view is
	 * created.
	 */
	private static SpeakerFragment insSpeakerFragment;
	private ArrayList<Speaker> speakerList=new ArrayList<Speaker>();
	private String sperate_url;
	View rootView;
	/**
	 * Public field whose identity also tells initSetter whether the watcher is already attached.
	 */
	public EditText search_edit;
	private Constants constant;
	/**
	 * Read once in onActivityCreated; topMgmtFlag "1" unlocks the detail screen.
	 */
	String eventId, accessToken, topMgmtFlag;

	SessionManagement session;

	private ConnectionDetector cd;
	Typeface typeFace;

	// Return speaker list class instance
	public static SpeakerFragment getInstance() {
		return insSpeakerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Track it
		/* Mixpanel setup */
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getActivity(), projectToken);

		insSpeakerFragment = this;
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Speaker List Fragment Loaded",props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		rootView = inflater.inflate(R.layout.speaker_fragment, container, false);

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keyboard covers the list instead of resizing the window.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		session =new SessionManagement(getActivity().getApplicationContext());
		
		// Loaded once and applied to the search box in initSetter.
		typeFace=Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/FuturaStd-Medium.ttf");
		constant = new Constants();
		welvonexDB = new DBHelper(getActivity());
		db = welvonexDB.getWritableDatabase();
	
		// Refresh endpoint: base URL, folder and SEPRATE_SPEAKER_LIST path.
		sperate_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + Constants.SEPRATE_SPEAKER_LIST;
		
		Log.i("android", " sperate_url "+sperate_url );
		cd = new ConnectionDetector(getActivity());
		
  topMgmtFlag = session.getSkipFlag();

 eventId = session.getEventId();
 
 accessToken = session.getAccessToken();
		
		
		// Log the available heap size
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		Log.v("onCreate", "maxMemory:" + Long.toString(maxMemory));

		// For Pull to refresh
		swipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_speaker);
		// Only the first color is given, so the spinner is plain black.
		swipeLayout.setEnabled(true);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.black);

		/* Main list */
		speakersList = (ListView) getActivity().findViewById(R.id.speakers_list);



		speakersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				if(topMgmtFlag.equalsIgnoreCase("1")){
					// The row is taken from the adapter, so it is the speaker shown at position even
					// while a refresh or the search watcher replaces speakersDBList.
					Speaker specSpeaker= (Speaker) parent.getItemAtPosition(position);
					Intent speakerDetail = new Intent(getActivity(),	SpeakerDetailNew_Activity.class);
					// The detail screen reads these extras; "SpeakerList" marks where it was
					// opened from.
					speakerDetail.putExtra("fromActivity", "SpeakerList");
					speakerDetail.putExtra("SpecificSpeaker", specSpeaker);
					getActivity().startActivity(speakerDetail);
					getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("Register to access more.")
							.setTitle("Unregistered User");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			

			}
		});

		// Must come last: initSetter needs speakersList and typeFace, which are set above.
		initSetter();
	}
	@Override
	public void onDestroyView() {
		mixpanel.flush();
		super.onDestroyView();
	}
	/**
	 * It initialize the listener
	 */
	void initSetter() {
		// A new helper on each call; the watcher keeps using the one from the call that attached
		// it.
		dbHelper = new DBHelper(getActivity());
		speakersDBList = new ArrayList<Speaker>();
		// Loading speaker from the database
		speakersDBList = dbHelper.getSpeakerDetails();

		Log.i("android", "speakersDBList " + speakersDBList.size());
		// Every call builds a new adapter over a freshly loaded list, so rows are never edited in
		// place.
		adapter = new SpeakersListAdapter(getActivity(), speakersDBList);
		speakersList.setAdapter(adapter);

		// A rerun (refresh) keeps the one watcher and applies the search box to the new list.
		if (search_edit == getActivity().findViewById(R.id.search_edit)) {
			// Setting the text to its own value fires onTextChanged, which queries again and swaps
			// the adapter, so the full list set just above is replaced by the search results when
			// the box is not empty.
			search_edit.setText(search_edit.getText());
			return;
		}
		search_edit=(EditText)getActivity().findViewById(R.id.search_edit);
		search_edit.setTypeface(typeFace);

		search_edit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {


			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reads the box itself rather than s; both hold the same text at this point.
				String txt=search_edit.getText().toString();


				// equalsIgnoreCase(null) always returns false, so only an empty box falls to the
				// full list.
				if (!txt.equalsIgnoreCase("") && !txt.equalsIgnoreCase(null)) {

					speakersDBList=dbHelper.getSearchSpeakerDetails(txt);

					// With no match the toast shows and the list still becomes empty.
					if(speakersDBList.size()==0){
						Toast.makeText(getActivity(), "No Speaker found", Toast.LENGTH_SHORT).show();
					}

				} else {

					speakersDBList= dbHelper.getSpeakerDetails();

				}

				// Each keystroke replaces the adapter, e.g. typing "ab" queries twice, once for
				// "a" and once for "ab".
				adapter =new SpeakersListAdapter(getActivity(), speakersDBList);
				speakersList.setAdapter(adapter);


			}
		});
	}

	@Override
	public void onRefresh() {

		if (cd.isConnectingToInternet()) {
			// The swipe spinner stops at once; the task runs without it.
			swipeLayout.setRefreshing(false);
			new Seprate_SpeakerList().execute();
		}
		else{
			// Offline, the list is just rebuilt from the rows already stored.
			initSetter();
			swipeLayout.setRefreshing(false);
			Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
	}

	private class Seprate_SpeakerList extends AsyncTask<Void, Void, Void> {

		JSONObject jsonObj=null;
		/**
		 * Both stay empty when the reply is null or lacks the keys, so the table is left as it
		 * was.
		 */
		String status="" , statusMsg="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Prepare progress dialog
			pDialog = new ProgressDialog(getActivity(),R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The second call overrides the first; the thread ends one step above background
			// priority.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));

			// Posts the token and event id; a null reply skips parsing.
			String jsonStr = sh.makeServiceCall(sperate_url, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			Log.i("android", " eventId "+eventId);
			Log.i("android", " sperate_url "+sperate_url);

			if (jsonStr != null) {
				try {
					jsonObj = new JSONObject(jsonStr);
					status = jsonObj.getString("status");
					statusMsg = jsonObj.getString("msg");
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			// Only on success is the stored table touched; any other status leaves the old rows in
			// place.
			if(status.equalsIgnoreCase("success")){
				// Parsing the speaker list
				speakerParser = new SpeakerParser();
				speakerList = speakerParser.Speaker_Parser(jsonStr);
				
				// Parsing runs first, then the old rows are cleared and the parsed ones inserted;
				// a parsed list with no speakers leaves the table empty.
				welvonexDB.clearSpeakerTable();
				welvonexDB.insertSpeakerInfo(speakerList, db);
				// Assigned on the background thread; initSetter in onPostExecute loads the rows
				// again anyway.
				speakersDBList = welvonexDB.getSpeakerDetails();
				welvonexDB.getReadableDatabase();
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Cancel progress dialog
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
	
			// The spinner stops even when the fragment is no longer added.
			swipeLayout.setRefreshing(false);
			// The user may have left the list before the reply came; there is then nothing to update.
			if (!isAdded()) {
				return;
			}
		
			// On success the toast confirms the update and initSetter rebuilds the list and
			// reapplies the search text; an "error" status changes nothing on screen.
			if(status.equalsIgnoreCase("success")){
				
				// Cancel progress dialog
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			
				Toast.makeText(getActivity(), "Speaker Updated", Toast.LENGTH_SHORT).show();
				initSetter();
			} else if (status.equalsIgnoreCase("error")) {
				
				// Cancel progress dialog
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			
			}		
		}
	}
}
