/*
 * Turns a JSON response string into a list of EventList objects, one per element of its
 * user_event_list array. The single parse method builds a fresh list on each call and fills one
 * EventList per element from five string keys. It returns whatever was collected, even when
 * parsing stops partway. The instance fields only hold the objects from the most recent call.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.EventList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListParser {

    /**
     * Key of the top-level array; if the response lacks it, getJSONArray throws and the method
     * returns an empty list.
     */
    private static final String TAG_EVENT_LIST = "user_event_list";
    JSONObject jsonObj;
    JSONObject userJsonObject;
    JSONArray user_event_list;
    EventList events;
    ArrayList<EventList> eventsList;

    public EventListParser() {

        jsonObj=null;
        userJsonObject=null;
        user_event_list=null;
    }



    /**
     * Parsing the Json details for Event List.
     */
    public ArrayList<EventList> EventInfo_Parser(String jsonStr) {

        // A new list is made per call, so a list returned earlier is not changed by a later call;
        // null or unparsable input leaves it empty.
        eventsList = new ArrayList<EventList>();
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                // Getting JSONArray node
                user_event_list = jsonObj.getJSONArray(TAG_EVENT_LIST);
                for (int n = 0; n < user_event_list.length(); n++) {

                    JSONObject jsonEvent = user_event_list.getJSONObject(n);

                    // A new EventList per element; without it every entry in the list would be the
                    // same object holding the last element's values.
                    events = new EventList();

                    // Getting Event id
                    String eventid = jsonEvent.getString("event_id");
                    // Only non-empty values are passed to a setter, and no fallback is used, so an
                    // empty event_id simply leaves setEvent_id uncalled.
                    if (eventid != null && eventid.length() > 0)
                        events.setEvent_id(eventid);
                    // Getting Event name
                    String name = jsonEvent.getString("name");
                    if (name != null && name.length() > 0)
                        events.setName(name);
                    // Getting Event start
                    String event_start = jsonEvent.getString("event_start");
                    if (event_start != null && event_start.length() > 0)
                        events.setEvent_start(event_start);
                    // Getting Event location
                    String location = jsonEvent.getString("location");
                    if (location != null && location.length() > 0)
                        events.setLocation(location);
                    // Getting Event logo
                    String logo = jsonEvent.getString("logo");
                    if (logo != null && logo.length() > 0)
                        events.setLogo(logo);


                    // Reached only after all five keys were read. If an element lacks one,
                    // getString throws, that element is dropped and the loop ends; for example, a
                    // bad third element returns a list of the first two.
                    eventsList.add(events);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is logged under the tag ServiceHandler, and an empty list is returned
            // rather than null.
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return eventsList;
    }
}
