/*
 * Converts a JSON response string into a list of Survey objects from the "survey_list" array,
 * copying id, name, url and event_id of each element into the Survey_ prefixed setters. A new list
 * is made per call and returned even when input is null or parsing stops part way.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Survey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyParser {

	private static final String TAG_SURVEY_LIST = "survey_list";

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray survey_list = null;


	Survey survey;
	ArrayList<Survey> surveyList;

	public ArrayList<Survey> Survey_Parser(String jsonStr) {

		surveyList = new ArrayList<Survey>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				survey_list = jsonObj.getJSONArray(TAG_SURVEY_LIST);
				for (int j = 0; j < survey_list.length(); j++) {
					JSONObject jsonSurvey = survey_list.getJSONObject(j);
					survey = new Survey();

					// The JSON key "id" goes to setSurvey_id; a missing key throws and ends the
					// loop, an empty one skips the setter.
					String id = jsonSurvey.getString("id");
					if (id != null && id.length() > 0) {
						survey.setSurvey_id(id);
					}

					String name = jsonSurvey.getString("name");
					if (name != null && name.length() > 0) {
						survey.setSurvey_name(name);
					}

					String survey_url = jsonSurvey.getString("url");
					if (survey_url != null && survey_url.length() > 0) {
						survey.setSurvey_url(survey_url);
					}

					String event_id = jsonSurvey.getString("event_id");
					if (event_id != null && event_id.length() > 0) {
						survey.setSurvey_event_id(event_id);
					}
					// Surveys are added only once all four keys were read.
					surveyList.add(survey);
				}

			} catch (JSONException e) {
				// Errors are only printed, so a caller sees a failed parse as a shorter or empty
				// list.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return surveyList;
	}
	

}
