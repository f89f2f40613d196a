/*
 * A row of DBHelper's event_list table, with five String properties defaulting to "". DBHelper
 * keeps these rows when clearEventTables runs and drops them only in clearAllTables.
 */
package com.welvonex.voyage_app.data;

public class EventList {
	private String event_id = "";
	/**
	 * name and location are the two columns that getSearchEventListDetails matches, ignoring case.
	 */
	private String name = "";
	private String event_start = "";
	private String location = "";
	private String logo = "";

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvent_start() {
		return event_start;
	}

	public void setEvent_start(String event_start) {
		this.event_start = event_start;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
