/*
 * A row of DBHelper's speaker_questions table: twelve String properties defaulting to "". DBHelper
 * copies eleven of them to and from TEXT columns of the same names through the get and set pairs.
 */
package com.welvonex.voyage_app.data;

public class Question {
	private String id = "";
	private String question = "";
	/**
	 * speaker_id is not in DBHelper's column list for this class, so a Question read from the
	 * cache keeps it as "" while speaker_name is restored. DBHelper maps a column only through a
	 * get and set pair.
	 */
	private String speaker_id = "";
	private String speaker_name = "";
	private String created = "";
	/**
	 * The attendee fields are stored exactly as given; nothing here checks that they all describe
	 * the same attendee.
	 */
	private String attendee_id = "";
	private String attendee_name = "";
	private String attendee_image = "";
	private String attendee_company = "";
	private String attendee_designation = "";
	/**
	 * like and total_likes are strings like every other field; nothing here parses them or checks
	 * them as numbers.
	 */
	private String like = "";
	private String total_likes = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setSpeaker_id(String speaker_id) {
		this.speaker_id = speaker_id;
	}

	public String getSpeaker_name() {
		return speaker_name;
	}

	public void setSpeaker_name(String speaker_name) {
		this.speaker_name = speaker_name;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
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

	public String getAttendee_image() {
		return attendee_image;
	}

	public void setAttendee_image(String attendee_image) {
		this.attendee_image = attendee_image;
	}

	public String getAttendee_company() {
		return attendee_company;
	}

	public void setAttendee_company(String attendee_company) {
		this.attendee_company = attendee_company;
	}

	public String getAttendee_designation() {
		return attendee_designation;
	}

	public void setAttendee_designation(String attendee_designation) {
		this.attendee_designation = attendee_designation;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getTotal_likes() {
		return total_likes;
	}

	public void setTotal_likes(String total_likes) {
		this.total_likes = total_likes;
	}
}
