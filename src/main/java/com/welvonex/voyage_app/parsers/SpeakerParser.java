/*
 * Turns a JSON response string into a list of Speaker objects from its "speaker_list" array.
 * Speaker_Parser parses the root object, walks the array in order, copies each element's string
 * fields into a new Speaker and adds it to a list created for that call. Several fields get
 * placeholder text when their value is empty, and save_my_profile becomes "NO" when absent or
 * empty. Null input gives an empty list, and a JSON error returns the speakers read before it.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.Speaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerParser {

	private static final String TAG_SPEAKER_LIST = "speaker_list";

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray speakers_list = null;
	/**
	 * Holder for the Speaker being built; each loop pass replaces it before filling it.
	 */
	Speaker speaker;
	Events events;

	ArrayList<Speaker> speakerList;

	public ArrayList<Speaker> Speaker_Parser(String jsonStr) {

		// A new list per call, so lists handed out by earlier calls stay unchanged.
		speakerList = new ArrayList<Speaker>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				// A missing or non-array "speaker_list" throws here and the method returns the
				// empty list.
				speakers_list = jsonObj.getJSONArray(TAG_SPEAKER_LIST);
				for (int j = 0; j < speakers_list.length(); j++) {
					JSONObject jsonSpeaker = speakers_list.getJSONObject(j);
					speaker = new Speaker();

					// Every key read with getString must exist in each element, otherwise
					// JSONException ends the whole loop at that element; an empty value with no
					// else branch leaves the setter uncalled.
					String speaker_id = jsonSpeaker.getString("attendee_id");
					if (speaker_id != null && speaker_id.length() > 0) {
						speaker.setAttendee_id(speaker_id);
					}

					String passcode = jsonSpeaker.getString("passcode");
					if (passcode != null && passcode.length() > 0) {
						speaker.setPasscode(passcode);
					}

					String speaker_image = jsonSpeaker
							.getString("attendee_image");
					if (speaker_image != null && speaker_image.length() > 0) {
						speaker.setAttendee_image(speaker_image);
					} else {
						// An empty image is stored as the four-letter text "null", not a Java
						// null.
						speaker.setAttendee_image("null");
					}

					String speaker_status = jsonSpeaker
							.getString("attendee_status");
					if (speaker_status != null && speaker_status.length() > 0) {
						speaker.setAttendee_status(speaker_status);
					}

					String speaker_location = jsonSpeaker
							.getString("attendee_location");
					if (speaker_location != null
							&& speaker_location.length() > 0) {
						speaker.setAttendee_location(speaker_location);
					} else {
						// Location, country, description, first and last name, company and
						// designation fall back to a single space, so these fields are set on
						// every speaker that is added.
						speaker.setAttendee_location(" ");
					}

					String speaker_city = jsonSpeaker
							.getString("attendee_city");
					if (speaker_city != null && speaker_city.length() > 0) {
						speaker.setAttendee_city(speaker_city);
					}

					String speaker_country = jsonSpeaker
							.getString("attendee_country");
					if (speaker_country != null && speaker_country.length() > 0) {
						speaker.setAttendee_country(speaker_country);
					} else {
						speaker.setAttendee_country(" ");
					}

					String speaker_description = jsonSpeaker
							.getString("attendee_description");
					if (speaker_description != null
							&& speaker_description.length() > 0) {
						speaker.setAttendee_description(speaker_description);
					} else {
						speaker.setAttendee_description(" ");
					}

					String attendee_type = jsonSpeaker
							.getString("attendee_type");
					if (attendee_type != null && attendee_type.length() > 0) {
						speaker.setAttendee_type(attendee_type);
					}

					String first_name = jsonSpeaker.getString("first_name");
					if (first_name != null && first_name.length() > 0) {
						speaker.setFirst_name(first_name);
					} else {
						speaker.setFirst_name(" ");
					}

					String last_name = jsonSpeaker.getString("last_name");
					if (last_name != null && last_name.length() > 0) {
						speaker.setLast_name(last_name);
					} else {
						speaker.setLast_name(" ");
					}

					String gcm_reg_id = jsonSpeaker.getString("gcm_reg_id");
					if (gcm_reg_id != null && gcm_reg_id.length() > 0) {
						speaker.setGcm_reg_id(gcm_reg_id);
					} else {
						// Like the image, an empty registration id is stored as the text "null".
						speaker.setGcm_reg_id("null");
					}

					String mobile_os = jsonSpeaker.getString("mobile_os");
					if (mobile_os != null && mobile_os.length() > 0) {
						speaker.setMobile_os(mobile_os);
					}

					String speaker_email = jsonSpeaker
							.getString("attendee_email");
					if (speaker_email != null && speaker_email.length() > 0) {
						speaker.setAttendee_email(speaker_email);
					}

					String speaker_company = jsonSpeaker
							.getString("attendee_company");
					if (speaker_company != null
							&& speaker_company.length() > 0) {
						speaker.setAttendee_company(speaker_company);
					} else {
						speaker.setAttendee_company(" ");
					}

					String speaker_designation = jsonSpeaker
							.getString("attendee_designation");
					if (speaker_designation != null
							&& speaker_designation.length() > 0) {
						speaker.setAttendee_designation(speaker_designation);
					} else {
						speaker.setAttendee_designation(" ");
					}

					String speaker_phone = jsonSpeaker
							.getString("attendee_phone");
					if (speaker_phone != null && speaker_phone.length() > 0) {
						speaker.setAttendee_phone(speaker_phone);
					}

					String spk_session_id = jsonSpeaker
							.getString("spk_session_id");
					if (spk_session_id != null && spk_session_id.length() > 0) {
						speaker.setSpk_session_id(spk_session_id);
					}
					String total_rating = jsonSpeaker
							.getString("total_rating");
					if (total_rating != null && total_rating.length() > 0) {
						speaker.setTotal_rating(total_rating);
					}
					String average_rating = jsonSpeaker
							.getString("average_rating");
					if (average_rating != null && average_rating.length() > 0) {
						speaker.setAverage_rating(average_rating);
					}
					
					String specific_rating = jsonSpeaker
							.getString("specific_rating");
					if (specific_rating != null && specific_rating.length() > 0) {
						speaker.setSpecific_rating(specific_rating);
					}

					// This is the only key guarded by has(), so it may be missing; both a missing
					// key and an empty value give "NO".
					if (jsonSpeaker.has("save_my_profile") ) {
						String save_my_profile = jsonSpeaker.getString("save_my_profile");
						if (save_my_profile != null && save_my_profile.length() > 0) {
							speaker.setSave_my_profile(save_my_profile);
						} else {
							speaker.setSave_my_profile("NO");
						}
					}
					else {
						speaker.setSave_my_profile("NO");
					}
					
					// Reached only when every required key was read, so partly parsed speakers
					// never enter the list.
					speakerList.add(speaker);
				}

			} catch (JSONException e) {
				// Printed and swallowed; speakers added before the failing element are still
				// returned.
				e.printStackTrace();
			}
		} else {
			// Null input is only logged and the empty list is returned.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return speakerList;
	}

}
