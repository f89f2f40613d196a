/*
 * Shows the event's wall posts from the local database and refreshes them from the web service on
 * pull to refresh. onCreateView logs an analytics event and inflates the layout. onActivityCreated
 * reads the session, builds the URL, opens a writable database handle and finds the views.
 * onResume then calls initSetter to build the list. The refresh task posts the access token and
 * event id; on "success" it replaces the wall table through the shared db handle. onPostExecute
 * redraws the list only while the fragment is still attached.
 */
package com.welvonex.voyage_app.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.adapters.WallNotificationListAdapter;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.WallNotificationsParser;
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
 * News Feed tab: the wall posts of the event from the local wall table; pull to refresh fetches
 * them again. The table is read again on every resume, so what the post and edit screens store
 * shows on return.
 */
public class WallFragment_POST extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/* Adapter */
	private WallNotificationListAdapter adapter;
	/* Db handler */
	private DBHelper welvonexDB;
	/**
	 * Writable handle opened once in onActivityCreated and reused by the background task for
	 * inserts.
	 */
	private SQLiteDatabase db;
	private List<WallNotifications> wallNotificationDBList;
	private ListView wallNotificationListView;
	/* Pull to Refresh */
	SwipeRefreshLayout swipeLayout;
	MixpanelAPI mixpanel;
	/**
	 * Application object, passed on to the list adapter.
	 */
	MyApplication appDelegate;
	private Constants constant;
	private String wallUrl;
	String eventId, accessToken;
	SessionManagement session;
	private ConnectionDetector cd;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getActivity(), projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("News Feed Fragment Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		rootView = inflater.inflate(R.layout.wall_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appDelegate = (MyApplication) getActivity().getApplicationContext();
		session = new SessionManagement(getActivity().getApplicationContext());
		eventId = session.getEventId();
		accessToken = session.getAccessToken();
		constant = new Constants();
		// Service base URL, folder and wall path; FetchWallNotification posts to this URL.
		wallUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.INDEPENDENT_WALL_NOTIFICATION_URL;
		cd = new ConnectionDetector(getActivity());
		welvonexDB = new DBHelper(getActivity());
		db = welvonexDB.getWritableDatabase();

		// The views are found in rootView, which onCreateView set before this callback runs.
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_wall);
		swipeLayout.setOnRefreshListener(this);
		wallNotificationListView = (ListView) rootView.findViewById(R.id.wall_notification_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onActivityCreated, so the list view and DBHelper are set before the
		// first call.
		initSetter();
	}

	@Override
	public void onDestroyView() {
		mixpanel.flush();
		super.onDestroyView();
	}

	/**
	 * Shows the wall table.
	 */
	void initSetter() {
		wallNotificationDBList = welvonexDB.getWallNotifications();
		// The adapter receives the application object and the access token along with the rows.
		adapter = new WallNotificationListAdapter(appDelegate, getActivity(), wallNotificationDBList, accessToken);
		wallNotificationListView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		if (cd.isConnectingToInternet()) {
			new FetchWallNotification().execute();
		} else {
			// Unlike the attendee tab, the offline path does not redraw the list; it only stops
			// the spinner.
			swipeLayout.setRefreshing(false);
			Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the wall and, on "success", replaces the wall table with it.
	 */
	private class FetchWallNotification extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays "" for a null response or for unparsable JSON, so the table is kept unless the
		 * server says "success".
		 */
		String status = "";

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			String jsonStr = sh.makeServiceCall(wallUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					status = new JSONObject(jsonStr).getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (status.equalsIgnoreCase("success")) {
				// Parsing runs before the table is cleared, so a parse that throws leaves the old
				// rows in place.
				ArrayList<WallNotifications> wallList = new WallNotificationsParser().wallNotification_Parser(jsonStr);
				welvonexDB.clearWallNotifcationTable();
				welvonexDB.insertWallNotificationData(wallList, db);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The spinner stops whatever the status, and the list is redrawn from the table even
			// when nothing changed.
			swipeLayout.setRefreshing(false);
			// The task can finish after the fragment is detached, when getActivity would no longer
			// give the context initSetter needs.
			if (isAdded()) {
				initSetter();
			}
		}
	}
}
