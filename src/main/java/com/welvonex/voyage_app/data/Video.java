/*
 * A row of DBHelper's videos table. The mixed-case field videoTitle is a column named videoTitle,
 * reached through getVideoTitle.
 */
package com.welvonex.voyage_app.data;

public class Video {
	private String videoTitle = "";
	private String video_url = "";

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
