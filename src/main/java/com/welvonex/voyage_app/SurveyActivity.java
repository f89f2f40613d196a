/*
 * Opens the survey page whose address arrives in the launching intent's "surveyUrl" extra, with
 * JavaScript, wide viewport and a cleared cache. Loading the page and showing the non-cancelable
 * wait dialog both depend on URLUtil.isNetworkUrl. A missing or non-HTTP address therefore leaves
 * an empty WebView with no dialog left open. Mixpanel tracking and flushing match the app's other
 * screens.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.utility.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity extends Activity implements View.OnClickListener {

	private String url = " ";
	private WebView browser;
	private ProgressDialog pDialog;
	private ImageView back_edt_survey;
	private LinearLayout back_edt_survey_layout;
	TextView emptytext;
	LinearLayout linempty;
	private SQLiteDatabase db;
	private DBHelper welvonexDB;
	MixpanelAPI mixpanel;

	private List<Events> eventsDBList;
	private ProgressDialog pDialogDownload;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Survey Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		// The launching intent must carry extras, or getExtras returns null and this line throws;
		// an absent key gives a null url, which the network-URL check rejects.
		Bundle extras = this.getIntent().getExtras();
		url = extras.getString("surveyUrl");

		back_edt_survey = (ImageView) findViewById(R.id.back_edt_survey);
		back_edt_survey.setOnClickListener(this);

		back_edt_survey_layout = (LinearLayout) findViewById(R.id.back_edt_survey_layout);
		back_edt_survey_layout.setOnClickListener(this);
		browser = (WebView) findViewById(R.id.webviewSponsors);
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setUseWideViewPort(true);
		// Clearing the cache, disk files included, makes each opening fetch the survey again.
		browser.clearCache(true);
		boolean networkUrl = URLUtil.isNetworkUrl(url);
		if (networkUrl)
			browser.loadUrl(url);

		// progress dialog initilaze
		pDialog = new ProgressDialog(this,
				R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		 pDialog.setCancelable(false);
		// The dialog is shown only when a load started, because only onPageFinished dismisses it.
		if (networkUrl)
			pDialog.show();

		browser.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Later page finishes, such as in-page navigation, find the field null and do
				// nothing.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		// Either back control finishes the screen with the reverse slide transition.
		if (v == back_edt_survey || v == back_edt_survey_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
	@Override
	protected void onDestroy() {
		mixpanel.flush();
		super.onDestroy();
		
	}
}
