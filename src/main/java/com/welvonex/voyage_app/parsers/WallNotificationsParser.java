/*
 * Turns a wall reply into a list of WallNotifications. It parses the string, takes the
 * wall_notification_list array, and copies fourteen string keys per element onto a new object
 * appended in array order. Failures are printed, and the elements read before the failure are
 * returned, so callers always receive a list.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.WallNotifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "wall_notification_list" array into WallNotifications objects, one per element, in
 * array order.
 */
public class WallNotificationsParser {

	private static final String TAG_WALL_NOTIFICATION_LIST = "wall_notification_list";

	/**
	 * These are instance fields that each call resets. A list handed out earlier stays as it was,
	 * but concurrent calls on one parser share these fields.
	 */
	ArrayList<WallNotifications> wallNotificationList;
	JSONObject jsonObj = null;
	JSONArray jsonArray = null;
	WallNotifications wallNotifications;

	/**
	 * Returns an empty list for null input; every key is required, and the first element that
	 * lacks one ends the loop (the elements before it are kept). An empty value leaves the field
	 * at its default.
	 */
	public ArrayList<WallNotifications> wallNotification_Parser(String jsonStr) {
		// A new list every call, so results never accumulate across parses.
		wallNotificationList = new ArrayList<WallNotifications>();

		if (jsonStr != null) {
			try {
				// Input that is not a JSON object, or that lacks the array, throws and ends with
				// an empty list.
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				jsonArray = jsonObj.getJSONArray(TAG_WALL_NOTIFICATION_LIST);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonWallData = jsonArray.getJSONObject(i);
					wallNotifications = new WallNotifications();

					// Android's getString throws if the key is absent and gives "null" for a JSON
					// null. Every key below is required.
					String notification_id = jsonWallData.getString("notification_id");
					if (notification_id.length() > 0)
						wallNotifications.setNotification_id(notification_id);

					String notification_type = jsonWallData.getString("notification_type");
					if (notification_type.length() > 0)
						wallNotifications.setNotification_type(notification_type);

					String notification_content = jsonWallData.getString("notification_content");
					if (notification_content.length() > 0)
						wallNotifications.setNotification_content(notification_content);

					// getString runs before isNull, so a missing image_status key still throws.
					// For a JSON null it returns "null", which is not empty, and the isNull test
					// is what keeps that out.
					String image_status = jsonWallData.getString("image_status");
					// A post without a caption (JSON null) keeps no caption.
					if (image_status.length() > 0 && !jsonWallData.isNull("image_status"))
						wallNotifications.setImage_status(image_status);

					String notification_date = jsonWallData.getString("notification_date");
					if (notification_date.length() > 0)
						wallNotifications.setNotification_date(notification_date);

					String object_id = jsonWallData.getString("object_id");
					if (object_id.length() > 0)
						wallNotifications.setObject_id(object_id);

					String type_of_user = jsonWallData.getString("type_of_user");
					if (type_of_user.length() > 0)
						wallNotifications.setType_of_user(type_of_user);

					// like is stored as the server's text, not as a boolean.
					String like = jsonWallData.getString("like");
					if (like.length() > 0)
						wallNotifications.setLike(like);

					// The counts stay strings: "12" is stored as "12", and a non-numeric value is
					// not rejected.
					String total_likes = jsonWallData.getString("total_likes");
					if (total_likes.length() > 0)
						wallNotifications.setTotalLikes(total_likes);

					String total_comment = jsonWallData.getString("total_comment");
					if (total_comment.length() > 0)
						wallNotifications.setTotalComment(total_comment);

					String photo = jsonWallData.getString("photo");
					if (photo.length() > 0)
						wallNotifications.setPhoto(photo);

					String attendee_name = jsonWallData.getString("attendee_name");
					if (attendee_name.length() > 0)
						wallNotifications.setAttendee_name(attendee_name);

					String designation = jsonWallData.getString("designation");
					if (designation.length() > 0)
						wallNotifications.setDesignation(designation);

					String company_name = jsonWallData.getString("company_name");
					if (company_name.length() > 0)
						wallNotifications.setCompany_name(company_name);

					// This is reached only after every key is read, so an element missing one is
					// left out, and so is everything after it.
					wallNotificationList.add(wallNotifications);
				}
			} catch (JSONException e) {
				// One catch for the whole loop, so the first bad element ends the parse.
				e.printStackTrace();
			}
		} else {
			// Null input is logged, and the empty list is returned.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return wallNotificationList;
	}
}
