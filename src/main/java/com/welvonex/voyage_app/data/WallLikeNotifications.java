/*
 * Holds an attendee_name and an attendee_image, both empty until set. Unlike the wall post and
 * comment classes, DBHelper has no table for it.
 */
package com.welvonex.voyage_app.data;

public class WallLikeNotifications {
	private String attendee_name = "";
	private String attendee_image = "";

	public String getAttendee_name() {
		return attendee_name;
	}

	public void setAttendee_name(String attendee_name) {
		this.attendee_name = attendee_name;
	}

	public String getAttendee_image() {
		return attendee_image;
	}

	public void setAttendee_image(String attendee_image) {
		this.attendee_image = attendee_image;
	}
}
