/*
 * Maps the "bookmarks" array of a JSON response to a list of Bookmarked objects, one for each
 * element, in order. BookmarksInfo_Parser reads user, target, name, contact and attendee keys from
 * each element and sets only the values that are non-empty. Any missing key raises a
 * JSONException, which is printed. The list keeps the bookmarks read before that point, and the
 * rest of the array is skipped. The result list and the current item are instance fields that each
 * call overwrites.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Bookmarked;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksParser
{
	/**
	 * When this key is missing, the caught exception leaves the result empty.
	 */
	private static final String TAG_BOOKMARK_LIST = "bookmarks";

	/**
	 * Replaced on every call, so earlier results are not changed by later calls.
	 */
	ArrayList<Bookmarked> bookmarksList;

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray bookmark_list = null;
	Bookmarked bookmarks;

	/**
	 * Null input and malformed JSON both return an empty list instead of throwing.
	 */
	public ArrayList<Bookmarked> BookmarksInfo_Parser(String jsonStr)
	{
		// Created first so that each exit path has a list to return.
		bookmarksList = new ArrayList<Bookmarked>();

		if (jsonStr != null)
		{
			try
			{
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				bookmark_list = jsonObj.getJSONArray(TAG_BOOKMARK_LIST);

				// looping through all bookmarks
				for (int i = 0; i < bookmark_list.length(); i++)
				{
					JSONObject bookmark_object = bookmark_list.getJSONObject(i);
					// A new object for each element, so list entries do not share fields.
					bookmarks = new Bookmarked();

					// getString throws when a key is absent, so each key read below is required in
					// every element.
					String user_id = bookmark_object.getString("user_id");

					if (user_id != null && user_id.length() > 0)
					{
						bookmarks.setUser_id(user_id);
					}

					String first_name = bookmark_object.getString("first_name");

					if (first_name != null & first_name.length() > 0)
					{
						bookmarks.setFirst_name(first_name);
					}

					String last_name = bookmark_object.getString("last_name");

					if (last_name != null && last_name.length() > 0)
					{
						bookmarks.setLast_name(last_name);
					}

					String type_of_user = bookmark_object.getString("type_of_user");

					if (type_of_user != null && type_of_user.length() > 0)
					{
						bookmarks.setType_of_user(type_of_user);
					}

					// The target id is copied as a string, unchanged.
					String target_id = bookmark_object.getString("target_id");

					if (target_id != null && target_id.length() > 0)
					{
						bookmarks.setTarget_id(target_id);
					}

					String attendee_type = bookmark_object.getString("attendee_type");

					if (attendee_type != null && attendee_type.length() > 0)
					{
						bookmarks.setAttendee_type(attendee_type);
					}

					// Both the separate first/last names and this combined name are read; each is
					// stored only if it is non-empty.
					String name = bookmark_object.getString("name");

					if (name != null && name.length() > 0)
					{
						bookmarks.setName(name);
					}

					String attendee_image = bookmark_object.getString("attendee_image");

					if (attendee_image != null && attendee_image.length() > 0)
					{
						bookmarks.setAttendee_image(attendee_image);
					}

					String description = bookmark_object.getString("description");

					if (description != null && description.length() > 0)
					{
						bookmarks.setDescription(description);
					}

					String attendee_city = bookmark_object.getString("attendee_city");

					if (attendee_city != null && attendee_city.length() > 0)
					{
						bookmarks.setAttendee_city(attendee_city);
					}

					String attendee_country = bookmark_object.getString("attendee_country");

					if (attendee_country != null && attendee_country.length() > 0)
					{
						bookmarks.setAttendee_country(attendee_country);
					}

					String company_name = bookmark_object.getString("company_name");

					if (company_name != null && company_name.length() > 0)
					{
						bookmarks.setCompany_name(company_name);
					}

					String designation = bookmark_object.getString("designation");

					if (designation != null && designation.length() > 0)
					{
						bookmarks.setDesignation(designation);
					}

					String phone = bookmark_object.getString("phone");

					if (phone != null && phone.length() > 0)
					{
						bookmarks.setPhone(phone);
					}

					// This is the last key read; the element is added only after every read has
					// succeeded.
					String attendee_id = bookmark_object.getString("attendee_id");

					if (attendee_id != null && attendee_id.length() > 0)
					{
						bookmarks.setAttendee_id(attendee_id);
					}

					// adding bookmark to bookmark list
					bookmarksList.add(bookmarks);
				}
			}
			catch (JSONException e)
			{
				// The exception is swallowed; for example, a failure on the fourth element returns
				// the first three bookmarks.
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		// Never null, and its order follows the JSON array.
		return bookmarksList;
	}
}
