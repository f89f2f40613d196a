/*
 * A row of DBHelper's polls table: a name and a poll_url string, both starting empty.
 */
package com.welvonex.voyage_app.data;

public class LivePoll {
	private String name = "";
	private String poll_url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoll_url() {
		return poll_url;
	}

	public void setPoll_url(String poll_url) {
		this.poll_url = poll_url;
	}
}
