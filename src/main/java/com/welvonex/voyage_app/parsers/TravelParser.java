/*
 * Converts a JSON response string into Gallery objects from the "travel_list" array, keeping each
 * element's name and file_name. Each call returns a new list, empty for null input and cut short
 * at the first JSON error.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Gallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelParser {

	private static final String TAG_TRAVEL_LIST = "travel_list";

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray travel_list = null;

	Gallery gallery;
	ArrayList<Gallery> galleryList;

	public ArrayList<Gallery> Gallery_Parser(String jsonStr) {

		galleryList = new ArrayList<Gallery>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);

				travel_list = jsonObj.getJSONArray(TAG_TRAVEL_LIST);
				for (int j = 0; j < travel_list.length(); j++) {
					JSONObject jsonImage = travel_list.getJSONObject(j);
					gallery = new Gallery();
					// Both keys are required in every element; an empty string leaves that Gallery
					// field unset.
					String imageTitle = jsonImage.getString("name");
					if (imageTitle != null && imageTitle.length() > 0) {
						gallery.setName(imageTitle);
					}
					String image_url = jsonImage.getString("file_name");
					if (image_url != null && image_url.length() > 0) {
						gallery.setFile_name(image_url);
					}
					galleryList.add(gallery);
				}

			} catch (JSONException e) {
				// On a JSON error the list keeps only the items parsed before it.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return galleryList;
	}

}
