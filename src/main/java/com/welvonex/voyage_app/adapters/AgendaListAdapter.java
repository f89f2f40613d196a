/*
 * Turns a list of Agenda sessions into rows. It inflates agenda_list_row only when no recycled row
 * is offered and caches the row's two TextViews in a ViewHolder on its tag.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.data.Agenda;

import java.util.List;

/**
 * Adapter for the Agenda tab: each row shows a session's name and its start and end times.
 */
public class AgendaListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Agenda> agendaList;

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public AgendaListAdapter(Activity activity, List<Agenda> agendaList) {
		this.activity = activity;
		this.agendaList = agendaList;
	}

	@Override
	public int getCount() {
		return agendaList.size();
	}

	@Override
	public Object getItem(int location) {
		return agendaList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on first use and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.agenda_list_row, null);

			holder = new ViewHolder();
			holder.agenda_name = (TextView) convertView.findViewById(R.id.agenda_name);
			holder.agenda_time = (TextView) convertView.findViewById(R.id.agenda_time);

			// The font is loaded once per new row, not on each bind, because recycled rows keep
			// it.
			Typeface typeFace = Typeface.createFromAsset(
					activity.getAssets(), "fonts/FuturaStd-Medium.ttf");
			holder.agenda_name.setTypeface(typeFace);
			holder.agenda_time.setTypeface(typeFace);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Agenda agenda = agendaList.get(position);
		holder.agenda_name.setText(agenda.getSession_name());
		// Start and end are joined as given: "09:00" and "10:30" become "09:00 - 10:30".
		holder.agenda_time.setText(agenda.getSession_start_time() + " - " + agenda.getSession_end_time());

		return convertView;
	}

	static class ViewHolder {
		TextView agenda_name, agenda_time;
	}
}
