/*
 * Converts a JSON response string into a list of Video objects from the "video_list" array,
 * storing each element's name as the video title along with its video_url. A new list is built per
 * call and returned after null input or a JSON error, holding what was read.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser {

	private static final String TAG_VIDEO_LIST = "video_list";

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray video_list = null;


	Video video;
	ArrayList<Video> videoList;

	public ArrayList<Video> Video_Parser(String jsonStr) {

		videoList = new ArrayList<Video>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				video_list = jsonObj.getJSONArray(TAG_VIDEO_LIST);
				for (int j = 0; j < video_list.length(); j++) {
					JSONObject jsonVideo = video_list.getJSONObject(j);
					video = new Video();
					// Both keys must be present in each element; an empty value skips its setter.
					String videoTitle = jsonVideo.getString("name");
					if (videoTitle != null && videoTitle.length() > 0) {
						video.setVideoTitle(videoTitle);
					}
					String video_url = jsonVideo.getString("video_url");
					if (video_url != null && video_url.length() > 0) {
						video.setVideo_url(video_url);
					}
					videoList.add(video);
				}

			} catch (JSONException e) {
				// Swallowed after printing, leaving earlier videos in the returned list.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return videoList;
	}
	

}
