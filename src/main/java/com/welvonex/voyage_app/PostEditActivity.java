/*
 * Reuses the post layout to change the text of an existing wall post. The launching intent
 * supplies the post id, the type flag, the post content and the caption. For image posts the field
 * holds the caption and the image is shown from the status image folder; otherwise the field holds
 * the post text. Saving posts the id with both content and caption, keeping the unedited one at
 * its original value. On a "success" status the same background task fetches the wall again and
 * replaces the wall table when the list is not empty.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.WallNotificationsParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Edits the text of one of the user's wall posts: a status post's text, or an image post's caption.
 * Extras "actionFlag"/"NotificationType" (the post type), "Noty_post_id", "WallStatus" (the post's
 * content: the text, or the image file name) and "ImageStatus" (the caption). On success the wall
 * table is fetched again, so the News Feed shows the new text on return.
 */
public class PostEditActivity extends Activity implements View.OnClickListener {

	ImageView back_post, post_image;
	EditText post_text;
	Button post_btn;
	ProgressDialog pDialog;
	SessionManagement session;
	private ConnectionDetector cd;
	private DBHelper welvonexDB;
	Constants constant = new Constants();
	String actionFlag = "", notyId, wallStatus, imageStatus, accessToken, eventId, editUrl = "", wallUrl = "", statusText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares activity_post with PostActivity. The button and header are relabelled below, and
		// the image view gets no click listener, so the picture cannot be changed here.
		setContentView(R.layout.activity_post);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");
		session = new SessionManagement(getApplicationContext());
		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		editUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.WALL_EDIT_POST;
		wallUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.INDEPENDENT_WALL_NOTIFICATION_URL;

		actionFlag = getIntent().getStringExtra("actionFlag");
		notyId = getIntent().getStringExtra("Noty_post_id");
		wallStatus = getIntent().getStringExtra("WallStatus");
		imageStatus = getIntent().getStringExtra("ImageStatus");

		back_post = (ImageView) findViewById(R.id.back_post);
		back_post.setOnClickListener(this);
		post_image = (ImageView) findViewById(R.id.post_image);
		post_text = (EditText) findViewById(R.id.post_text);
		post_text.setTypeface(typeFace);
		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setText("Save");
		post_btn.setOnClickListener(this);
		TextView header = (TextView) findViewById(R.id.post_header);
		header.setTypeface(typeFace);
		header.setText("Edit Post");

		if ("image".equalsIgnoreCase(actionFlag)) {
			post_text.setText(imageStatus);
			post_image.setVisibility(View.VISIBLE);
			// For image posts wallStatus is the image file name, joined to the server base and
			// image folder without separators.
			Glide.with(this).load(constant.WEBSERVICE_URL + constant.STATUS_IMAGE_URL + wallStatus).into(post_image);
		} else {
			post_text.setText(wallStatus);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_post) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		} else if (v == post_btn) {
			statusText = post_text.getText().toString().trim();
			// An image post may be saved with an empty caption; a status post needs non-empty
			// trimmed text.
			if (statusText.length() == 0 && !"image".equalsIgnoreCase(actionFlag)) {
				Toast.makeText(this, "Please enter status", Toast.LENGTH_SHORT).show();
			} else if (cd.isConnectingToInternet()) {
				new EditPost().execute();
			} else {
				Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves the text and, on "success", replaces the wall table with the server's wall.
	 */
	private class EditPost extends AsyncTask<Void, Void, Void> {

		String status = "", message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PostEditActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			boolean image = "image".equalsIgnoreCase(actionFlag);
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("event_id", eventId));
			nameValuePair.add(new BasicNameValuePair("noty_id", notyId));
			// Only the edited field takes the new text. For an image post the content stays the
			// original file name and the caption is replaced; for a status post the content is
			// replaced and the caption goes back as received.
			nameValuePair.add(new BasicNameValuePair("notification_content", image ? wallStatus : statusText));
			nameValuePair.add(new BasicNameValuePair("image_status", image ? statusText : imageStatus));
			String jsonStr = sh.makeServiceCall(editUrl, ServiceHandler.POST, nameValuePair);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonResult = new JSONObject(jsonStr);
					status = jsonResult.getString("status");
					// When "msg" is missing, status keeps the value already read and message stays
					// empty, so the toast shows the fallback text.
					message = jsonResult.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (status.equalsIgnoreCase("success")) {
				// A fresh list keeps the edit parameters (noty_id, content, caption) out of the
				// wall request.
				nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
				nameValuePair.add(new BasicNameValuePair("event_id", eventId));
				ArrayList<WallNotifications> wallList = new WallNotificationsParser().wallNotification_Parser(sh.makeServiceCall(wallUrl, ServiceHandler.POST, nameValuePair));
				// An empty list, as from a failed fetch, keeps the old wall table.
				if (wallList.size() > 0) {
					welvonexDB.clearWallNotifcationTable();
					welvonexDB.insertWallNotificationData(wallList, welvonexDB.getWritableDatabase());
				}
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
			Toast.makeText(PostEditActivity.this, message.length() > 0 ? message : "Update failed", Toast.LENGTH_SHORT).show();
			if (status.equalsIgnoreCase("success")) {
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity. Setting the field to null
		// makes onPostExecute skip its own dismiss.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
