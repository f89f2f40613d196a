/*
 * Turns a server reply into a list of Events. It parses the whole string, takes the event_info
 * array, and for each element reads twelve string keys into a new Events, which it then appends. A
 * parse error is printed, and the list built so far is returned. Callers therefore get a list,
 * perhaps empty, but not null.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "event_info" array into Events objects, one per element, in array order.
 */
public class EventInfoParser {

	private static final String TAG_EVENT_INFO = "event_info";

	/**
	 * These are instance fields, not locals. A second call assigns a new list and leaves one
	 * returned earlier untouched, but concurrent calls on one parser share these fields.
	 */
	ArrayList<Events> eventsList;
	JSONObject jsonObj = null;
	JSONArray jsonArray = null;
	Events events;

	/**
	 * Returns an empty list for null input; every key is required, and the first element that
	 * lacks one ends the loop (the elements before it are kept). An empty value leaves the field
	 * at its default.
	 */
	public ArrayList<Events> EventInfo_Parser(String jsonStr) {
		// A fresh list on every call, so results from an earlier call are not appended to.
		eventsList = new ArrayList<Events>();

		if (jsonStr != null) {
			try {
				// A reply that is not a JSON object, or that has no event_info array, throws here
				// and yields the empty list.
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				jsonArray = jsonObj.getJSONArray(TAG_EVENT_INFO);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonEvent = jsonArray.getJSONObject(i);
					events = new Events();

					// Android's getString throws if the key is missing and turns non-string values
					// into text. A JSON null becomes "null", which is not empty and so is stored.
					String event_id = jsonEvent.getString("event_id");
					// An empty string skips the setter, leaving the value that a new Events starts
					// with.
					if (event_id.length() > 0)
						events.setEvent_id(event_id);

					String event_name = jsonEvent.getString("event_name");
					if (event_name.length() > 0)
						events.setEvent_name(event_name);

					String event_description = jsonEvent.getString("event_description");
					if (event_description.length() > 0)
						events.setEvent_description(event_description);

					String event_start = jsonEvent.getString("event_start");
					if (event_start.length() > 0)
						events.setEvent_start(event_start);

					String event_end = jsonEvent.getString("event_end");
					if (event_end.length() > 0)
						events.setEvent_end(event_end);

					String event_city = jsonEvent.getString("event_city");
					if (event_city.length() > 0)
						events.setEvent_city(event_city);

					String contact_email = jsonEvent.getString("contact_email");
					if (contact_email.length() > 0)
						events.setContact_email(contact_email);

					String website = jsonEvent.getString("website");
					if (website.length() > 0)
						events.setWebsite(website);

					String event_location = jsonEvent.getString("event_location");
					if (event_location.length() > 0)
						events.setEvent_location(event_location);

					String event_latitude = jsonEvent.getString("event_latitude");
					if (event_latitude.length() > 0)
						events.setEvent_latitude(event_latitude);

					String event_longitude = jsonEvent.getString("event_longitude");
					if (event_longitude.length() > 0)
						events.setEvent_longitude(event_longitude);

					String event_logo = jsonEvent.getString("event_logo");
					if (event_logo.length() > 0)
						events.setEvent_logo(event_logo);

					// This is reached only after all twelve keys are read, so an element missing
					// any key is never added.
					eventsList.add(events);
				}
			} catch (JSONException e) {
				// The catch covers the whole loop, not each element, so the first bad element
				// stops the parse.
				e.printStackTrace();
			}
		} else {
			// Null input, such as the null a failed ServiceHandler call returns, is logged, and
			// the empty list is returned.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return eventsList;
	}
}
