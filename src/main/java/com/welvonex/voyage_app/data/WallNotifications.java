/*
 * A row of DBHelper's wall_notifications table: fourteen String properties copied to and from TEXT
 * columns of the same names. The class is Serializable, which Java serialization accepts because
 * every field is a String.
 */
package com.welvonex.voyage_app.data;

import java.io.Serializable;

public class WallNotifications implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * notification_id has no unique constraint in the table, so the same post inserted twice is
	 * kept twice.
	 */
	private String notification_id = "";
	private String notification_type = "";
	private String notification_content = "";
	/**
	 * image_status is the only field without a "" default. A new instance returns null from
	 * getImage_status, and DBHelper stores that as SQL NULL and reads it back as null.
	 */
	private String image_status; // null: no caption
	private String notification_date = "";
	private String object_id = "";
	private String type_of_user = "";
	private String like = "";
	/**
	 * totalLikes and totalComment are camel-case, so their columns carry those exact names, and
	 * DBHelper finds getTotalLikes and setTotalLikes by capitalising only the first letter.
	 */
	private String totalLikes = "";
	private String totalComment = "";
	private String photo = "";
	private String attendee_name = "";
	private String designation = "";
	private String company_name = "";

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

	public String getNotification_content() {
		return notification_content;
	}

	public void setNotification_content(String notification_content) {
		this.notification_content = notification_content;
	}

	public String getImage_status() {
		return image_status;
	}

	public void setImage_status(String image_status) {
		this.image_status = image_status;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public void setNotification_date(String notification_date) {
		this.notification_date = notification_date;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getType_of_user() {
		return type_of_user;
	}

	public void setType_of_user(String type_of_user) {
		this.type_of_user = type_of_user;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAttendee_name() {
		return attendee_name;
	}

	public void setAttendee_name(String attendee_name) {
		this.attendee_name = attendee_name;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
}
