/*
 * Builds WallLikeNotifications objects from the attendee_list array of a JSON response, taking
 * each attendee's name and image. Each call returns a new list in array order. Null input, a
 * missing array or an element without one of the two keys cuts the list short, with the rules
 * given below.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.WallLikeNotifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeParser {


    /**
     * Array key read from the response; if it is absent, getJSONArray throws and an empty list
     * comes back.
     */
    private static final String TAG_LIKE_USER_DATA = "attendee_list";
    JSONObject jsonObj;
    JSONArray jsonLikeUserData;
    WallLikeNotifications wallLikeNotifications;
    ArrayList<WallLikeNotifications> wallLikeList;

    public LikeParser(){
        jsonObj=null;
        jsonLikeUserData=null;
    }
    public ArrayList<WallLikeNotifications> wallLike_Parser(String jsonStr){

        // A fresh list per call, so an earlier result is not changed by a later call on this
        // instance.
        wallLikeList = new ArrayList<WallLikeNotifications>();
        if(jsonStr != null){
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                jsonLikeUserData = jsonObj.getJSONArray(TAG_LIKE_USER_DATA);

                for(int i=0;i<jsonLikeUserData.length();i++){
                    JSONObject jsonWallData = jsonLikeUserData.getJSONObject(i);

                    wallLikeNotifications = new WallLikeNotifications();

                    // Getting Attendee name
                    String attendeename = jsonWallData.getString("attendee_name");
                    // Only a non-empty name is set. The value cannot be null here, because
                    // getString throws for a missing key instead of returning null.
                    if(!attendeename.equalsIgnoreCase("") && !attendeename.equalsIgnoreCase(null))
                        wallLikeNotifications.setAttendee_name(attendeename);

                    // Getting Image url
                    String attendeeimage = jsonWallData.getString("attendee_image");
                    // The image value is stored under the same rule as the name, with no fallback,
                    // so a blank image leaves that field unset.
                    if (!attendeeimage.equalsIgnoreCase("") &&
                            !attendeeimage.equalsIgnoreCase(null))
                        wallLikeNotifications.setAttendee_image(attendeeimage);

                    // Each object is added only after both keys were read; a failure on one
                    // element drops it and every element after it.
                    wallLikeList.add(wallLikeNotifications);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Null input is logged under the tag ServiceHandler, and an empty list is returned.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return wallLikeList;
    }
}
