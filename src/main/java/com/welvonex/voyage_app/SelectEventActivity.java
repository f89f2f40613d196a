/*
 * Lists the events stored in the local database and lets the user narrow them by typing in a
 * search box, then registers the user for a tapped event. Tapping an event stores its id and
 * starts SubmitEvent. SubmitEvent posts the event login request and, when the reply's status is
 * "success", parses the same reply into the eight list fields. Its onPostExecute saves the chosen
 * event in the session and starts SQLiteOperation. SQLiteOperation clears the event tables, writes
 * those lists back, and then opens MainActivity. The one progress dialog shown by SubmitEvent
 * stays up until SQLiteOperation finishes or the request fails.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.welvonex.voyage_app.adapters.EventListAdapter;
import com.welvonex.voyage_app.data.Agenda;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.Bookmarked;
import com.welvonex.voyage_app.data.EventList;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.WallCommentNotifications;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.AgendaParser;
import com.welvonex.voyage_app.parsers.AttendeesParser;
import com.welvonex.voyage_app.parsers.BookmarksParser;
import com.welvonex.voyage_app.parsers.EventInfoParser;
import com.welvonex.voyage_app.parsers.SpeakerParser;
import com.welvonex.voyage_app.parsers.UserNotificationParser;
import com.welvonex.voyage_app.parsers.WallCommentParser;
import com.welvonex.voyage_app.parsers.WallNotificationsParser;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SelectEventActivity extends Activity implements View.OnClickListener{
	SessionManagement session;
	Constants constant;
	private EditText search_edit_event;
	private ImageView back_edt_select;
	private LinearLayout back_edt_select_layout;
	private DBHelper welvonexDB;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Holds the rows the list view currently shows; the search watcher replaces it on each
	 * keystroke, so item positions always index this field.
	 */
	private List<EventList> eventList = new ArrayList<EventList>();
	private EventListAdapter adapter;
	private ListView event_list;

	/**
	 * passcodeURL is built once in initializeGUI from the Constants base URL, folder and
	 * event-login path; the other three come from the stored user profile.
	 */
	private String passcodeURL = "", email, accessToken, passcode;

	/**
	 * Each list below is filled by SubmitEvent's background step only on a "success" reply and
	 * read later by fireSqliteQueries, so they carry data from one task to the next.
	 */
	private ArrayList<Bookmarked> bookmarkList = new ArrayList<Bookmarked>();
	private ArrayList<Events> eventsList = new ArrayList<Events>();
	private ArrayList<Attendees> attendeesList = new ArrayList<Attendees>();
	private ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
	private ArrayList<WallNotifications> wallNotificationList = new ArrayList<WallNotifications>();
	private ArrayList<UserNotifications> userNotificationList = new ArrayList<UserNotifications>();
	private ArrayList<WallCommentNotifications> wallCommentList = new ArrayList<WallCommentNotifications>();
	private ArrayList<Agenda> agendaList = new ArrayList<Agenda>();

	private BookmarksParser bookmarkParser;
	private EventInfoParser eventParser;
	private AttendeesParser attendeeParser;
	private SpeakerParser speakerParser;
	private WallNotificationsParser wallNotificationParser;
	private UserNotificationParser userNotificationParser;
	private WallCommentParser wallCommentParser;
	private AgendaParser agendaParser;
	/**
	 * Shared by both tasks: SubmitEvent creates and shows it, and either its failure branch or
	 * SQLiteOperation.onPostExecute dismisses it.
	 */
	ProgressDialog pDialog;
	private UserProfile userData;

	/**
	 * Set on item click, sent as "event_id" in the request, and written into the login session
	 * after a successful reply.
	 */
	private String selectedEventID;
	private String gcmRegID;
	static final String TAG = "GCMDemo";
	public static final String PROPERTY_REG_ID = "registration_id";
	MixpanelAPI mixpanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_event);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
		mixpanel.track("SelectEvent Page Loaded");
		// ADJUST_PAN pans the window rather than resizing it, so the focused search field stays
		// visible when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initializeGUI();
	}

	/**
	 * GUI element handling
	 */
	private void initializeGUI() {
		constant = new Constants();
		session = new SessionManagement(getApplicationContext());
		welvonexDB = new DBHelper(this);
		// This handle is the one passed to every insert call in fireSqliteQueries.
		db = welvonexDB.getReadableDatabase();
		// The email, token and passcode for the request all come from this one stored profile row;
		// the GCM id comes from the session instead.
		userData = welvonexDB.getUserProfile();

		email = userData.getEmail();
		accessToken = userData.getApi_access_token();
		passcode = userData.getAttendee_passcode();
		gcmRegID = session.getGcmID();

		passcodeURL = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.EVENT_LOGIN;

		search_edit_event = (EditText) findViewById(R.id.search_edit_event);
		back_edt_select = (ImageView) findViewById(R.id.back_edt_select);
		back_edt_select.setOnClickListener(this);
		back_edt_select_layout = (LinearLayout) findViewById(R.id.back_edt_select_layout);
		back_edt_select_layout.setOnClickListener(this);
		dbHelper = new DBHelper(this);
		eventList = new ArrayList<EventList>();
		event_list = (ListView) findViewById(R.id.event_list);
		event_list.setScrollingCacheEnabled(false);
		event_list.setAnimationCacheEnabled(false);

		// The first fill shows every stored event; the adapter and eventList start out as the same
		// list.
		eventList = dbHelper.getEventDetails();
		adapter = new EventListAdapter(this,
				eventList);
		event_list.setAdapter(adapter);

		search_edit_event
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						String searchString = search_edit_event.getText()
								.toString();

						// Empty text restores the full event list, while any other text runs a
						// database search; a new adapter is built in both cases, so the view and
						// eventList stay in step.
						if (searchString.equalsIgnoreCase("") || searchString.equalsIgnoreCase(null)) {

							eventList = dbHelper.getEventDetails();
						} else {
							eventList = dbHelper
									.getSearchEventListDetails(searchString);
							// A toast tells the user when a search finds nothing, and the list is
							// then shown empty.
							if (eventList.size() == 0){
								Toast.makeText(SelectEventActivity.this,
										"No Events found", Toast.LENGTH_SHORT)
										.show();
							}
						}

						adapter = new EventListAdapter(SelectEventActivity.this,
								eventList);
						event_list.setAdapter(adapter);

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// The event id is read from eventList, which is the same list the current adapter
				// was built from, so position matches the row tapped even after a search.
				selectedEventID = eventList.get(position).getEvent_id();

				new SubmitEvent().execute();
			}
		});
	}

	/**
	 * Returns the "registration_id" value saved in this activity's private preferences, or an
	 * empty string after logging when none is stored.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		return registrationId;
	}
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(SelectEventActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	@Override
	public void onClick(View v) {
		// The back arrow and the layout around it both close this screen with the same slide-out
		// animation.
		if ((v == back_edt_select_layout) || (v == back_edt_select)) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	private class SubmitEvent extends AsyncTask<Void, Void, Void> {
		/**
		 * Both default to empty, so a null response or a reply without "status" leaves status
		 * unequal to "success" and onPostExecute takes the failure branch; the toast then shows
		 * whatever message was read, possibly empty.
		 */
		String status = "", message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(SelectEventActivity.this);

			pDialog.setMessage(
					"Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Building parameters
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("api_access_token",
					accessToken));
			// The same passcode and token are sent for any event chosen; only event_id changes
			// between taps.
			nameValuePair.add(new BasicNameValuePair("event_id", selectedEventID));
			nameValuePair.add(new BasicNameValuePair("passcode", passcode));
			nameValuePair.add(new BasicNameValuePair("registration_id", gcmRegID));
			nameValuePair.add(new BasicNameValuePair("mobile_os", "android"));

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(passcodeURL,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);

					// getString throws when a key is absent; if "status" parses but "msg" does
					// not, status keeps its value and message stays empty.
					status = jsonResult.getString("status");
					message = jsonResult.getString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Every parser receives the full raw reply string, so one response carries the event
			// info, attendees, speakers, agenda, bookmarks, notifications and wall comments
			// together.
			if (status.equalsIgnoreCase("success")) {

				eventParser = new EventInfoParser();
				eventsList = eventParser.EventInfo_Parser(jsonStr);

				attendeeParser = new AttendeesParser();
				attendeesList = attendeeParser.Attendee_Parser(jsonStr);

				speakerParser = new SpeakerParser();
				speakerList = speakerParser.Speaker_Parser(jsonStr);

				agendaParser = new AgendaParser();
				agendaList = agendaParser.Agenda_Parser(jsonStr);

				BookmarksParser bookmarkParser = new BookmarksParser();
				bookmarkList = bookmarkParser.BookmarksInfo_Parser(jsonStr);

				userNotificationParser = new UserNotificationParser();
				userNotificationList = userNotificationParser
						.userNotification_Parser(jsonStr);

				wallNotificationParser = new WallNotificationsParser();
				wallNotificationList = wallNotificationParser.wallNotification_Parser(jsonStr);

				wallCommentParser = new WallCommentParser();
				wallCommentList = wallCommentParser.wallComment_Parser(jsonStr);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On success the dialog is left open here; SQLiteOperation dismisses it only after the
			// database writes finish.
			if (status.equalsIgnoreCase("success")) {

				eventsList.get(0).getEvent_id();
				// The screens that read the session's event id follow the chosen event.
				session.createLoginSession(session.getUserDetails().get(SessionManagement.KEY_EMAIL),
						session.getUserDetails().get(SessionManagement.KEY_PASSWORD), accessToken,
						selectedEventID, session.getSkipFlag());

				// Runs the inserts on a background thread; MainActivity starts once they finish.
				new SQLiteOperation().execute();

			} else {
				// On failure the dialog is closed here and no database change is made, so the
				// previous event's tables stay as they were.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				Toast.makeText(SelectEventActivity.this, message, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Runs on SQLiteOperation's background thread and writes the lists left by the last successful
	 * SubmitEvent; clearing first and then inserting means the tables end up holding only the
	 * newly chosen event.
	 */
	private void fireSqliteQueries() {
		// No table keeps rows of the event picked before.
		welvonexDB.clearEventTables();
		welvonexDB.insertEventInfo(eventsList, db);
		welvonexDB.insertAttendeesInfo(attendeesList, db);
		welvonexDB.insertSpeakerInfo(speakerList, db);
		welvonexDB.insertAgendaData(agendaList, db);
		welvonexDB.insertUserNotificationData(userNotificationList, db);
		welvonexDB.insertWallNotificationData(wallNotificationList, db);
		welvonexDB.insertWallCommentData(wallCommentList, db);
		welvonexDB.insertBookmarkedInfo(bookmarkList, db);
	}
	/**
	 * Moves the database writes off the UI thread and opens MainActivity only after they return,
	 * so the main screen reads tables that are already filled.
	 */
	private class SQLiteOperation extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fireSqliteQueries();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// Launch Main Activity
			Intent mainIntent = new Intent(SelectEventActivity.this,
					MainActivity.class);
			startActivity(mainIntent);
			// Finishing here removes this screen from the back stack, so pressing back in
			// MainActivity does not return to event selection.
			SelectEventActivity.this.finish();
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		}

	}
}
