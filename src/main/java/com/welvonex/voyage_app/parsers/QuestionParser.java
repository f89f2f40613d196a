/*
 * Turns a JSON response string into a list of Question objects read from its
 * "speaker_question_wall" array. Question_Parser builds a new list on each call and copies twelve
 * string fields of each array element into a fresh Question before adding it. It returns the list
 * in every case: empty for null input, and holding only the questions read before the first JSON
 * error.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser {

	private static final String SPEAKER_QUESTION_LIST = "speaker_question_wall";

	/**
	 * Working state kept in fields; each call overwrites jsonObj, question_list and question, so
	 * an instance only reflects its latest call.
	 */
	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray question_list = null;

	Question question;
	ArrayList<Question> questionList;

	public ArrayList<Question> Question_Parser(String jsonStr) {

		// A new list per call means a list returned earlier is not changed by a later call.
		questionList = new ArrayList<Question>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				// getJSONArray throws JSONException when the key is missing or not an array, which
				// skips to the catch and returns the empty list.
				question_list = jsonObj.getJSONArray(SPEAKER_QUESTION_LIST);
				for (int j = 0; j < question_list.length(); j++) {
					JSONObject jsonQuestion = question_list.getJSONObject(j);
					question = new Question();

					// getString throws when a key is absent, so all twelve keys must exist in
					// every element; an empty value only skips the setter and leaves the
					// Question's own default.
					String id = jsonQuestion.getString("id");
					if (id != null && id.length() > 0) {
						question.setId(id);
					}

					String speaker_id = jsonQuestion.getString("speaker_id");
					if (speaker_id != null && speaker_id.length() > 0) {
						question.setSpeaker_id(speaker_id);
					}
					String speaker_name = jsonQuestion.getString("speaker_name");
					if (speaker_name != null && speaker_name.length() > 0) {
						question.setSpeaker_name(speaker_name);
					}

					String questions = jsonQuestion.getString("question");
					if (questions != null && questions.length() > 0) {
						question.setQuestion(questions);
					}
					String created = jsonQuestion.getString("created");
					if (created != null && created.length() > 0) {
						question.setCreated(created);
					}
					String attendee_id = jsonQuestion.getString("attendee_id");
					if (attendee_id != null && attendee_id.length() > 0) {
						question.setAttendee_id(attendee_id);
					}
					String attendee_name = jsonQuestion
							.getString("attendee_name");
					if (attendee_name != null && attendee_name.length() > 0) {
						question.setAttendee_name(attendee_name);
					}

					String attendee_image = jsonQuestion
							.getString("attendee_image");
					if (attendee_image != null && attendee_image.length() > 0) {
						question.setAttendee_image(attendee_image);
					}

					String attendee_company = jsonQuestion
							.getString("attendee_company");
					if (attendee_company != null
							&& attendee_company.length() > 0) {
						question.setAttendee_company(attendee_company);
					}

					String attendee_designation = jsonQuestion
							.getString("attendee_designation");
					if (attendee_designation != null
							&& attendee_designation.length() > 0) {
						question.setAttendee_designation(attendee_designation);
					}

					String like = jsonQuestion.getString("like");
					if (like != null && like.length() > 0) {
						question.setLike(like);
					}
					String total_likes = jsonQuestion.getString("total_likes");
					if (total_likes != null && total_likes.length() > 0) {
						question.setTotal_likes(total_likes);
					}

					// Added only after every field is read, so an element that fails part way is
					// never added.
					questionList.add(question);
				}

			} catch (JSONException e) {
				// Errors are printed and swallowed: with three elements where the second lacks
				// "like", the result holds only the first.
				e.printStackTrace();
			}
		} else {
			// Null input is only logged, and the empty list is returned.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return questionList;
	}

}
