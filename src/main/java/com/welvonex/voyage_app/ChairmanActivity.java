/*
 * Shows a static chairman page and records an analytics event with the user's name, designation,
 * email and city when it loads. The back icon and its enclosing layout both finish the activity
 * with a slide-out animation.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Activity for displaying the Chairman page
 *@see Activity
 */
public class ChairmanActivity extends Activity implements View.OnClickListener {

	private ImageView back_edt_profile;
	private LinearLayout back_edt_layout;
	MixpanelAPI mixpanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chairman);
		//Mixpanel code start
		String projectToken=Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),projectToken);
        
        // Code to track Mixpanel action on Chairman page load:-
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation",MainActivity.sdesig);
			props.put("Email",MainActivity.semail);
			props.put("City",MainActivity.scity);
			mixpanel.track("Chairman Page Loaded", props);
			} catch (JSONException e) {
			// A failure to build the properties is only logged, so the page still opens.
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);}
		
			 // Mixpanel Code Ends Here
		initializeGUI();

	}

	private void initializeGUI() {

		back_edt_profile = (ImageView) findViewById(R.id.back_edt_profile);
		back_edt_profile.setOnClickListener(this);

		back_edt_layout = (LinearLayout) findViewById(R.id.back_edt_layout);
		back_edt_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either view closes the page, which widens the tap area of the back control.
		if (v == back_edt_profile || v == back_edt_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
		}

	}
}
