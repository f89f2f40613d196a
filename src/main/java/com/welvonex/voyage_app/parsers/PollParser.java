/*
 * Reads the poll_list array of a JSON response into a list of LivePoll objects, each holding a
 * poll's name and its poll_url. Every call returns a new list built in array order. The list is
 * empty when the input is null or the array is missing.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.LivePoll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollParser {

    /**
     * Top-level key; without it, getJSONArray throws and nothing is added.
     */
    private static final String TAG_POLL_LIST = "poll_list";
    JSONObject jsonObj;
    JSONObject userJsonObject;
    JSONArray poll_list;
    LivePoll livePoll;
    ArrayList<LivePoll> pollList;

    public PollParser() {
        jsonObj=null;
        userJsonObject=null;
        poll_list=null;
    }

    /**
     * Parsing the Json details of Live Poll List.
     */
    public ArrayList<LivePoll> LivePoll_Parser(String jsonStr) {

        // A new list per call, so results returned earlier stay unchanged.
        pollList = new ArrayList<LivePoll>();
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                poll_list = jsonObj.getJSONArray(TAG_POLL_LIST);
                for (int n = 0; n < poll_list.length(); n++) {

                    JSONObject jsonPoll = poll_list.getJSONObject(n);

                    livePoll = new LivePoll();

                    // Getting Poll topic
                    String pollname = jsonPoll.getString("name");
                    // Blank names and urls are skipped without a fallback, leaving those setters
                    // uncalled.
                    if (pollname != null && pollname.length() > 0)
                        livePoll.setName(pollname);

                    // Getting Polling Url
                    String pollingurl = jsonPoll.getString("poll_url");
                    if (pollingurl != null && pollingurl.length() > 0)
                        livePoll.setPoll_url(pollingurl);


                    // Added only after both keys were read; an element missing one throws, and it
                    // and all later polls are left out.
                    pollList.add(livePoll);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is logged, and an empty list is returned.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return pollList;
    }

}
