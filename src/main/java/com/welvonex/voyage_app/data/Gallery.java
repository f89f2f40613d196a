/*
 * A row of DBHelper's gallery table: a name and a file_name, both defaulting to the empty string.
 */
package com.welvonex.voyage_app.data;

public class Gallery {
	private String name = "";
	private String file_name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
}
