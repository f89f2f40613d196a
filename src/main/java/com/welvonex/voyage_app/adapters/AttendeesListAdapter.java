/*
 * Binds Attendees to rows of the speaker_list_row layout: a thumbnail loaded from the server plus
 * name, designation, company and city. getView inflates a row only when no recycled view is
 * offered and caches its views in a ViewHolder on the row's tag. It rebinds every field, including
 * the image, on each call. getAttendeeFromList gives callers the typed item that getItem returns
 * as Object.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.PicassoTrustAll;

import java.util.List;

public class AttendeesListAdapter extends BaseAdapter {

	Constants constant = new Constants();
	private Activity activity;
	private LayoutInflater inflater;
	private List<Attendees> attendeesList;

	/**
	 * Holds the caller's list, not a copy, so count and rows follow that list.
	 */
	public AttendeesListAdapter(Activity activity, List<Attendees> attendeesList) {
		this.activity = activity;

		this.attendeesList = attendeesList;

	}

	@Override
	public int getCount() {

		return attendeesList.size();
	}

	@Override
	public Object getItem(int location) {

		return attendeesList.get(location);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public Attendees getAttendeeFromList(int position) {
		return attendeesList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {

			// Uses the same row layout as the speaker list.
			convertView = inflater.inflate(R.layout.speaker_list_row, null);

			holder = new ViewHolder();

			holder.attendee_thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.attendee_name = (TextView) convertView
					.findViewById(R.id.name);
			holder.attendee_designation = (TextView) convertView
					.findViewById(R.id.designation);
			holder.attendee_comp_name = (TextView) convertView
					.findViewById(R.id.comp_name);
			holder.attendee_city = (TextView) convertView
					.findViewById(R.id.city);

			// The font is loaded once per inflated row and applied to all four text views;
			// recycled rows keep it.
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");

			holder.attendee_name.setTypeface(typeFace);
			holder.attendee_designation.setTypeface(typeFace);
			holder.attendee_comp_name.setTypeface(typeFace);
			holder.attendee_city.setTypeface(typeFace);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Attendees attendees = attendeesList.get(position);

		/* image from server */

		holder.image_url = constant.WEBSERVICE_URL
				+ constant.ATTENDEE_IMAGE_URL
				+ attendees.getAttendee_image();

		// Each bind starts a fresh load into the recycled thumbnail. The placeholder is set right
		// away, so a reused row does not keep the previous attendee's picture while the new one
		// loads.
		PicassoTrustAll.getInstance(activity)
				.load(holder.image_url)
				.placeholder(R.drawable.user_pic_w)
				.transform(
						new CirclePicassoTransform()).into(holder.attendee_thumbnail);

		// names
		holder.attendee_name.setText(attendees.getFirst_name()
				+ " " + attendees.getLast_name());
		// Designation, company and city are set as stored, with no fallback for empty values.
		holder.attendee_designation.setText(attendees
				.getAttendee_designation());
		holder.attendee_comp_name.setText(attendees.getAttendee_company());
		holder.attendee_city.setText(attendees.getAttendee_city());

		return convertView;
	}

	static class ViewHolder {
		ImageView attendee_thumbnail;
		TextView attendee_name, attendee_designation, attendee_comp_name,
				attendee_city;
		/**
		 * Set during each bind from WEBSERVICE_URL + ATTENDEE_IMAGE_URL + the image name; only
		 * getView reads it.
		 */
		String image_url;
	}
}
