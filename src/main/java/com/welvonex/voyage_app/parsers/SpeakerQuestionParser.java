/*
 * Turns a JSON response string into a list of QuestionSpeakerList entries, reading speaker_id and
 * name from each element of the "question_speaker_list" array. Each call builds a new list and
 * returns it even after null input or a JSON error, holding the entries read so far.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.QuestionSpeakerList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerQuestionParser {
	
	private static final String QUESTION_SPEAKER_LIST = "question_speaker_list";
	
	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray speaker_list = null;

	QuestionSpeakerList questionSpeakerList;
	ArrayList<QuestionSpeakerList> speakerList;
	
	public ArrayList<QuestionSpeakerList> Question_Speaker_Parser(
			String jsonStr) {

		speakerList = new ArrayList<QuestionSpeakerList>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				speaker_list = jsonObj.getJSONArray(QUESTION_SPEAKER_LIST);
				for (int j = 0; j < speaker_list.length(); j++) {
					JSONObject jsonSpeaker = speaker_list.getJSONObject(j);
					questionSpeakerList = new QuestionSpeakerList();
					// Both keys must exist in each element or the loop stops there; an empty value
					// leaves its setter uncalled.
					String speaker_id = jsonSpeaker.getString("speaker_id");
					if (speaker_id != null && speaker_id.length() > 0) {
						questionSpeakerList.setSpeaker_id(speaker_id);
					}

					String speaker_name = jsonSpeaker.getString("name");
					if (speaker_name != null && speaker_name.length() > 0) {
						questionSpeakerList.setName(speaker_name);
					}
					// Added only after both keys are read, so a failing element is left out.
					speakerList.add(questionSpeakerList);
				}

			} catch (JSONException e) {
				// Swallowed after printing; entries added before the bad element are still
				// returned.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return speakerList;
	}



}
