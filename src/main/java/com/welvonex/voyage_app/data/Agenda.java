/*
 * Holds one agenda session as plain String fields, each with a getter and a setter. The fields
 * cover session name, description, date and times, event id, one speaker's details and track name,
 * plus star, total_user, user_id, feedback_comment and rated. Every field starts as an empty
 * string, so a freshly built Agenda returns no null until a setter stores one. It is Serializable,
 * so it can be put into Intent extras or a Bundle.
 */
package com.welvonex.voyage_app.data;

import java.io.Serializable;

public class Agenda implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so compatible
	 * changes keep stored Agendas readable.
	 */
	private static final long serialVersionUID = 1L;
	private String session_id = "";
	private String session_name = "";
	private String session_description = "";
	/**
	 * Times are kept as text and shown as given; AgendaListAdapter joins start and end with " - ".
	 */
	private String session_start_time = "";
	private String session_end_time = "";
	/**
	 * The date is text too; nothing here parses or checks its format.
	 */
	private String session_date = "";
	private String event_id = "";
	private String session_profile = "";
	/**
	 * Numeric-looking values such as star and total_user are strings. Arithmetic needs parsing
	 * first, and the empty default makes Integer.parseInt throw NumberFormatException.
	 */
	private String star = "";
	private String total_user = "";
	/**
	 * Speaker fields hold a single speaker per session record.
	 */
	private String speaker_id = "";
	private String speaker_name = "";
	private String speaker_description = "";
	private String speaker_photo = "";
	private String speaker_profile = "";
	private String speaker_city = "";
	private String speaker_country = "";
	private String speaker_website = "";
	private String user_id = "";
	private String track_name = "";
	private String feedback_comment = "";
	private String rated = "";

	public String getSession_id() {
		return session_id;
	}

	/**
	 * Setters store the value as passed, with no trimming or null check; passing null replaces the
	 * empty default.
	 */
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getSession_name() {
		return session_name;
	}

	public void setSession_name(String session_name) {
		this.session_name = session_name;
	}

	public String getSession_description() {
		return session_description;
	}

	public void setSession_description(String session_description) {
		this.session_description = session_description;
	}

	public String getSession_start_time() {
		return session_start_time;
	}

	public void setSession_start_time(String session_start_time) {
		this.session_start_time = session_start_time;
	}

	public String getSession_end_time() {
		return session_end_time;
	}

	public void setSession_end_time(String session_end_time) {
		this.session_end_time = session_end_time;
	}

	public String getSession_date() {
		return session_date;
	}

	public void setSession_date(String session_date) {
		this.session_date = session_date;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getSession_profile() {
		return session_profile;
	}

	public void setSession_profile(String session_profile) {
		this.session_profile = session_profile;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getTotal_user() {
		return total_user;
	}

	public void setTotal_user(String total_user) {
		this.total_user = total_user;
	}

	public String getSpeaker_id() {
		return speaker_id;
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

	public String getSpeaker_description() {
		return speaker_description;
	}

	public void setSpeaker_description(String speaker_description) {
		this.speaker_description = speaker_description;
	}

	public String getSpeaker_photo() {
		return speaker_photo;
	}

	public void setSpeaker_photo(String speaker_photo) {
		this.speaker_photo = speaker_photo;
	}

	public String getSpeaker_profile() {
		return speaker_profile;
	}

	public void setSpeaker_profile(String speaker_profile) {
		this.speaker_profile = speaker_profile;
	}

	public String getSpeaker_city() {
		return speaker_city;
	}

	public void setSpeaker_city(String speaker_city) {
		this.speaker_city = speaker_city;
	}

	public String getSpeaker_country() {
		return speaker_country;
	}

	public void setSpeaker_country(String speaker_country) {
		this.speaker_country = speaker_country;
	}

	public String getSpeaker_website() {
		return speaker_website;
	}

	public void setSpeaker_website(String speaker_website) {
		this.speaker_website = speaker_website;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTrack_name() {
		return track_name;
	}

	public void setTrack_name(String track_name) {
		this.track_name = track_name;
	}

	public String getFeedback_comment() {
		return feedback_comment;
	}

	public void setFeedback_comment(String feedback_comment) {
		this.feedback_comment = feedback_comment;
	}

	public String getRated() {
		return rated;
	}

	public void setRated(String rated) {
		this.rated = rated;
	}
}
