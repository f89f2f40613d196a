/*
 * Turns a server reply into a list of UserNotifications. It parses the string, takes the
 * notification_list array, and for each element copies seventeen string keys onto a new object
 * before appending it. Missing keys, a missing array or input that is not JSON are printed and end
 * the parse early. What was built up to that point is returned, so the result is a list, possibly
 * empty, and not null.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.UserNotifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "notification_list" array into UserNotifications objects, one per element, in array
 * order.
 */
public class UserNotificationParser {

	private static final String TAG_NOTIFICATION_LIST = "notification_list";

	/**
	 * These are shared instance fields reset by each call. A list returned earlier keeps its
	 * contents, but two parses running at once on one parser would interfere.
	 */
	ArrayList<UserNotifications> userNotificationList;
	JSONObject jsonObj = null;
	JSONArray jsonArray = null;
	UserNotifications userNotifications;

	/**
	 * Returns an empty list for null input; every key is required, and the first element that
	 * lacks one ends the loop (the elements before it are kept). An empty value leaves the field
	 * at its default, except an empty designation, which becomes " " (the list's "none").
	 */
	public ArrayList<UserNotifications> userNotification_Parser(String jsonStr) {
		// A new list per call, so a second parse starts empty.
		userNotificationList = new ArrayList<UserNotifications>();

		if (jsonStr != null) {
			try {
				// The first step that can throw: a reply that is not a JSON object ends the call
				// with the empty list.
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				jsonArray = jsonObj.getJSONArray(TAG_NOTIFICATION_LIST);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonNotification = jsonArray.getJSONObject(i);
					userNotifications = new UserNotifications();

					// Android's getString throws on a missing key and turns a JSON null into the
					// text "null", which is non-empty and would be stored as is.
					String notification_id = jsonNotification.getString("notification_id");
					if (notification_id.length() > 0)
						userNotifications.setNotification_id(notification_id);

					String notification_type = jsonNotification.getString("notification_type");
					if (notification_type.length() > 0)
						userNotifications.setNotification_type(notification_type);

					String notification_date = jsonNotification.getString("notification_date");
					if (notification_date.length() > 0)
						userNotifications.setNotification_date(notification_date);

					String notification_content = jsonNotification.getString("notification_content");
					if (notification_content.length() > 0)
						userNotifications.setNotification_content(notification_content);

					String notification_post_id = jsonNotification.getString("notification_post_id");
					if (notification_post_id.length() > 0)
						userNotifications.setNotification_post_id(notification_post_id);

					String organizer_name = jsonNotification.getString("organizer_name");
					if (organizer_name.length() > 0)
						userNotifications.setOrganizer_name(organizer_name);

					String organizer_photo = jsonNotification.getString("organizer_photo");
					if (organizer_photo.length() > 0)
						userNotifications.setOrganizer_photo(organizer_photo);

					// Ids, names and photo values are kept as the text the server sent. Nothing
					// here checks their format.
					String attendee_id = jsonNotification.getString("attendee_id");
					if (attendee_id.length() > 0)
						userNotifications.setAttendee_id(attendee_id);

					String attendee_name = jsonNotification.getString("attendee_name");
					if (attendee_name.length() > 0)
						userNotifications.setAttendee_name(attendee_name);

					String photo = jsonNotification.getString("photo");
					if (photo.length() > 0)
						userNotifications.setPhoto(photo);

					// Because of the else branch, designation is the one field set on every
					// element that gets added.
					String designation = jsonNotification.getString("designation");
					if (designation.length() > 0)
						userNotifications.setDesignation(designation);
					else
						userNotifications.setDesignation(" ");

					// approve, like the other flags, stays a string. No value is checked against a
					// fixed set.
					String approve = jsonNotification.getString("approve");
					if (approve.length() > 0)
						userNotifications.setApprove(approve);

					String meeting_id = jsonNotification.getString("meeting_id");
					if (meeting_id.length() > 0)
						userNotifications.setMeeting_id(meeting_id);

					// The start and end times are stored unparsed, so whatever text arrives is
					// what the screens get.
					String start_time = jsonNotification.getString("start_time");
					if (start_time.length() > 0)
						userNotifications.setStart_time(start_time);

					String end_time = jsonNotification.getString("end_time");
					if (end_time.length() > 0)
						userNotifications.setEnd_time(end_time);

					String object_id = jsonNotification.getString("object_id");
					if (object_id.length() > 0)
						userNotifications.setObject_id(object_id);

					String object_type = jsonNotification.getString("object_type");
					if (object_type.length() > 0)
						userNotifications.setObject_type(object_type);

					// This is reached only once all seventeen keys are read, so a partly read
					// element is never in the list.
					userNotificationList.add(userNotifications);
				}
			} catch (JSONException e) {
				// Printed, not rethrown. The caller cannot tell a failed parse from a reply with
				// fewer elements.
				e.printStackTrace();
			}
		} else {
			// A null reply, as a failed service call gives, is logged here, and the empty list is
			// returned.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return userNotificationList;
	}
}
