/*
 * Turns a Video list into videos_list_row rows showing getVideoTitle. It inflates only when no
 * recycled row is offered and caches the title view in a ViewHolder.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Video;

import java.util.List;

/**
 * Backs the videos list: one row per video, showing its title.
 */
public class VideosListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Video> videoList;

	public VideosListAdapter(Activity activity, List<Video> videoList) {
		this.activity = activity;
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int location) {
		return videoList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Typed accessor matching getItem, for callers that need the Video itself.
	 */
	public Video getVideoFromList(int position) {
		return videoList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.videos_list_row, null);
			holder = new ViewHolder();
			holder.video_title_txt = (TextView) convertView.findViewById(R.id.video_title_txt);
			// The font file is read from assets once per inflated row, not per bind.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			holder.video_title_txt.setTypeface(typeFace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The title is set on every bind, since a recycled row still holds the previous video's
		// text.
		holder.video_title_txt.setText(videoList.get(position).getVideoTitle());

		return convertView;
	}

	static class ViewHolder {
		TextView video_title_txt;
	}
}
