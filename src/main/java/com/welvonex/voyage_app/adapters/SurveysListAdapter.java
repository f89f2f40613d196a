/*
 * Adapts a Survey list to survey_list_row rows with one title view, reusing recycled rows through
 * a ViewHolder kept on each row's tag.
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
import com.welvonex.voyage_app.data.Survey;

import java.util.List;

/**
 * Lists Survey items as one text row each, showing the survey name.
 */
public class SurveysListAdapter extends BaseAdapter {

	private Activity activity;

	private LayoutInflater inflater;

	private List<Survey> surveyList;

	// building the custom adapter
	public SurveysListAdapter(Activity activity,
			List<Survey> surveyList) {
		this.activity = activity;
		this.surveyList = surveyList;

	}

	@Override
	public int getCount() {
		return surveyList.size();
	}

	@Override
	public Object getItem(int location) {
		return surveyList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the Survey typed, where getItem returns Object; an out-of-range position throws as
	 * the list does.
	 */
	public Survey getSurveyFromList(int position) {
		return surveyList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Inflation happens only when no recycled row is passed in.
			convertView = inflater.inflate(R.layout.survey_list_row,
					null);
			holder = new ViewHolder();

			holder.survey_title_txt = (TextView) convertView
					.findViewById(R.id.survey_title_txt);

			// setting view for custom font family
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			// Applied once at inflation; later binds reuse the styled view.
			holder.survey_title_txt.setTypeface(typeFace);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the survey name is shown; other Survey fields are not read here.
		holder.survey_title_txt.setText(surveyList.get(
				position).getSurvey_name());

		return convertView;

	}

	static class ViewHolder {
		TextView survey_title_txt;
	}
}
