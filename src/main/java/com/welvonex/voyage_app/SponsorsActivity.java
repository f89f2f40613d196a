/*
 * Shows a fixed sponsors page in a WebView and records a Mixpanel event carrying the profile
 * values held in MainActivity's static fields, flushing queued events when the activity is
 * destroyed. A non-cancelable progress dialog covers the page until the WebViewClient reports a
 * finished load. Tapping the back icon or its layout closes the screen.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsActivity extends Activity implements View.OnClickListener {

	private String url = "";
	private WebView browser;
	private ProgressDialog pDialog;
	private ImageView back_edt_livepoll;
	private LinearLayout back_edt_livepoll_layout;
	MixpanelAPI mixpanel;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_poll);
		String projectToken = Constants.PROJECT_TOKEN;
		// getInstance takes the project token from Constants; the same instance is flushed in
		// onDestroy.
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		// JSONObject.put throws JSONException, so a failure skips the track call and is only
		// logged.
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);

			mixpanel.track("Sponsors Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		url = "http://eventapp.example/event/sponsors.php";
		System.out.println("TESTTTTT   :" + url);

		// Both the icon and its enclosing layout use this activity as listener, so a tap on either
		// reaches onClick.
		back_edt_livepoll = (ImageView) findViewById(R.id.back_edt_livepoll);
		back_edt_livepoll.setOnClickListener(this);

		back_edt_livepoll_layout = (LinearLayout) findViewById(R.id.back_edt_livepoll_layout);
		back_edt_livepoll_layout.setOnClickListener(this);

		browser = (WebView) findViewById(R.id.webview_livepoll);
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.loadUrl(url);
		// progress dialog initilaze
		pDialog = new ProgressDialog(this,R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		// The back key cannot dismiss the dialog; only onPageFinished does.
		pDialog.setCancelable(false);
		if (url != null)
			pDialog.show();

		browser.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire again for later loads in the same WebView; nulling the
				// field after the first dismiss makes those calls do nothing.
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v == back_edt_livepoll || v == back_edt_livepoll_layout) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Flush sends queued Mixpanel events before the activity goes away.
		mixpanel.flush();
		super.onDestroy();
		
	}
}
