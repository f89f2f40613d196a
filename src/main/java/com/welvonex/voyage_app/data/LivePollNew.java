/*
 * Holds one question string, empty until set; DBHelper has no table for it.
 */
package com.welvonex.voyage_app.data;

public class LivePollNew {
	private String question = "";

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
