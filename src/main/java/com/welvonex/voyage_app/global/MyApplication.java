/*
 * Keeps in-memory values that screens store and read back through Android's single Application
 * object: an edit image, a feedback comment, speaker and attendee ids, a star total and a like
 * list. They last only as long as the process does.
 */
package com.welvonex.voyage_app.global;

import java.util.ArrayList;

import android.app.Application;

/**
 * The application: values the screens hand on to each other.
 */
public class MyApplication extends Application {

	/**
	 * Each string starts as "" rather than null, so a getter called before its setter returns an
	 * empty string.
	 */
	private String editImage = "", feedbackComment = "", speakerId = "", speakerName = "", attendeeId = "";
	private int totalStar;
	/**
	 * setLikeList stores the caller's list reference in place of this one.
	 */
	private ArrayList<Integer> likeList = new ArrayList<Integer>();

	public void setEditImage(String editImage) {
		this.editImage = editImage;
	}

	public void setFeedbackComment(String feedbackComment) {
		this.feedbackComment = feedbackComment;
	}

	public int getTotalStar() {
		return totalStar;
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public void setSpeakerId(String speakerId) {
		this.speakerId = speakerId;
	}

	public String getSpeakerName() {
		return speakerName;
	}

	public void setSpeakerName(String speakerName) {
		this.speakerName = speakerName;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public void setLikeList(ArrayList<Integer> likeList) {
		this.likeList = likeList;
	}
}
