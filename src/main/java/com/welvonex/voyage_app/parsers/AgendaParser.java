/*
 * Turns a JSON response string into a list of Agenda objects, one for each element of the
 * "all_agenda_list" array. Agenda_Parser parses the whole string, walks the array in order and
 * copies each listed session, speaker and feedback key from the element onto a fresh Agenda. A
 * field is set only when its value is non-empty. A JSONException is caught rather than thrown, so
 * callers get back a list that may be empty or may hold only the entries read before the error.
 * The result list and the current Agenda live in instance fields, and each call overwrites them.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Agenda;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaParser
{
	/**
	 * If this key is missing, getJSONArray throws, the exception is caught below, and the method
	 * returns an empty list.
	 */
	private static final String TAG_AGENDA_LIST = "all_agenda_list";

	/**
	 * Reassigned at the start of every call, so a list returned by an earlier call is never
	 * cleared or refilled by a later one.
	 */
	ArrayList<Agenda> agendaList;

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray agenda_list = null;
	Agenda agenda;

	/**
	 * For example, {"all_agenda_list":[{...},{...}]} gives a list of two Agenda objects in the
	 * array's order, provided both elements carry every key read below.
	 */
	public ArrayList<Agenda> Agenda_Parser(String jsonStr)
	{
		// Created before the null check so that the null-input path and the exception path both
		// return a non-null list.
		agendaList = new ArrayList<Agenda>();

		// A null string gives an empty list and a log line instead of an exception.
		if (jsonStr != null)
		{
			try
			{
				// Text that is not a JSON object throws JSONException here, so nothing is added
				// and the empty list is returned.
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				agenda_list = jsonObj.getJSONArray(TAG_AGENDA_LIST);

				// looping through all agenda items
				for (int i = 0; i < agenda_list.length(); i++)
				{
					JSONObject agenda_object = agenda_list.getJSONObject(i);
					// A new instance for each element; without it, every entry in the list would
					// be the same object holding the last element's values.
					agenda = new Agenda();

					// org.json's getString throws JSONException when a key is absent, so every key
					// read in this loop is mandatory for the element to be kept.
					String session_id = agenda_object.getString("session_id");

					// An empty string skips the setter, so the Agenda keeps its own default for
					// that field rather than receiving "".
					if (session_id != null && session_id.length() > 0)
					{
						agenda.setSession_id(session_id);
					}

					String session_name = agenda_object.getString("session_name");

					if (session_name != null && session_name.length() > 0)
					{
						agenda.setSession_name(session_name);
					}

					String session_description = agenda_object.getString("session_description");

					if (session_description != null && session_description.length() > 0)
					{
						agenda.setSession_description(session_description);
					}

					String session_start_time = agenda_object.getString("session_start_time");

					if (session_start_time != null && session_start_time.length() > 0)
					{
						agenda.setSession_start_time(session_start_time);
					}

					String session_end_time = agenda_object.getString("session_end_time");

					if (session_end_time != null && session_end_time.length() > 0)
					{
						agenda.setSession_end_time(session_end_time);
					}

					String session_date = agenda_object.getString("session_date");

					if (session_date != null && session_date.length() > 0)
					{
						agenda.setSession_date(session_date);
					}

					String event_id = agenda_object.getString("event_id");

					if (event_id != null && event_id.length() > 0)
					{
						agenda.setEvent_id(event_id);
					}

					String session_profile = agenda_object.getString("session_profile");

					if (session_profile != null && session_profile.length() > 0)
					{
						agenda.setSession_profile(session_profile);
					}
					String star = agenda_object.getString("star");

					if (star != null && star.length() > 0)
					{
						agenda.setStar(star);
					}

					// Counts and ratings such as this one are stored as strings, with no numeric
					// conversion or range check.
					String total_user = agenda_object.getString("total_user");

					if (total_user != null && total_user.length() > 0)
					{
						agenda.setTotal_user(total_user);
					}

					String speaker_id = agenda_object.getString("speaker_id");

					if (speaker_id != null && speaker_id.length() > 0)
					{
						agenda.setSpeaker_id(speaker_id);
					}

					String speaker_name = agenda_object.getString("speaker_name");

					if (speaker_name != null && speaker_name.length() > 0)
					{
						agenda.setSpeaker_name(speaker_name);
					}

					String speaker_description = agenda_object.getString("speaker_description");

					if (speaker_description != null && speaker_description.length() > 0)
					{
						agenda.setSpeaker_description(speaker_description);
					}

					String speaker_photo = agenda_object.getString("speaker_photo");

					if (speaker_photo != null && speaker_photo.length() > 0)
					{
						agenda.setSpeaker_photo(speaker_photo);
					}

					String speaker_profile = agenda_object.getString("speaker_profile");

					if (speaker_profile != null && speaker_profile.length() > 0)
					{
						agenda.setSpeaker_profile(speaker_profile);
					}

					String speaker_city = agenda_object.getString("speaker_city");

					if (speaker_city != null && speaker_city.length() > 0)
					{
						agenda.setSpeaker_city(speaker_city);
					}

					String speaker_country = agenda_object.getString("speaker_country");

					if (speaker_country != null && speaker_country.length() > 0)
					{
						agenda.setSpeaker_country(speaker_country);
					}

					String speaker_website = agenda_object.getString("speaker_website");

					if (speaker_website != null && speaker_website.length() > 0)
					{
						agenda.setSpeaker_website(speaker_website);
					}

					String user_id = agenda_object.getString("user_id");

					if (user_id != null && user_id.length() > 0)
					{
						agenda.setUser_id(user_id);
					}

					String track_name = agenda_object.getString("track_name");

					if (track_name != null && track_name.length() > 0)
					{
						agenda.setTrack_name(track_name);
					}

					String feedback_comment = agenda_object.getString("feedback_comment");

					if (feedback_comment != null && feedback_comment.length() > 0)
					{
						agenda.setFeedback_comment(feedback_comment);
					}

					// This is the last key read; the element is appended only after all keys have
					// been read without error.
					String rated = agenda_object.getString("rated");

					if (rated != null && rated.length() > 0)
					{
						agenda.setRated(rated);
					}

					// adding agenda item to agenda list
					agendaList.add(agenda);
				}
			}
			catch (JSONException e)
			{
				// The error is only printed. If the third of five elements lacks a key, the first
				// two Agenda objects are returned and the rest are dropped.
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		// Never null; it holds every element fully read before any failure.
		return agendaList;
	}
}
