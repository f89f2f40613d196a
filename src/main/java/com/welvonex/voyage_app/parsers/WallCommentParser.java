/*
 * Turns a JSON response string into a list of WallCommentNotifications, one for each element of
 * its "comment_data_list" array. Each element's nine string fields are read with getString. A
 * field is copied into a new notification only when it is non-empty. JSON errors are caught and
 * printed as a stack trace, and the list built so far is still returned, so callers get an empty
 * or partial list rather than an exception.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.WallCommentNotifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallCommentParser {

	/**
	 * Replaced by a new list at the start of every wallComment_Parser call, so a list handed back
	 * by an earlier call is not changed by later calls.
	 */
	ArrayList<WallCommentNotifications> wallCommentList;
	JSONObject jsonObj = null;
	JSONArray jsonCommentUserData = null;
	private static final String TAG_WALL_COMMENT_USER_DATA = "comment_data_list";

	WallCommentNotifications wallCommentNotifications;

	/**
	 * Returns an empty list for null input, or when the top-level object or its array can't be
	 * read. For example, if the array has three elements and the second lacks "photo", getString
	 * throws on that key and the result holds only the first element.
	 */
	public ArrayList<WallCommentNotifications> wallComment_Parser(String jsonStr) {
		wallCommentList = new ArrayList<WallCommentNotifications>();

		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				jsonCommentUserData = jsonObj
						.getJSONArray(TAG_WALL_COMMENT_USER_DATA);

				for (int i = 0; i < jsonCommentUserData.length(); i++) {
					JSONObject jsonWallData = jsonCommentUserData
							.getJSONObject(i);
					wallCommentNotifications = new WallCommentNotifications();

					String comment_id = jsonWallData.getString("comment_id");
					// An empty string skips the setter, so that field stays unset on the
					// notification.
					if (!comment_id.equalsIgnoreCase("")
							&& !comment_id.equalsIgnoreCase(null))
						wallCommentNotifications.setComment_id(comment_id);

					String notification_id = jsonWallData
							.getString("notification_id");
					if (!notification_id.equalsIgnoreCase("")
							&& !notification_id.equalsIgnoreCase(null))
						wallCommentNotifications
								.setNotification_id(notification_id);

					String comment = jsonWallData.getString("comment");
					if (!comment.equalsIgnoreCase("")
							&& !comment.equalsIgnoreCase(null))
						wallCommentNotifications.setComment(comment);

					String user_type = jsonWallData.getString("user_type");
					if (!user_type.equalsIgnoreCase("")
							&& !user_type.equalsIgnoreCase(null))
						wallCommentNotifications.setUser_type(user_type);

					String attendee_id = jsonWallData.getString("attendee_id");
					if (!attendee_id.equalsIgnoreCase("")
							&& !attendee_id.equalsIgnoreCase(null))
						wallCommentNotifications.setAttendee_id(attendee_id);

					String event_id = jsonWallData.getString("event_id");
					if (!event_id.equalsIgnoreCase("")
							&& !event_id.equalsIgnoreCase(null))
						wallCommentNotifications.setEvent_id(event_id);

					String created = jsonWallData.getString("created");
					if (!created.equalsIgnoreCase("")
							&& !created.equalsIgnoreCase(null))
						wallCommentNotifications.setCreated(created);

					String photo = jsonWallData.getString("photo");
					if (!photo.equalsIgnoreCase("")
							&& !photo.equalsIgnoreCase(null))
						wallCommentNotifications.setPhoto(photo);

					String name = jsonWallData.getString("name");
					if (!name.equalsIgnoreCase("")
							&& !name.equalsIgnoreCase(null))
						wallCommentNotifications.setName(name);

					// Reached only after all nine reads succeed, so an element that throws partway
					// is never added.
					wallCommentList.add(wallCommentNotifications);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return wallCommentList;
	}

}
