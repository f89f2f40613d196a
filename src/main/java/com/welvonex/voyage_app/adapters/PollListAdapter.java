/*
 * Shows each LivePoll's name as one text row of poll_list_row in a custom font. getView inflates a
 * row only when no recycled view is given and caches its TextView in a ViewHolder on the view's
 * tag. It sets the text on every call, so recycled rows always show the current poll.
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
import com.welvonex.voyage_app.data.LivePoll;
import com.welvonex.voyage_app.utility.Constants;

import java.util.List;

public class PollListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater;

	Constants constant = new Constants();

	/**
	 * Kept by reference, so a change to the caller's list shows once the adapter is refreshed.
	 */
	private List<LivePoll> pollList;

	// building the custom adapter
	public PollListAdapter(Activity activity,
			List<LivePoll> pollList) {
		this.activity = activity;
		this.pollList = pollList;

	}

	@Override
	public int getCount() {
		return pollList.size();
	}

	@Override
	public Object getItem(int location) {
		return pollList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with a poll when the list changes.
		return position;
	}

	public LivePoll getPollFromList(int position) {
		return pollList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// casting the view holder
		ViewHolder holder;

		// The inflater is looked up only once, on the first bind.
		if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

		if (convertView == null) {
			// inflating the view holder
			convertView = inflater.inflate(R.layout.poll_list_row,
					null);
			holder = new ViewHolder();

			// binding the views with id's
			holder.poll_title_txt = (TextView) convertView
					.findViewById(R.id.poll_title_txt);
					
			// setting view for custom font family
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			
			// The font is applied only when a row is inflated, and recycled rows keep it.
			holder.poll_title_txt.setTypeface(typeFace);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//getting poll details
		holder.poll_title_txt.setText(pollList.get(
				position).getName());
		 
		return convertView;

	}

	static class ViewHolder {
		TextView poll_title_txt;
		String pollUrl;
	}
}
