/*
 * Shows the description of the speaker whose id is stored in MyApplication and lets the user post
 * a message to that speaker. onCreateView reads the speaker id, name and access token, finds the
 * speaker's row in the local database and logs a Mixpanel page event. onActivityCreated fills the
 * description and routes taps on the send layout to onClick, which opens messageDialog. The
 * dialog's send button checks connectivity and non-empty text, copies the text into sendMsg and
 * runs SendMessageAttendee, which posts it and reports the server status. The fields sendMsg,
 * myDialog and pDialog are set on the UI thread and read later by that task.
 */
package com.welvonex.voyage_app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.MainActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.SpeakerDetailNew_Activity;
import com.welvonex.voyage_app.adapters.PollListAdapter;
import com.welvonex.voyage_app.data.LivePoll;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerConnectFragment extends Fragment implements OnClickListener {
	/* Adapter */
	private PollListAdapter adapter;
	private SQLiteDatabase db;
	MixpanelAPI mixpanel;
	/* Db handler */
	private DBHelper welvonexDB;
	/* Global fields */
	private List<LivePoll> pollDBList;
	/* Main list item */
	private ListView pollList;
	/* Progress Dialog */
	private ProgressDialog pDialog;
	private DBHelper dbHelper;
	/**
	 * Attendee id from MyApplication; it picks the speaker row for the description and is sent as
	 * target_attendee_id.
	 */
	private String speakerId;
	/**
	 * Set in onCreateView and shown in onActivityCreated, which the fragment lifecycle always runs
	 * afterwards.
	 */
	private String speakerDesc;
	/* Web services */
	Constants constant = new Constants();
	private ArrayList<LivePoll> pollsList = new ArrayList<LivePoll>();
	MyApplication appDelegate;
	String accessToken,speakerName;
	SessionManagement session;
	/**
	 * Holds the dialog from the latest messageDialog call; the close button hides it and a
	 * successful send dismisses it.
	 */
	Dialog myDialog;
	LinearLayout send_attendee_layout;

	/**
	 * Built in onCreateView from the Constants base URL, folder and SEND_MESSAGE path.
	 */
	String sendMsgUrl = "";
	/**
	 * Copied from the dialog's text box on the UI thread before the task starts, then read in
	 * doInBackground.
	 */
	private String sendMsg;
	ConnectionDetector cd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* Mixpanel setup */
		String projectToken = Constants.PROJECT_TOKEN;
		// The one Mixpanel instance used for every event here; onDestroyView flushes it.
		mixpanel = MixpanelAPI.getInstance(getActivity(), projectToken);
		appDelegate = (MyApplication) getActivity()
				.getApplicationContext();

		sendMsgUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SEND_MESSAGE;

		session = new SessionManagement(appDelegate);
		// The token is read once per view creation and reused for every send.
		accessToken = session.getAccessToken();
		appDelegate = (MyApplication) getActivity()
				.getApplicationContext();
		speakerId = appDelegate.getSpeakerId();
		 speakerName=	appDelegate.getSpeakerName();
		
		
		welvonexDB = new DBHelper(getActivity());
		db = welvonexDB.getReadableDatabase();
		ArrayList<Speaker> speakerList = welvonexDB.getSpeakerDetails();
		// The row of the speaker on show supplies the description (the first row if none matches), so
		// an empty speaker table throws IndexOutOfBoundsException here and the view is never created.
		Speaker thisSpeaker = speakerList.get(0);
		// The loop has no break, so when several rows share the id the last one wins: with ids A,
		// B, A and speakerId A, the third row supplies the description.
		for (Speaker speaker : speakerList) {
			if (speaker.getAttendee_id().equals(speakerId)) {
				thisSpeaker = speaker;
			}
		}
		speakerDesc = thisSpeaker.getAttendee_description();

		// Track it
		try {
			// Profile values come from static fields of MainActivity and the speaker name from
			// SpeakerDetailNew_Activity; only a JSONException from put is caught.
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			props.put("SpeakerName", SpeakerDetailNew_Activity.speakerName);
			mixpanel.track("Speaker Connect Fragment Page Loaded",props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}


		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.connect_speaker_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		cd = new ConnectionDetector(getActivity().getApplicationContext());

		// Views are looked up through the activity, which works because by onActivityCreated the
		// fragment's view is in the activity's hierarchy.
		TextView txt = (TextView) getActivity().findViewById(R.id.about_spk_txt);
		txt.setText(speakerDesc);

		
		send_attendee_layout = (LinearLayout) getActivity().findViewById(R.id.send_attendee_layout);
		send_attendee_layout.setOnClickListener(this);

	}



	@Override
	public void onDestroyView() {
		// Flushing sends queued events before the view goes, and the database helper opened in
		// onCreateView is closed here.
		mixpanel.flush();
		welvonexDB.close();
		super.onDestroyView();
	}

	public void messageDialog(String msgType, String targetName, Context context){

		myDialog = new Dialog(context);
		myDialog.setContentView(R.layout.dialog_layout);
		myDialog.setTitle("Send Message");
		// Not cancelable, so Back does not close it; only the close button or a successful send
		// removes it.
		myDialog.setCancelable(false);
		myDialog.show();

		TextView sender_dialog_txt = (TextView) myDialog.findViewById(R.id.sender_dialog_txt);
		// Lets a long "To," line scroll inside the dialog.
		sender_dialog_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
		sender_dialog_txt.setText("To, "+ targetName);
		// Final so the anonymous send listener can read the text box.
		final EditText sendMessage = (EditText) myDialog.findViewById(R.id.message_edt_send__dialog);
		Button send = (Button) myDialog.findViewById(R.id.btn_send_dialog);

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Track this action
				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);
					mixpanel.track("Speaker Send Button Click",props);
				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}
				
				// Connectivity is checked first, so offline the user sees the connection toast
				// even when the box is empty.
				if (cd.isConnectingToInternet()) {
					
					// Only an empty box is rejected; text made only of spaces is sent as is.
					if(sendMessage.length() == 0){
						Toast.makeText(getActivity(), "Please enter message",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else{
						sendMsg =sendMessage.getText().toString();
						new SendMessageAttendee().execute();
					}
				}
				else{	
					Toast.makeText(getActivity(), "No Internet Connection",
							Toast.LENGTH_SHORT).show();
				}
			
			}
		});

		Button close = (Button) myDialog.findViewById(R.id.btn_close_dialog);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// hide keeps the dialog object, but the next tap on the send layout builds a new
				// one anyway.
				myDialog.hide();
			}
		});
		myDialog.show();
	}


	@Override
	public void onClick(View view) {
		// Compared by identity, so only the exact view wired in onActivityCreated opens the
		// dialog.
		if(view == send_attendee_layout){
			messageDialog("message",speakerName, getActivity());
		}

	}

	
	/**
	 * Posts the typed message to the speaker. status holds the server "status" and message its
	 * "msg"; both stay empty when the call returns null or the JSON lacks either key.
	 */
	private class SendMessageAttendee extends AsyncTask<Void, Void, Void> {
		String status = "";
		String message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity(),R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));
			nameValuePair.add(new BasicNameValuePair("message_text", sendMsg));
			nameValuePair.add(new BasicNameValuePair("target_attendee_id", speakerId));
			// "S" tells the server the target id belongs to a speaker.
			nameValuePair.add(new BasicNameValuePair("target_user_type", "S"));


			String jsonStr = sh.makeServiceCall(sendMsgUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					// getString throws when a key is missing: a reply with "status" but no "msg"
					// keeps the status and leaves message empty.
					JSONObject jsonResult = new JSONObject(jsonStr);

					status = jsonResult.getString("status");
					message = jsonResult.getString("msg");
					
				} catch (final Exception e) {
					e.printStackTrace();				
				}
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The user may have left the screen (e.g. rotated it) before the reply came.
			if (!isAdded()) {
				return;
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Compared ignoring case, so "SUCCESS" counts as well.
			if (status.equalsIgnoreCase("success")) {
				// Track this action
				try {
					JSONObject props = new JSONObject();
					props.put("Name", MainActivity.sname);
					props.put("Designation", MainActivity.sdesig);
					props.put("Email", MainActivity.semail);
					props.put("City", MainActivity.scity);
					props.put("SpeakerName", SpeakerDetailNew_Activity.speakerName);
					mixpanel.track("Speaker Send Msg Successfully",props);
				} catch (JSONException e) {
					Log.e("MYAPP", "Unable to add properties to JSONObject", e);
				}

				// Closes the message dialog only on success, so on failure the typed text stays
				// for another try.
				myDialog.dismiss();
				Toast.makeText(getActivity(), "msg send Successfully.", Toast.LENGTH_SHORT).show();
			}
			// Any other outcome shows the status and message in an alert.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
					.setTitle(status);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			// Built for every outcome but shown only when the status is not success; a null reply
			// leaves status and message empty, giving an alert with no title or text.
			AlertDialog errorDialog = builder.create();
			if (!status.equalsIgnoreCase("success")) {
				errorDialog.show();
			}
		}

	}
}
