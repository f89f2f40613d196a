/*
 * Shows a fixed floor-plan image in a zoomable WebView, reusing the live-poll layout and its view
 * ids. onCreate tracks a Mixpanel page event and loads the address into the WebView. It then shows
 * a progress dialog that the WebViewClient dismisses in onPageFinished, and wires the back
 * controls. onDestroy flushes Mixpanel's queue.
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

public class FloorPlanActivity extends Activity implements View.OnClickListener {


	private ImageView back_edt_livepoll;
	private WebView browser;
	private ProgressDialog pDialog;
	private String url = "";
	
	private LinearLayout back_edt_livepoll_layout;

	MixpanelAPI mixpanel;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_poll);

		// mix panel
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(),
				projectToken);

		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation", MainActivity.sdesig);
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Floor Plan Page Loaded", props);

		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}

		// A fixed address, not built from Constants like the other screens' URLs.
		url = "http://floorplan.example/uploads/events/floorplan/images.png";
		
		System.out.println("TESTTTTT   :"+url);

		back_edt_livepoll = (ImageView) findViewById(R.id.back_edt_livepoll);
		back_edt_livepoll.setOnClickListener(this);

		
		back_edt_livepoll_layout = (LinearLayout) findViewById(R.id.back_edt_livepoll_layout);
		back_edt_livepoll_layout.setOnClickListener(this);
		
		browser = (WebView) findViewById(R.id.webview_livepoll);
		// JavaScript and pinch or button zoom are turned on so the large image can be inspected.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setDisplayZoomControls(true);
		browser.getSettings().setSupportZoom(true);
		browser.loadUrl(url);
		
		pDialog = new ProgressDialog(this,
				R.style.Base_Theme_AppCompat_Dialog_Alert);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		// url is assigned just above, so the dialog is shown on every open until the page finishes
		// loading.
		if (url != null)
			pDialog.show();

		// Setting a client also keeps navigation inside this WebView. onPageFinished nulls the
		// dialog after the first dismiss, so later page loads do not touch it.
		browser.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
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
			this.finish();
			overridePendingTransition(R.anim.pull_in_left,
					R.anim.pull_out_right);
		}
	}

	/**
	 * Only delegates, so the hardware back key closes the screen without the slide animation the
	 * back controls use.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Flush the queue
		mixpanel.flush();
		super.onDestroy();
	}

}
