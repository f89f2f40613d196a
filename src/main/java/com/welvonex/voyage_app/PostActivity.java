/*
 * Builds a wall post according to the "actionFlag" extra. For "image" it shows the image view,
 * changes the hint and opens the gallery picker at once, and the chosen URI is kept for upload;
 * otherwise only the text is used. A tap on the post button checks the required input and the
 * connection. A background task then sends one multipart request with the token, event id and post
 * type, plus the image bytes for image posts. On a "success" status the same task fetches the wall
 * list and, if it is not empty, swaps it into the wall table before the screen closes.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.WallNotificationsParser;
import com.welvonex.voyage_app.utility.ConnectionDetector;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Writes a wall post: extra "actionFlag" "status" posts text, "image" posts a photo picked from the
 * gallery with a caption. On success the wall table is fetched again, so the new post heads the
 * News Feed on return.
 */
public class PostActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties the gallery pick to onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	ImageView back_post, post_image;
	EditText post_text;
	Button post_btn;
	ProgressDialog pDialog;
	SessionManagement session;
	private ConnectionDetector cd;
	private DBHelper welvonexDB;
	Constants constant = new Constants();
	/**
	 * statusText is captured on the UI thread in onClick and read later by the background task.
	 */
	String actionFlag = "", accessToken, eventId, postUrl = "", wallUrl = "", statusText = "";
	/**
	 * Null until a pick succeeds; an image post cannot be sent while it is null.
	 */
	Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");
		session = new SessionManagement(getApplicationContext());
		cd = new ConnectionDetector(getApplicationContext());
		welvonexDB = new DBHelper(this);
		accessToken = session.getAccessToken();
		eventId = session.getEventId();
		postUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.POST_URL;
		wallUrl = constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER + constant.INDEPENDENT_WALL_NOTIFICATION_URL;
		actionFlag = getIntent().getStringExtra("actionFlag");

		back_post = (ImageView) findViewById(R.id.back_post);
		back_post.setOnClickListener(this);
		post_image = (ImageView) findViewById(R.id.post_image);
		post_image.setOnClickListener(this);
		post_text = (EditText) findViewById(R.id.post_text);
		post_text.setTypeface(typeFace);
		post_btn = (Button) findViewById(R.id.post_btn);
		post_btn.setOnClickListener(this);
		((TextView) findViewById(R.id.post_header)).setTypeface(typeFace);

		// Any other flag, including a missing one, leaves a text-only status post.
		if ("image".equalsIgnoreCase(actionFlag)) {
			post_image.setVisibility(View.VISIBLE);
			post_text.setHint("Say something about this photo");
			pickImage();
		}
	}

	/**
	 * Opens the gallery; the picked image comes back in onActivityResult.
	 */
	void pickImage() {
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pick, RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a data URI, keeps the earlier image if there was one.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			imageUri = data.getData();
			post_image.setImageURI(imageUri);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_post) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		} else if (v == post_image) {
			pickImage();
		} else if (v == post_btn) {
			statusText = post_text.getText().toString().trim();
			// For image posts only the picked image is required and the caption may be empty; for
			// text posts the trimmed text must be non-empty. Example: flag "status" with text "  "
			// trims to length 0 and shows "Please enter status".
			if ("image".equalsIgnoreCase(actionFlag) ? imageUri == null : statusText.length() == 0) {
				Toast.makeText(this, "image".equalsIgnoreCase(actionFlag) ? "Please select an image" : "Please enter status", Toast.LENGTH_SHORT).show();
			} else if (cd.isConnectingToInternet()) {
				new PostStatus().execute();
			} else {
				Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the status or the image (multipart) and, on "success", replaces the wall table with
	 * the server's wall.
	 */
	private class PostStatus extends AsyncTask<Void, Void, Void> {

		String status = "", message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PostActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			boolean image = "image".equalsIgnoreCase(actionFlag);
			Charset utf8 = Charset.forName("UTF-8");
			try {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("api_access_token", new StringBody(accessToken, utf8));
				entity.addPart("event_id", new StringBody(eventId, utf8));
				// The text goes to notification_content for a status post and to image_status as
				// the caption for an image post; the other field is sent empty.
				entity.addPart("notification_type", new StringBody(image ? "image" : "status", utf8));
				entity.addPart("notification_content", new StringBody(image ? "" : statusText, utf8));
				entity.addPart("image_status", new StringBody(image ? statusText : "", utf8));
				if (image) {
					InputStream in = getContentResolver().openInputStream(imageUri);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					// Reads the whole picked image into memory before adding it. The part is named
					// image.jpg whatever the picked format is.
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					in.close();
					entity.addPart("image", new ByteArrayBody(bytes.toByteArray(), "image.jpg"));
				}
				HttpPost httppost = new HttpPost(postUrl);
				httppost.setEntity(entity);
				HttpResponse response = new DefaultHttpClient().execute(httppost);
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Response: ", "> " + jsonStr);
				JSONObject jsonResult = new JSONObject(jsonStr);
				status = jsonResult.getString("status");
				message = jsonResult.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status.equalsIgnoreCase("success")) {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("api_access_token", accessToken));
				nameValuePair.add(new BasicNameValuePair("event_id", eventId));
				String wallStr = new ServiceHandler().makeServiceCall(wallUrl, ServiceHandler.POST, nameValuePair);
				ArrayList<WallNotifications> wallList = new WallNotificationsParser().wallNotification_Parser(wallStr);
				// An empty parsed list leaves the existing wall table as it is, so a failed wall
				// fetch does not wipe the feed.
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
			// The server's message is shown when present; only a success closes the screen.
			Toast.makeText(PostActivity.this, message.length() > 0 ? message : "Post failed", Toast.LENGTH_SHORT).show();
			if (status.equalsIgnoreCase("success")) {
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity. Setting the field to null
		// also makes onPostExecute skip its own dismiss.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
}
