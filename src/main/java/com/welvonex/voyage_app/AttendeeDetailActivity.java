/*
 * Fills a detail screen from a serialized Attendees object passed in the launching intent. The
 * photo is loaded asynchronously through Picasso and cut to a circle, and each text field is set
 * through one helper that also applies the shared Futura typeface. The back controls close the
 * screen with a slide-out animation.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;

/**
 * Shows one attendee, given as the extra "SpecificAttendee" (extra "fromActivity" names the list
 * it came from).
 */
public class AttendeeDetailActivity extends Activity implements View.OnClickListener {

	private Constants constant = new Constants();
	Attendees attendee;
	LinearLayout back_attendee_detail;
	ImageView back_img_attendee;
	/**
	 * Loaded once in onCreate; setText depends on it being set before the first call.
	 */
	Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendee_detail);

		attendee = (Attendees) getIntent().getSerializableExtra("SpecificAttendee");
		// The notification list passes null when the person is not in the local table.
		if (attendee == null) {
			finish();
			return;
		}
		// Must come before the setText calls below, because setText applies this typeface to every
		// field.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-Medium.ttf");

		back_attendee_detail = (LinearLayout) findViewById(R.id.back_attendee_detail);
		back_attendee_detail.setOnClickListener(this);
		back_img_attendee = (ImageView) findViewById(R.id.back_img_attendee);
		back_img_attendee.setOnClickListener(this);

		// The URL joins the server base, the attendee image folder and the stored file name with
		// no separator between them. The placeholder stays if the download fails.
		Picasso.with(this)
				.load(constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + attendee.getAttendee_image())
				.placeholder(R.drawable.user_pic_w)
				.transform(new CirclePicassoTransform())
				.into((ImageView) findViewById(R.id.attendee_thumbnail));

		// First and last name are joined with one space; string concatenation prints a null part
		// as the text "null".
		setText(R.id.attendee_name, attendee.getFirst_name() + " " + attendee.getLast_name());
		setText(R.id.attendee_designation, attendee.getAttendee_designation());
		setText(R.id.attendee_company, attendee.getAttendee_company());
		setText(R.id.attendee_city, attendee.getAttendee_city());
		setText(R.id.attendee_email, attendee.getAttendee_email());
		setText(R.id.attendee_phone, attendee.getAttendee_phone());
		setText(R.id.attendee_description, attendee.getAttendee_description());
	}

	/**
	 * Looks up the view by id on each call and sets the typeface before the text. The id must name
	 * a TextView in activity_attendee_detail, or the cast throws.
	 */
	private void setText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setTypeface(typeFace);
		textView.setText(text);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the layout around it both act as the back control.
		if (v == back_attendee_detail || v == back_img_attendee) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
}
