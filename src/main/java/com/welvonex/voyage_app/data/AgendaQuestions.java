/*
 * A row of DBHelper's agenda_questions table, with nine String properties that each start as the
 * empty string. DBHelper maps each property to a TEXT column of the same name through its get and
 * set pair.
 */
package com.welvonex.voyage_app.data;

public class AgendaQuestions {
	/**
	 * Every field defaults to "". A value set to null is stored as SQL NULL and comes back from
	 * DBHelper as null, not as the default.
	 */
	private String id = "";
	private String session_id = "";
	private String attendee_id = "";
	private String event_id = "";
	private String question = "";
	private String created_date = "";
	private String pvt_org_id = "";
	/**
	 * DBHelper reaches this field through getLike and setLike under the column name like, which it
	 * quotes in its SQL.
	 */
	private String like = "";
	private String total_likes = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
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

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public String getPvt_org_id() {
		return pvt_org_id;
	}

	public void setPvt_org_id(String pvt_org_id) {
		this.pvt_org_id = pvt_org_id;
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
