/*
 * Fills a list with exhibitor rows from exhibitor_list_row. Each row has a circular thumbnail
 * loaded by Picasso plus the company and city text. Name and designation are still written to
 * their views, but those views are set GONE on every bind, so only the company and city appear
 * next to the image. View lookups and font setup run once per inflated row, and the ViewHolder tag
 * lets later binds reuse them.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExhibitorListAdapter extends BaseAdapter {
	
	Constants constant = new Constants();
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so its size at each call decides the row count.
	 */
	private List<Exhibitors> exhibitorsList;

	public ExhibitorListAdapter(Activity activity,
									List<Exhibitors> exhibitorsList) {
		this.activity = activity;
		this.exhibitorsList = exhibitorsList;
	}

	@Override
	public int getCount() {
		return exhibitorsList.size();
	}

	@Override
	public Object getItem(int location) {
		return exhibitorsList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Exhibitors getExhibitorFromList(int position) {
		return exhibitorsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// The inflater is looked up once, on the first bind, and cached in the field.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exhibitor_list_row, null);
			
			holder = new ViewHolder();
			holder.attendee_thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.attendee_name = (TextView) convertView.findViewById(R.id.name);
			holder.attendee_designation = (TextView) convertView.findViewById(R.id.designation);
			holder.attendee_comp_name = (TextView) convertView.findViewById(R.id.comp_name);
			holder.attendee_city = (TextView) convertView.findViewById(R.id.city);

			// The typeface is loaded from assets only when a new row is inflated, not on every
			// bind.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			holder.attendee_name.setTypeface(typeFace);
			holder.attendee_designation.setTypeface(typeFace);
			holder.attendee_comp_name.setTypeface(typeFace);
			holder.attendee_city.setTypeface(typeFace);
			
			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Exhibitors exhibitors = exhibitorsList.get(position);

		// The thumbnail path comes from EXHIBITOR_IMAGE_URL, while the comment and like adapters
		// use ATTENDEE_IMAGE_URL. The file name comes from getAttendee_image().
		holder.image_url = constant.WEBSERVICE_URL+ constant.EXHIBITOR_IMAGE_URL +exhibitors.getAttendee_image();

		// Until the download completes, the user_pic_f placeholder is shown, cropped to a circle
		// like the final image.
		Picasso.with(activity).load(holder.image_url).placeholder(R.drawable.user_pic_f).transform(new CirclePicassoTransform()).into(holder.attendee_thumbnail);

		holder.attendee_name.setText(exhibitors.getFirst_name()+" "+exhibitors.getLast_name());
        // Hidden on every bind, so no row, new or recycled, ever shows the name even though its
        // text is set just above.
        holder.attendee_name.setVisibility(View.GONE);
		holder.attendee_designation.setText(exhibitors.getAttendee_industry());
        holder.attendee_designation.setVisibility(View.GONE);
        holder.attendee_comp_name.setText(exhibitors.getAttendee_company());
		// Company and city are the only text left visible in the row.
		holder.attendee_city.setText(exhibitors.getAttendee_city());
		return convertView;
	}
	
	/**
	 * Caches each row's views and the last image URL requested for it.
	 */
	static class ViewHolder {
        ImageView attendee_thumbnail;
        TextView attendee_name;
        TextView attendee_designation;
		TextView attendee_city;
        TextView attendee_comp_name;
        String image_url;
	}
}
