/*
 * Hosts BookmarkedFragment in the content frame and records an analytics event when the page
 * loads. The back icon and its surrounding layout both close the screen with a slide animation.
 * onDestroy flushes queued analytics events before the activity is torn down.
 */
package com.welvonex.voyage_app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.voyage_app.fragments.BookmarkedFragment;
import com.welvonex.voyage_app.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Activity for displaying the Bookmarked List
 *@see FragmentActivity
 */
public class BookmarkActivity extends FragmentActivity implements
View.OnClickListener {

	private ImageView back_edt_bookmark;
	private LinearLayout back_edt_bookmark_layout;
	MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		//Mixpanel code start
		String projectToken=Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),projectToken);
        // Code to track Mixpanel action on Bookmark page load:-
		try {
			JSONObject props = new JSONObject();
			props.put("Name", MainActivity.sname);
			props.put("Designation",MainActivity.sdesig);
			props.put("Email",MainActivity.semail);
			props.put("City",MainActivity.scity);
			mixpanel.track("Bookmark Page Loaded", props);
			} catch (JSONException e) {
			// A JSONException only logs, and the fragment is still shown.
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);}
	     // Mixpanel Code Ends Here
		initializeGUI();
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would place a second copy in the frame.
		if (savedInstanceState == null) {
			// on first creation show the bookmarked fragment
			Fragment fragment = new BookmarkedFragment();
			if (fragment != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// replace removes whatever fragment is already in content_frame before adding this
				// one.
				fragmentTransaction.replace(R.id.content_frame, fragment);
				fragmentTransaction.commit();
			}
		}
	}
	private void initializeGUI() {
		back_edt_bookmark_layout = (LinearLayout) findViewById(R.id.back_edt_bookmark_layout);
		back_edt_bookmark_layout.setOnClickListener(this);
		back_edt_bookmark = (ImageView) findViewById(R.id.back_edt_bookmark);
		back_edt_bookmark.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The icon and its surrounding layout act as one back control, so a tap on either closes
		// the screen.
		if (v == back_edt_bookmark || v == back_edt_bookmark_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left,R.anim.pull_out_right);
		}

	}
	@Override
	protected void onDestroy() {
		// Flushing before super sends events still queued from this page.
		mixpanel.flush();
		super.onDestroy();
	}
}
