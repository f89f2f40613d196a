/*
 * Reads the gallery_list array of a JSON response into a list of Gallery objects, each holding an
 * image's display name and file name. Every call makes a new list and returns it. The list is
 * empty when the input is null or lacks the array.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Gallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryParser {

    private static final String TAG_GALLERY_LIST = "gallery_list";
    JSONObject jsonObj;
    JSONObject userJsonObject;
    JSONArray gallery_list;
    Gallery gallery;
    ArrayList<Gallery> galleryList;

    public GalleryParser() {
        jsonObj=null;
        userJsonObject=null;
        gallery_list=null;
    }

    /**
     * Parsing the Json details of Event Gallery Images.
     */
    public ArrayList<Gallery> Gallery_Parser(String jsonStr) {

        // A new list each call, so lists handed out earlier are unaffected by later parses.
        galleryList = new ArrayList<Gallery>();
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                gallery_list = jsonObj.getJSONArray(TAG_GALLERY_LIST);
                for (int n = 0; n < gallery_list.length(); n++) {

                    JSONObject jsonImage = gallery_list.getJSONObject(n);

                    gallery = new Gallery();

                    // Getting image name
                    String name = jsonImage.getString("name");
                    // A blank name is stored as one space, while a blank file_name below is left
                    // unset instead.
                    if (name != null && name.length() > 0)
                        gallery.setName(name);
                    else
                        gallery.setName(" ");

                    // Getting image file name
                    String file_name = jsonImage.getString("file_name");
                    if (file_name != null && file_name.length() > 0)
                        gallery.setFile_name(file_name);


                    // Reached only once both keys were read. An element missing either key throws,
                    // is dropped, and stops the loop, so the list holds only the images before it.
                    galleryList.add(gallery);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is logged and yields an empty list, not null.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return galleryList;
    }

}
