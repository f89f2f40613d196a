/*
 * Shows a static contact screen whose only behaviour is closing. onCreate inflates the layout and
 * wires the back icon and its surrounding layout to the click handler. It then records a page-load
 * event in Mixpanel with the user's name, designation, email and city, read from static fields on
 * MainActivity.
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

public class ContactUsActivity extends Activity implements View.OnClickListener {

    MixpanelAPI mixpanel;
    private ImageView back_edt_profile;
    private LinearLayout back_edt_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initializeGUI();

        String projectToken = Constants.PROJECT_TOKEN;
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), projectToken);
        // A JSONException is only logged; the screen is already usable because initializeGUI ran
        // first.
        try {
            JSONObject props = new JSONObject();
            props.put("Name", MainActivity.sname);
            props.put("Designation", MainActivity.sdesig);
            props.put("Email", MainActivity.semail);
            props.put("City", MainActivity.scity);
            mixpanel.track("ContactUs Page Loaded", props);
        } catch (JSONException e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

    }

    private void initializeGUI() {
        back_edt_profile = (ImageView) findViewById(R.id.back_edt_profile);
        back_edt_profile.setOnClickListener(this);

        back_edt_layout = (LinearLayout) findViewById(R.id.back_edt_layout);
        back_edt_layout.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Either view closes the screen with the same left-to-right slide used by the comment
        // screen.
        if (v == back_edt_profile || v == back_edt_layout) {
            this.finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
        }
    }
}
