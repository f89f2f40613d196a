/*
 * Shows one exhibitor, received in the Intent as a serialized Exhibitors under
 * "SpecificExhibitor", and reports a "View" analytics event to the web service. onCreate builds
 * the image and brochure URLs from the exhibitor's fields and calls init to bind the views and
 * fonts. It then loads the thumbnail with Picasso, fills the text views and starts
 * Exhibitor_Analytics, which posts the token, event id and the exhibitor's attendee id and type.
 * The brochure row opens PdfViewerActivity with the brochure URL and is hidden when the brochure
 * field is the text "null". The DBHelper opened in onCreate is closed in onDestroy.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.SessionManagement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExhibitorDetailActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout back_exhibitor_detail,
			brochure_exhibitor_layout;

	private ImageView back_img_exhibitor,exhibitor_detail_thumbnail;
	private Typeface typeFace;
	private TextView exhibitorName, exhibitorCompany, exhibitorStallNo,
			exhibitorDesignation, exhibitorWebsite, exhibitorFacebook,
			exhibitorLinkedin, exhibitorDescription, exhibitor_detail_header;

	/**
	 * The first two are WEBSERVICE_URL plus a fixed folder plus a file name from the exhibitor;
	 * analytic_msg_url is the endpoint the analytics task posts to.
	 */
	private String image_url, viewBrochureUrl, analytic_msg_url;

	private Exhibitors exhibitor;
	SessionManagement session;

	private ProgressDialog pDialog;
	private SQLiteDatabase db;
	private DBHelper welvonexDB;

	private String accessToken;
	Constants constant = new Constants();
	String brouchureName;
	
	/**
	 * Filled from the exhibitor in onCreate before the analytics task starts, and sent as
	 * target_id and target_type.
	 */
	String subject_id_="",subject_type_="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exhibitor_detail);

		welvonexDB = new DBHelper(this);
		db = welvonexDB.getReadableDatabase();

		session = new SessionManagement(getApplicationContext());
		accessToken = session.getAccessToken();
		
		analytic_msg_url=constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ Constants.PUSH_ANALYTICS;
		
		exhibitor = new Exhibitors();
		// Replaces the placeholder object. The extra has to be present, since its getters are
		// called right after.
		exhibitor = (Exhibitors) getIntent().getSerializableExtra(
				"SpecificExhibitor");

		image_url = constant.WEBSERVICE_URL + constant.EXHIBITOR_IMAGE_URL
				+ exhibitor.getAttendee_image();

		viewBrochureUrl = constant.WEBSERVICE_URL + constant.EXHIBITOR_BROCHURE_URL
				+ exhibitor.getBrochure();

		// Must run after exhibitor is set, because init reads its brochure. It must also run
		// before the Picasso call and the setText calls, which use the views it assigns.
		init();

		
        // The placeholder drawable shows until the image loads; the image is then passed through
        // CirclePicassoTransform into the thumbnail.
        Picasso.with(this)
                .load(image_url)
                .placeholder(R.drawable.user_pic_w)
                .transform(new CirclePicassoTransform())
                .into(exhibitor_detail_thumbnail);
		
		// First and last name joined with a single space.
		exhibitorName.setText(exhibitor.getFirst_name() + " "
				+ exhibitor.getLast_name());

		exhibitorCompany.setText(exhibitor.getAttendee_company());
		exhibitorDesignation.setText(exhibitor.getAttendee_designation());
		exhibitorWebsite.setText(exhibitor.getExhibitor_website());
		exhibitorFacebook.setText(exhibitor.getAttendee_facebook());
		exhibitorLinkedin.setText(exhibitor.getAttendee_linkdin());
		exhibitorDescription.setText(exhibitor.getAttendee_description());
		exhibitorStallNo.setText("Stall No : " + exhibitor.getStall_number());
		
		// Captured for the analytics post made by Exhibitor_Analytics.
		subject_id_=exhibitor.getAttendee_id();
		subject_type_=exhibitor.getAttendee_type();

		// Runs on every onCreate, so each opening of the screen, and each recreation, posts one
		// View event.
		new Exhibitor_Analytics().execute();
		
		
	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate before the activity is torn down.
		welvonexDB.close();
		super.onDestroy();
	}

	public void init() {
		
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd-Medium.ttf");

		back_exhibitor_detail = (LinearLayout) findViewById(R.id.back_exhibitor_detail);
		back_exhibitor_detail.setOnClickListener(this);

		TextView send_exh = (TextView) findViewById(R.id.send_exh);
		send_exh.setTypeface(typeFace);

		back_img_exhibitor = (ImageView) findViewById(R.id.back_img_exhibitor);
		back_img_exhibitor.setOnClickListener(this);

		exhibitor_detail_thumbnail = (ImageView) findViewById(R.id.exhibitor_detail_thumbnail);

		exhibitorName = (TextView) findViewById(R.id.exhibitorName);
		exhibitorName.setTypeface(typeFace);

		brochure_exhibitor_layout = (LinearLayout) findViewById(R.id.brochure_exhibitor_layout);
		brochure_exhibitor_layout.setOnClickListener(this);

		exhibitorStallNo = (TextView) findViewById(R.id.exhibitorStallNo);
		exhibitorStallNo.setTypeface(typeFace);

		exhibitorCompany = (TextView) findViewById(R.id.exhibitorCompany);
		exhibitorCompany.setTypeface(typeFace);

		exhibitorDesignation = (TextView) findViewById(R.id.exhibitorDesignation);
		exhibitorDesignation.setTypeface(typeFace);

		exhibitorWebsite = (TextView) findViewById(R.id.exhibitorWebsite);
		exhibitorWebsite.setTypeface(typeFace);

		exhibitorFacebook = (TextView) findViewById(R.id.exhibitorFacebook);
		exhibitorFacebook.setTypeface(typeFace);

		exhibitorLinkedin = (TextView) findViewById(R.id.exhibitorLinkedin);
		exhibitorLinkedin.setTypeface(typeFace);

		exhibitorDescription = (TextView) findViewById(R.id.exhibitorDescription);
		exhibitorDescription.setTypeface(typeFace);

		exhibitor_detail_header = (TextView) findViewById(R.id.exhibitor_detail_header);
		exhibitor_detail_header.setTypeface(typeFace);
		
		brouchureName = exhibitor.getBrochure();
		// A case-insensitive match on the text "null" hides the brochure row, so its click branch
		// in onClick cannot be reached.
		if (brouchureName.equalsIgnoreCase("null")) {
			brochure_exhibitor_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_exhibitor_detail || v == back_img_exhibitor) {

			// close this activity
			finish();

			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}

		else if (v == brochure_exhibitor_layout) {
			// PdfViewerActivity gets a marker extra plus the full brochure URL under "path".
			Intent pdfViewIntent = new Intent(ExhibitorDetailActivity.this,
					PdfViewerActivity.class);
			pdfViewIntent.putExtra("ExhibitorBrochure", "ExhibitorBrochure");
			pdfViewIntent.putExtra("path", viewBrochureUrl);
			startActivity(pdfViewIntent);
		}

	}
	
	/**
	 * Posts one View event for the shown exhibitor in the background; the result is only logged
	 * and does not change the screen.
	 */
	private class Exhibitor_Analytics extends AsyncTask<Void, Void, Void> {

		String error = "";
		String message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

				// The dialog is created but never shown here, so the isShowing check in
				// onPostExecute finds it hidden.
				pDialog = new ProgressDialog(ExhibitorDetailActivity.this,
						R.style.Base_Theme_AppCompat_Dialog_Alert);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair
					.add(new BasicNameValuePair("api_access_token", accessToken));
			nameValuePair.add(new BasicNameValuePair("analytic_type", "View"));
			nameValuePair.add(new BasicNameValuePair("event_id", session.getEventId()));
			nameValuePair.add(new BasicNameValuePair("target_id", subject_id_));
			nameValuePair.add(new BasicNameValuePair("target_type", subject_type_));

			// Making a request to url and getting response

			String jsonStr = sh.makeServiceCall(analytic_msg_url,
					ServiceHandler.POST, nameValuePair);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {

					JSONObject jsonResult = new JSONObject(jsonStr);

					// Despite its name, error holds the response's "status" value.
					error = jsonResult.getString("status");
					message = jsonResult.getString("msg");

				} catch (Exception e) {
					e.printStackTrace();

				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog.isShowing()) {

				pDialog.dismiss();
			}

			if (error.equalsIgnoreCase("success")) {

			}
			
			Log.d("Created URL : ", ">>>>> "+analytic_msg_url);
		}

	}

}
