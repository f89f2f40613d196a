/*
 * Holds one survey's id, name, address and event id through getSurvey_ accessors that map to the
 * shorter fields id, name, url and event_id, all null until set.
 */
package com.welvonex.voyage_app.data;

import java.io.Serializable;

public class Survey implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url, event_id, name, id;

	public String getSurvey_id() {
		return id;
	}

	public void setSurvey_id(String id) {
		this.id = id;
	}

	public String getSurvey_name() {
		return name;
	}

	public void setSurvey_name(String name) {
		this.name = name;
	}

	public String getSurvey_url() {
		return url;
	}

	public void setSurvey_url(String url) {
		this.url = url;
	}

	public String getSurvey_event_id() {
		return event_id;
	}

	public void setSurvey_event_id(String event_id) {
		this.event_id = event_id;
	}

}
