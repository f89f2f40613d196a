/*
 * A row of DBHelper's user_notifications table: seventeen String properties, each starting as ""
 * and each copied to and from a TEXT column of the same name through its get and set pair.
 * getUserMessages rebuilds these objects in insertion order, calling every setter with its
 * column's value.
 */
package com.welvonex.voyage_app.data;

public class UserNotifications {
	/**
	 * notification_id is an ordinary column with no key or unique constraint, so inserting the
	 * same notification twice leaves two rows.
	 */
	private String notification_id = "";
	/**
	 * A null set on any field is stored as SQL NULL and read back as null, which replaces the ""
	 * default.
	 */
	private String notification_type = "";
	private String notification_date = "";
	private String notification_content = "";
	private String notification_post_id = "";
	private String organizer_name = "";
	private String organizer_photo = "";
	private String attendee_id = "";
	private String attendee_name = "";
	private String photo = "";
	private String designation = "";
	/**
	 * approve is a free string, not a boolean, so any value the setter receives is kept as it is.
	 */
	private String approve = "";
	/**
	 * meeting_id, start_time and end_time are plain strings; nothing here parses the times or
	 * checks that the end comes after the start.
	 */
	private String meeting_id = "";
	private String start_time = "";
	private String end_time = "";
	/**
	 * object_id and object_type are independent strings; nothing here checks that they are set
	 * together.
	 */
	private String object_id = "";
	private String object_type = "";

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public String getNotification_type() {
		return notification_type;
	}

	public void setNotification_type(String notification_type) {
		this.notification_type = notification_type;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public void setNotification_date(String notification_date) {
		this.notification_date = notification_date;
	}

	public String getNotification_content() {
		return notification_content;
	}

	public void setNotification_content(String notification_content) {
		this.notification_content = notification_content;
	}

	public String getNotification_post_id() {
		return notification_post_id;
	}

	public void setNotification_post_id(String notification_post_id) {
		this.notification_post_id = notification_post_id;
	}

	public String getOrganizer_name() {
		return organizer_name;
	}

	public void setOrganizer_name(String organizer_name) {
		this.organizer_name = organizer_name;
	}

	public String getOrganizer_photo() {
		return organizer_photo;
	}

	public void setOrganizer_photo(String organizer_photo) {
		this.organizer_photo = organizer_photo;
	}

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getAttendee_name() {
		return attendee_name;
	}

	public void setAttendee_name(String attendee_name) {
		this.attendee_name = attendee_name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getApprove() {
		return approve;
	}

	public void setApprove(String approve) {
		this.approve = approve;
	}

	public String getMeeting_id() {
		return meeting_id;
	}

	public void setMeeting_id(String meeting_id) {
		this.meeting_id = meeting_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}
}
