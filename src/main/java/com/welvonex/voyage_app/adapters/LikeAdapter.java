/*
 * Lists WallLikeNotifications entries as rows, each with a circular photo loaded by Picasso and a
 * name. The inflater is fetched on the first bind. like_list_row is inflated only when no recycled
 * view is given, and a ViewHolder stored in the row's tag is reused on later binds. Only the
 * thumbnail and the name are filled in for each entry.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.WallLikeNotifications;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class LikeAdapter extends BaseAdapter {
	
	Date date;
	
	Constants constant = new Constants();
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * A reference to the caller's list; getCount and getView read it at the time each is called.
	 */
	private List<WallLikeNotifications> likeList;

	public LikeAdapter(Activity activity,
							 List<WallLikeNotifications> likeList) {
		this.activity = activity;
		this.likeList = likeList;
	}

	@Override
	public int getCount() {
		return likeList.size();
	}

	@Override
	public Object getItem(int location) {
		return likeList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the raw entry at the given position. A bad index throws, as List.get does.
	 */
	public WallLikeNotifications getAttendeeFromList(int position) {
		return likeList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Cached after the first lookup so later rows skip the system service call.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.like_list_row, null);
			
			holder = new ViewHolder();
			// like_list_row must contain views with these ids, or findViewById returns null and
			// the setTypeface call below throws.
			holder.attendee_thumbnail = (ImageView) convertView.findViewById(R.id.comment_thumbnail);
			holder.attendee_name = (TextView) convertView.findViewById(R.id.name);

			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			holder.attendee_name.setTypeface(typeFace);


			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		WallLikeNotifications attendees = likeList.get(position);

		// The photo URL is WEBSERVICE_URL, then ATTENDEE_IMAGE_URL, then getAttendee_image(),
		// joined with no separator added.
		holder.image_url = constant.WEBSERVICE_URL+ constant.ATTENDEE_IMAGE_URL+attendees.getAttendee_image();

		Picasso.with(activity).load(holder.image_url)
				.placeholder(R.drawable.user_pic_w).transform(new CirclePicassoTransform())
				.into(holder.attendee_thumbnail);

		// The name is set on every bind, so a recycled row never keeps the previous entry's name.
		holder.attendee_name.setText(attendees.getAttendee_name());


		return convertView;
	}
	
	/**
	 * getView fills only the thumbnail, the name and image_url.
	 */
	static class ViewHolder {
		ImageView attendee_thumbnail;
		TextView attendee_name;
		TextView attendee_comments;
		TextView time;
		String image_url;
		Bitmap bitmap;
	}
}
