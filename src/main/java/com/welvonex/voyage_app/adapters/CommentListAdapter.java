/*
 * Feeds a list with comment rows. Each row shows a circular photo loaded by Picasso, the
 * commenter's name, the comment text and a reformatted creation time. The constructor keeps a
 * reference to the caller's list, not a copy, so the count and the rows follow later changes to
 * that list once the adapter is refreshed. Rows are recycled through a ViewHolder stored as the
 * view's tag, so the view lookups and the font loading run only when a row is first inflated.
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
import com.welvonex.voyage_app.data.WallCommentNotifications;
import com.welvonex.voyage_app.image.CirclePicassoTransform;
import com.welvonex.voyage_app.utility.Constants;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	
	/**
	 * Kept as a field, but getView overwrites it for every row, so between calls it holds only the
	 * value parsed for the last bound row.
	 */
	Date date;
	
	Constants constant = new Constants();
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<WallCommentNotifications> commentList;

	public CommentListAdapter(Activity activity,
			List<WallCommentNotifications> commentList) {
		this.activity = activity;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int location) {
		return commentList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public WallCommentNotifications getCommentFromList(int position) {
		return commentList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// The inflater is fetched on the first getView call and reused for all later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no recycled row to reuse; otherwise the holder saved
		// in its tag already points at that row's views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_row, null);
			
			holder = new ViewHolder();
			holder.attendee_thumbnail = (ImageView) convertView.findViewById(R.id.comment_thumbnail);  
			holder.attendee_name = (TextView) convertView.findViewById(R.id.name);
			holder.attendee_comments = (TextView) convertView.findViewById(R.id.comment_text);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			holder.attendee_name.setTypeface(typeFace);
			holder.attendee_comments.setTypeface(typeFace);
			holder.time.setTypeface(typeFace);
			
			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		WallCommentNotifications comment = commentList.get(position);
		
		// The three parts are joined with nothing added between them, so any separator must come
		// from the Constants values or from getPhoto().
		holder.image_url = constant.WEBSERVICE_URL+ constant.ATTENDEE_IMAGE_URL+comment.getPhoto();
		
		// The placeholder shows until the download finishes, and loading into a recycled ImageView
		// replaces the request Picasso had running for that view.
		Picasso.with(activity).load(holder.image_url)
				.placeholder(R.drawable.user_pic_w).transform(new CirclePicassoTransform())
				.into(holder.attendee_thumbnail);

		holder.attendee_name.setText(comment.getName());
		holder.attendee_comments.setText(comment.getComment());
		
		// Parses text in the form year-month-day hours:minutes:seconds, then re-formats it as day,
		// short month name and hours:minutes, which drops the year and the seconds.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = parser.parse(comment.getCreated());
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");
		// A null date means parsing failed, so the original text from getCreated() is shown
		// unchanged.
		String finalStartTime = date == null ? comment.getCreated() : formatter.format(date);
		holder.time.setText(finalStartTime);

		return convertView;
	}
	
	/**
	 * Caches one row's views so recycled rows skip findViewById; image_url holds the URL last
	 * requested for that row.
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
