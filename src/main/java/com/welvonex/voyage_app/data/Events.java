/*
 * A row of DBHelper's event_info table: twelve String properties, each defaulting to "" and each a
 * TEXT column of the same name. DBHelper copies them in and out through these getters and setters.
 */
package com.welvonex.voyage_app.data;

public class Events {
	/**
	 * A property is mapped only if DBHelper lists its column name. Renaming a getter or setter
	 * here without changing that list makes DBHelper's static initialization fail, because its
	 * Table constructor throws IllegalStateException when a method is missing.
	 */
	private String event_id = "";
	private String event_name = "";
	private String event_description = "";
	/**
	 * event_start and event_end are plain strings; nothing here checks their format or that the
	 * end comes after the start.
	 */
	private String event_start = "";
	private String event_end = "";
	private String event_city = "";
	private String contact_email = "";
	private String website = "";
	private String event_location = "";
	/**
	 * Latitude and longitude are kept as unparsed strings, so any numeric check falls to the code
	 * that reads them.
	 */
	private String event_latitude = "";
	private String event_longitude = "";
	private String event_logo = "";

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getEvent_name() {
		return event_name;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public String getEvent_description() {
		return event_description;
	}

	public void setEvent_description(String event_description) {
		this.event_description = event_description;
	}

	public String getEvent_start() {
		return event_start;
	}

	public void setEvent_start(String event_start) {
		this.event_start = event_start;
	}

	public String getEvent_end() {
		return event_end;
	}

	public void setEvent_end(String event_end) {
		this.event_end = event_end;
	}

	public String getEvent_city() {
		return event_city;
	}

	public void setEvent_city(String event_city) {
		this.event_city = event_city;
	}

	public String getContact_email() {
		return contact_email;
	}

	public void setContact_email(String contact_email) {
		this.contact_email = contact_email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEvent_location() {
		return event_location;
	}

	public void setEvent_location(String event_location) {
		this.event_location = event_location;
	}

	public String getEvent_latitude() {
		return event_latitude;
	}

	public void setEvent_latitude(String event_latitude) {
		this.event_latitude = event_latitude;
	}

	public String getEvent_longitude() {
		return event_longitude;
	}

	public void setEvent_longitude(String event_longitude) {
		this.event_longitude = event_longitude;
	}

	public String getEvent_logo() {
		return event_logo;
	}

	public void setEvent_logo(String event_logo) {
		this.event_logo = event_logo;
	}
}
