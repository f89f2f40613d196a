/*
 * Reads the single "user_data" object from a JSON response string into one UserProfile.
 * UserData_Parser creates a new profile per call, copies each key with getString, and fills many
 * fields with a placeholder (a space, the text "null", an empty string or "NO") when the value is
 * empty. Keys read without a has() check are required: a missing one throws, the catch prints it,
 * and the profile comes back with only the fields set before that key. Null input returns a
 * profile on which no setter was called.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.utility.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileParser {

	private static final String USER_PROFILE_LIST = "user_data";

	JSONObject userJsonObject = null;
	Constants constant = new Constants();
	UserProfile userProfile;

	public UserProfile UserData_Parser(String jsonStr) {

		// Created before the null check, so the method never returns null.
		userProfile = new UserProfile();
		if (jsonStr != null) {
			try {
				userJsonObject = new JSONObject(jsonStr);

				// getJSONObject throws when "user_data" is missing or not an object, leaving the
				// profile with nothing set.
				JSONObject user = userJsonObject
						.getJSONObject(USER_PROFILE_LIST);

				// attendee_id through attendee_type are read without has(), so each must be
				// present or reading stops at that key.
				String attendee_id = user.getString("attendee_id");
				if (attendee_id != null && attendee_id.length() > 0) {
					userProfile.setAttendee_id(attendee_id);
				}
				String api_access_token = user.getString("api_access_token");
				if (api_access_token != null && api_access_token.length() > 0) {
					userProfile.setApi_access_token(api_access_token);
				}
				String user_email = user.getString("email");
				if (user_email != null && user_email.length() > 0) {
					userProfile.setEmail(user_email);
				}
				String user_password = user.getString("password");
				if (user_password != null && user_password.length() > 0) {
					userProfile.setPassword(user_password);
				}
				String user_gcm_id = user.getString("gcm_reg_id");
				if (user_gcm_id != null && user_gcm_id.length() > 0) {
					userProfile.setGcm_reg_id(user_gcm_id);
				} else {
					// An empty registration id is stored as the text "null", as SpeakerParser
					// does.
					userProfile.setGcm_reg_id("null");
				}
				String mobile_os = user.getString("mobile_os");
				if (mobile_os != null && mobile_os.length() > 0) {
					userProfile.setMobile_os(mobile_os);
				}
				String user_id = user.getString("user_id");
				if (user_id != null && user_id.length() > 0) {
					userProfile.setUser_id(user_id);
				}
				String first_name = user.getString("first_name");
				if (first_name != null && first_name.length() > 0) {
					userProfile.setFirst_name(first_name);
				} else {
					// First and last name, company, designation, description, city, country,
					// mobile, status, passcode and type fall back to a single space when empty.
					userProfile.setFirst_name(" ");
				}
				String last_name = user.getString("last_name");
				if (last_name != null && last_name.length() > 0) {
					userProfile.setLast_name(last_name);
				} else {
					userProfile.setLast_name(" ");
				}
				String company_name = user.getString("company_name");
				if (company_name != null && company_name.length() > 0) {
					userProfile.setCompany_name(company_name);
				} else {
					userProfile.setCompany_name(" ");
				}
				String designation = user.getString("designation");
				if (designation != null && designation.length() > 0) {
					userProfile.setDesignation(designation);
				} else {
					userProfile.setDesignation(" ");
				}
				String photo = user.getString("photo");
				if (photo != null && photo.length() > 0) {
					userProfile.setPhoto(photo);
				} else {
					// An empty photo is stored as the text "null" rather than a space.
					userProfile.setPhoto("null");
				}
				String description = user.getString("description");
				if (description != null && description.length() > 0) {
					userProfile.setDescription(description);
				} else {
					userProfile.setDescription(" ");
				}
				String city = user.getString("city");
				if (city != null && city.length() > 0) {
					userProfile.setCity(city);
				} else {
					userProfile.setCity(" ");
				}
				String country = user.getString("country");
				if (country != null && country.length() > 0) {
					userProfile.setCountry(country);
				} else {
					userProfile.setCountry(" ");
				}
				String mobile_no = user.getString("attendee_mobile");
				if (mobile_no != null && mobile_no.length() > 0) {
					userProfile.setAttendee_mobile(mobile_no);
				} else {
					userProfile.setAttendee_mobile(" ");
				}
				String attendee_status = user.getString("attendee_status");
				if (attendee_status != null && attendee_status.length() > 0) {
					userProfile.setAttendee_status(attendee_status);
				} else {
					userProfile.setAttendee_status(" ");
				}
				String attendee_passcode = user.getString("attendee_passcode");
				if (attendee_passcode != null && attendee_passcode.length() > 0) {
					userProfile.setAttendee_passcode(attendee_passcode);
				} else {
					userProfile.setAttendee_passcode(" ");
				}
				String attendee_type = user.getString("attendee_type");
				if (attendee_type != null && attendee_type.length() > 0) {
					userProfile.setAttendee_type(attendee_type);
				} else {
					userProfile.setAttendee_type(" ");
				}
				
				// ar_number, room_detail and room_mate_detail are optional: an absent key and an
				// empty value both give a single space.
				if (user.has("ar_number")) {
					String ar_number = user.getString("ar_number");
					if (ar_number != null && ar_number.length() > 0) {
						userProfile.setAr_number(ar_number);
					} else {
						userProfile.setAr_number(" ");
					}
				}else {
					userProfile.setAr_number(" ");
				}

				if (user.has("room_detail")) {
					String room_detail = user.getString("room_detail");
					if (room_detail != null && room_detail.length() > 0) {
						userProfile.setRoom_detail(room_detail);
					} else {
						userProfile.setRoom_detail(" ");
					}
				}else {
					userProfile.setRoom_detail(" ");
				}
				
				
				if (user.has("room_mate_detail")) {
					String room_mate_detail = user.getString("room_mate_detail");
					if (room_mate_detail != null && room_mate_detail.length() > 0) {
						userProfile.setRoom_mate_detail(room_mate_detail);
					} else {
						userProfile.setRoom_mate_detail(" ");
					}
				}else {
					userProfile.setRoom_mate_detail(" ");
				}
				// top_management falls back to an empty string instead of a space, whether the key
				// is absent or its value is empty.
				if (user.has("top_management")) {
					String top_management = user.getString("top_management");
					if (top_management != null && top_management.length() > 0) {
						userProfile.setTop_management(top_management);
					} else {
						userProfile.setTop_management("");
					}
				}
				else {
					userProfile.setTop_management("");
				}
				// There is no outer else here, so when save_my_profile is absent its setter is
				// never called, while SpeakerParser sets "NO" in that case.
				if (user.has("save_my_profile")) {
					String save_my_profile = user.getString("save_my_profile");
					if (save_my_profile != null && save_my_profile.length() > 0) {
						userProfile.setSave_my_profile(save_my_profile);
					} else {
						userProfile.setSave_my_profile("NO");
					}
				}
				

			} catch (JSONException e) {
				// Printed and swallowed; the profile keeps the fields set before the failing key.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		// Returned in every path, possibly only partly filled.
		return userProfile;

	}

}
