/*
 * Shows a live poll web page in a WebView with JavaScript on. onCreate logs a Mixpanel event
 * carrying the user's name, designation, email and city from MainActivity's static fields. It then
 * loads the "pollUrl" intent extra and shows a progress dialog that the WebViewClient dismisses
 * when a page finishes. The on-screen back controls close this screen and start PollActivity,
 * while the hardware back key only closes it.
 */
package com.welvonex.voyage_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class LivePollActivity extends Activity implements View.OnClickListener{

	private ProgressDialog pDialog;

	

	/*
	 * Variable Declarations
	 */

	private WebView browser;
	private String url = "";
	private ImageView back_edt_livepoll;
	private LinearLayout back_edt_livepoll_layout;
	MixpanelAPI mixpanel;
	
	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_poll);
		
		// Mixpanel Code
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);
		// JSONObject.put declares JSONException; if it is thrown, the event is not tracked and
		// only an error is logged.
		try {

			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			/* track an event */
			mixpanel.track("Live Poll Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		
		// Needs a "pollUrl" extra; getExtras() is null on an intent with no extras.
		url = getIntent().getExtras().getString("pollUrl");
		System.out.println("TESTTTTT   :" + url);

		back_edt_livepoll = (ImageView) findViewById(R.id.back_edt_livepoll);
		back_edt_livepoll.setOnClickListener(this);

		back_edt_livepoll_layout = (LinearLayout) findViewById(R.id.back_edt_livepoll_layout);
		back_edt_livepoll_layout.setOnClickListener(this);
		
		
		browser = (WebView) findViewById(R.id.webview_livepoll);
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		browser.loadUrl(url);

		pDialog = new ProgressDialog(LivePollActivity.this, R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		// With no URL the dialog is never shown, so nothing waits for a page to finish.
		if (url != null)
			pDialog.show();

		browser.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can run more than once for one load, for example after redirects,
				// so the null check keeps the dialog from being dismissed twice.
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

			// Starts PollActivity after closing this screen.
			Intent mainIntent = new Intent(LivePollActivity.this, PollActivity.class);
	        startActivity(mainIntent);
	        
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Only the default behaviour, so the hardware back key closes the screen without starting
		// PollActivity.
		super.onBackPressed();
	}

	/* on activity destroy()
	 * flush the Mixpanel
	 */
	@Override
	protected void onDestroy() {
		mixpanel.flush();
		// Dismisses the dialog if the page never finished loading.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}
	
}
