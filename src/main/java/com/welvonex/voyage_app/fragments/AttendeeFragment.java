/*
 * Lists the attendees stored in the local database, filters them as the user types in the search
 * box, and fetches them again from the web service on pull to refresh. onCreateView records the
 * static instance and sends an analytics event. onActivityCreated reads the session values, wires
 * the swipe layout and list clicks, and then calls initSetter to fill the list. A refresh either
 * runs the background task, which rewrites the attendee table and then calls initSetter again, or,
 * when offline, just redraws from the table. The click handler, the search watcher and initSetter
 * all share attendeesDBList, so a tap always indexes the list currently shown.
 */
package com.welvonex.voyage_app.fragments;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.welvonex.voyage_app.AttendeeDetailActivity;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.adapters.AttendeesListAdapter;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AttendeesParser;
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
 * Attendee Fragment: the Attendees tab, as SpeakerFragment is the Speakers tab.
 */
public class AttendeeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private AttendeesListAdapter adapter;
	private DBHelper welvonexDB;
	private List<Attendees> attendeesDBList;
	private ListView attendeesList;
	SwipeRefreshLayout swipeLayout;
	MixpanelAPI mixpanel;

	/** The most recently created fragment, for MainFragment's tab change. */
	private static AttendeeFragment insAttendeeFragment;
	private String sperate_url;
	public EditText search_edit;
	String eventId, accessToken, topMgmtFlag;
	SessionManagement session;
	private ConnectionDetector cd;
	Typeface typeFace;

	// Return attendee list class instance
	public static AttendeeFragment getInstance() {
		return insAttendeeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mixpanel = MixpanelAPI.getInstance(getActivity(), Constants.PROJECT_TOKEN);
		// Set on every view creation, so a recreated fragment replaces the earlier one as the
		// static instance.
		insAttendeeFragment = this;
		try {
			// The analytics properties come from MainActivity's static fields; if building them
			// throws, the event is not tracked and only a log line is written.
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Attendee List Fragment Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		return inflater.inflate(R.layout.attendee_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the layout from resizing when the keyboard opens for the search box.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		session = new SessionManagement(getActivity().getApplicationContext());
		typeFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/FuturaStd-Medium.ttf");
		welvonexDB = new DBHelper(getActivity());
		Constants constant = new Constants();
		// Service base URL, folder and attendee-list path; Seprate_AttendeeList posts to this URL.
		sperate_url = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + Constants.SEPRATE_ATTENDEE_LIST;
		cd = new ConnectionDetector(getActivity());

		// A skip flag of "1" is the only value that opens attendee details.
		topMgmtFlag = session.getSkipFlag();
		eventId = session.getEventId();
		accessToken = session.getAccessToken();

		// These views are looked up through the activity rather than the fragment's root view, so
		// they must already be in the activity's view hierarchy by onActivityCreated.
		swipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_attendee);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.black);

		attendeesList = (ListView) getActivity().findViewById(R.id.attendees_list);
		attendeesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (topMgmtFlag.equalsIgnoreCase("1")) {
					Intent attendeeDetail = new Intent(getActivity(), AttendeeDetailActivity.class);
					attendeeDetail.putExtra("fromActivity", "AttendeesList");
					// position indexes attendeesDBList, which the search watcher replaces on each
					// keystroke, so it matches the adapter that is currently set.
					attendeeDetail.putExtra("SpecificAttendee", attendeesDBList.get(position));
					getActivity().startActivity(attendeeDetail);
					getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					new AlertDialog.Builder(getActivity()).setMessage("Register to access more.")
							.setTitle("Unregistered User").setPositiveButton("OK", null).create().show();
				}
			}
		});

		initSetter();
	}

	@Override
	public void onDestroyView() {
		mixpanel.flush();
		super.onDestroyView();
	}

	/**
	 * Shows the stored attendees; the first call adds the search watcher, a rerun (refresh)
	 * applies the search box to the new list.
	 */
	void initSetter() {
		// A new adapter is built on every call instead of the old one being updated.
		attendeesDBList = welvonexDB.getAttendeeDetails();
		adapter = new AttendeesListAdapter(getActivity(), attendeesDBList);
		attendeesList.setAdapter(adapter);

		// On the first call search_edit is still null, so it differs from the found view and the
		// watcher gets added. On a later call it is the same view, so no second watcher is added.
		// setText with the box's own text fires onTextChanged, which queries the new table with
		// the current filter.
		if (search_edit == getActivity().findViewById(R.id.search_edit)) {
			search_edit.setText(search_edit.getText());
			return;
		}
		search_edit = (EditText) getActivity().findViewById(R.id.search_edit);
		search_edit.setTypeface(typeFace);
		search_edit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = search_edit.getText().toString();
				// An empty box shows the full table. Any other text runs the search query. Zero
				// matches show a toast, but the empty list is still set.
				if (!txt.equalsIgnoreCase("")) {
					attendeesDBList = welvonexDB.getSearchAttendeeDetails(txt);
					if (attendeesDBList.size() == 0) {
						Toast.makeText(getActivity(), "No Attendee found", Toast.LENGTH_SHORT).show();
					}
				} else {
					attendeesDBList = welvonexDB.getAttendeeDetails();
				}
				adapter = new AttendeesListAdapter(getActivity(), attendeesDBList);
				attendeesList.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onRefresh() {
		// When offline, the list is redrawn from the local table and the spinner is stopped by
		// hand, because no task will stop it.
		if (cd.isConnectingToInternet()) {
			new Seprate_AttendeeList().execute();
		} else {
			initSetter();
			swipeLayout.setRefreshing(false);
			Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the attendee list for the session's event and, on "success", replaces the local
	 * attendee table with the parsed result.
	 */
	private class Seprate_AttendeeList extends AsyncTask<Void, Void, Void> {

		/**
		 * The value stays "" for a null response or for unparsable JSON, so the table is left
		 * untouched unless the server says "success".
		 */
		String status = "";

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			String jsonStr = new ServiceHandler().makeServiceCall(sperate_url, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					status = new JSONObject(jsonStr).getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The table is cleared and refilled on the background thread; the UI reads it again
			// only in onPostExecute.
			if (status.equalsIgnoreCase("success")) {
				welvonexDB.clearAttendeesTable();
				welvonexDB.insertAttendeesInfo(new AttendeesParser().Attendee_Parser(jsonStr),
						welvonexDB.getWritableDatabase());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			swipeLayout.setRefreshing(false);
			// On any other status the spinner just stops, with no message and no redraw.
			if (status.equalsIgnoreCase("success")) {
				Toast.makeText(getActivity(), "Attendee Updated", Toast.LENGTH_SHORT).show();
				initSetter();
			}
		}
	}
}
