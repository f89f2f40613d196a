/*
 * A row of DBHelper's menu table: id, name, url and event_id strings, all starting empty.
 * getMenuList returns them in the order they were inserted.
 */
package com.welvonex.voyage_app.data;

public class MenuList {
	private String id = "";
	private String name = "";
	private String url = "";
	private String event_id = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
}
