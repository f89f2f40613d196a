/*
 * Supplies event rows to a list. Each row shows the event's name, its start value and its
 * location, all in the same asset font. A row is inflated from new_event_list_row only when no
 * recycled view is given, and later binds reuse the ViewHolder kept in the view's tag. The holder
 * also records an image URL built from the Constants parts and the event's logo name.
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
import com.welvonex.voyage_app.data.EventList;
import com.welvonex.voyage_app.utility.Constants;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	
	Constants constant = new Constants();
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * This is the caller's list, not a copy, so getCount and getView follow any change to it once
	 * the adapter is refreshed.
	 */
	private List<EventList> eventList;

	public EventListAdapter(Activity activity,
			List<EventList> eventList) {
		this.activity = activity;
		this.eventList = eventList;
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int location) {
		return eventList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A typed form of getItem. A position outside the list throws, as List.get does.
	 */
	public EventList getEventFromList(int position) {
		return eventList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Fetched on the first getView call and then reused for every row.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// With a null parent the inflater does not apply any parent layout parameters to the
			// row's root view.
			convertView = inflater.inflate(R.layout.new_event_list_row, null);
			
			holder = new ViewHolder();
			holder.thumbnail_select = (ImageView) convertView.findViewById(R.id.thumbnail_select);  
			holder.event_name_select = (TextView) convertView.findViewById(R.id.event_name_select); 
			holder.event_date_select = (TextView) convertView.findViewById(R.id.event_date_select);
			holder.event_location_select = (TextView) convertView.findViewById(R.id.event_location_select);
			
			// The font is loaded only for newly inflated rows; recycled rows keep the typeface
			// they already have.
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			holder.event_name_select.setTypeface(typeFace);
			holder.event_date_select.setTypeface(typeFace);
			holder.event_location_select.setTypeface(typeFace);
			
			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		EventList event = eventList.get(position);
		
		holder.image_url = constant.WEBSERVICE_URL+ constant.ATTENDEE_IMAGE_URL + event.getLogo();
        
		holder.event_name_select.setText(event.getName());
		// The start value is shown exactly as getEvent_start() returns it, with no date parsing.
		holder.event_date_select.setText(event.getEvent_start());
		holder.event_location_select.setText(event.getLocation());
	
		return convertView;
	}
	
	/**
	 * Saved as the row's tag so a recycled row reaches its views without calling findViewById
	 * again.
	 */
	static class ViewHolder {
        ImageView thumbnail_select;
        TextView event_name_select;
        TextView event_date_select;
        TextView event_location_select;
        String image_url;
        Bitmap bitmap;
	}
}
