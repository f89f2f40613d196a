/*
 * A row of DBHelper's wall_comments table: nine String properties, each starting as "" and copied
 * to and from a TEXT column of the same name.
 */
package com.welvonex.voyage_app.data;

public class WallCommentNotifications {
	private String comment_id = "";
	/**
	 * getCommentList returns the comments of all posts in one list, and this class does no
	 * grouping. Any per-post view has to filter on a field such as notification_id.
	 */
	private String notification_id = "";
	private String comment = "";
	private String user_type = "";
	private String attendee_id = "";
	private String event_id = "";
	/**
	 * created is a plain string; DBHelper orders rows by insertion, not by this value.
	 */
	private String created = "";
	private String photo = "";
	private String name = "";

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getAttendee_id() {
		return attendee_id;
	}

	public void setAttendee_id(String attendee_id) {
		this.attendee_id = attendee_id;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
