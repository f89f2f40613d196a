/*
 * Shows one speaker's profile, hosts the message fragment and lists the questions put to that
 * speaker. onCreate reads the Speaker extra and leaves at once when it is null. Otherwise it
 * publishes the speaker's name and id through the static speakerName and MyApplication before
 * adding SpeakerConnectFragment, fills the header views and starts SpeakerQuestionList. That task
 * posts the token, event id and speaker id. On success it replaces the stored speaker questions in
 * the background, then binds the parsed list to the ListView unless the activity is finishing.
 */
package com.welvonex.voyage_app;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.voyage_app.adapters.QuestionListAdapter;
import com.welvonex.voyage_app.data.Question;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.fragments.SpeakerConnectFragment;
import com.welvonex.voyage_app.global.MyApplication;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.QuestionParser;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.PicassoTrustAll;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speaker detail screen: shows the speaker given as the extra "SpecificSpeaker" (extra
 * "fromActivity" names the list it came from), hosts SpeakerConnectFragment to send the speaker
 * a message and lists the questions put to the speaker.
 */
public class SpeakerDetailNew_Activity extends FragmentActivity implements View.OnClickListener {

	/* Name of the speaker on show, read by SpeakerConnectFragment */
	public static String speakerName;

	private Constants constant = new Constants();
	SessionManagement session;
	Speaker speaker;
	String accessToken, eventId, questionListUrl;
	LinearLayout back_speaker_detail;
	ImageView back_img_speaker_detail;
	ListView question_list;
	/**
	 * Loaded in onCreate before any setText call; setText depends on it.
	 */
	Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);

		speaker = (Speaker) getIntent().getSerializableExtra("SpecificSpeaker");
		// The notification list passes null when the person is not in the local table.
		if (speaker == null) {
			finish();
			// Returning stops the rest of onCreate, which would otherwise dereference the null
			// speaker.
			return;
		}
		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		questionListUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.SPEAKER_QUESTION_LIST;
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");

		// Set before SpeakerConnectFragment is added below; the same name and the speaker's
		// attendee id also go to MyApplication.
		speakerName = speaker.getFirst_name() + " " + speaker.getLast_name();
		MyApplication appDelegate = (MyApplication) getApplicationContext();
		appDelegate.setSpeakerId(speaker.getAttendee_id());
		appDelegate.setSpeakerName(speakerName);

		back_speaker_detail = (LinearLayout) findViewById(R.id.back_speaker_detail);
		back_speaker_detail.setOnClickListener(this);
		back_img_speaker_detail = (ImageView) findViewById(R.id.back_img_speaker_detail);
		back_img_speaker_detail.setOnClickListener(this);

		// The image URL is WEBSERVICE_URL + SPEAKER_IMAGE_URL + the speaker's image name. The
		// placeholder shows until the image arrives, which then passes through
		// CirclePicassoTransform.
		PicassoTrustAll.getInstance(this)
				.load(constant.WEBSERVICE_URL + constant.SPEAKER_IMAGE_URL + speaker.getAttendee_image())
				.placeholder(R.drawable.user_pic_w)
				.transform(new CirclePicassoTransform())
				.into((ImageView) findViewById(R.id.speaker_thumbnail));

		setText(R.id.speaker_name, speakerName);
		setText(R.id.speaker_designation, speaker.getAttendee_designation());
		setText(R.id.speaker_company, speaker.getAttendee_company());
		setText(R.id.speaker_city, speaker.getAttendee_city());
		setText(R.id.speaker_description, speaker.getAttendee_description());

		// replace empties the frame before adding, so the container holds a single fragment after
		// this commit.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.speaker_connect_frame, new SpeakerConnectFragment()).commit();

		question_list = (ListView) findViewById(R.id.question_list);
		// Runs without a connectivity check or progress dialog.
		new SpeakerQuestionList().execute();
	}

	/**
	 * Finds the TextView by id, applies the shared typeface and sets the text.
	 */
	private void setText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setTypeface(typeFace);
		textView.setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v == back_speaker_detail || v == back_img_speaker_detail) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}

	/**
	 * Fetches the questions put to this speaker; on "success" they replace the stored speaker
	 * questions and are listed.
	 */
	private class SpeakerQuestionList extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays empty on a null or unparsable reply, so a failure falls through like any
		 * non-success status.
		 */
		String status = "";
		ArrayList<Question> questionList = new ArrayList<Question>();

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			nameValuePair.add(new BasicNameValuePair("speaker_id", speaker.getAttendee_id()));

			String jsonStr = sh.makeServiceCall(questionListUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					status = new JSONObject(jsonStr).getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Unlike QuestionsActivity, the table is cleared and refilled here on the background
			// thread, before the list is shown. On failure the stored questions are left
			// untouched.
			if (status.equalsIgnoreCase("success")) {
				questionList = new QuestionParser().Question_Parser(jsonStr);
				// A fresh helper on the activity context, used for this one write.
				DBHelper welvonexDB = new DBHelper(SpeakerDetailNew_Activity.this);
				welvonexDB.clearSpeakerQuestionTable();
				welvonexDB.insertQuestionData(questionList, welvonexDB.getWritableDatabase());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The user may have left while the request ran; the list is not bound then.
			if (isFinishing()) {
				return;
			}
			// Binds the parsed list directly, not rows read back from the database. On failure
			// this is the empty list, so the ListView shows no rows.
			question_list.setAdapter(new QuestionListAdapter(SpeakerDetailNew_Activity.this,
					questionList, accessToken, speakerName));
		}
	}
}
