/*
 * Binds a list of Downloads to single-text rows from download_list_row. It inflates a row only
 * when none is recycled and keeps the row's TextView in a ViewHolder on the tag.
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
import com.welvonex.voyage_app.data.Downloads;

import java.util.ArrayList;

/**
 * Backs the documents list: one row per document, showing its name.
 */
public class DownloadListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Downloads> downloadList;

	/**
	 * Takes an ArrayList specifically, and keeps that list itself rather than a copy.
	 */
	public DownloadListAdapter(Activity activity, ArrayList<Downloads> downloadList) {
		this.activity = activity;
		this.downloadList = downloadList;
	}

	@Override
	public int getCount() {
		return downloadList.size();
	}

	@Override
	public Object getItem(int location) {
		return downloadList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_list_row, null);
			holder = new ViewHolder();
			holder.download_name_txt = (TextView) convertView.findViewById(R.id.download_name_txt);
			// The font is loaded once per new row; recycled rows keep it, so binding only sets
			// text.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");
			holder.download_name_txt.setTypeface(typeFace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind overwrites the recycled row's text with the item at this position.
		holder.download_name_txt.setText(downloadList.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		TextView download_name_txt;
	}
}
