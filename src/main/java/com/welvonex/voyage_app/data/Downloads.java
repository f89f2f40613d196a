/*
 * Holds three String properties, each starting as the empty string. DBHelper has no table for this
 * class, so it is never cached there.
 */
package com.welvonex.voyage_app.data;

public class Downloads {
	private String event_id = "";
	private String file_name = "";
	private String name = "";

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
