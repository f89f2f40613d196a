/*
 * Pairs a speaker_id with a name, both empty strings until set; DBHelper keeps no table for it.
 */
package com.welvonex.voyage_app.data;

public class QuestionSpeakerList {
	private String speaker_id = "";
	private String name = "";

	public String getSpeaker_id() {
		return speaker_id;
	}

	public void setSpeaker_id(String speaker_id) {
		this.speaker_id = speaker_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
