/*
 * Builds Attendees objects from the "attendee_list" array of a JSON response, one for each
 * element, in order. Unlike the plain copy-if-non-empty pattern, most display fields get a
 * placeholder when empty: " " for text, the literal string "null" for the image and registration
 * id, "N/A" for ar_number and "NO" for save_my_profile. So those fields are set on every attendee
 * that is added. Only save_my_profile may be absent from an element, because it is guarded by
 * has(). Any other missing key raises a JSONException that ends parsing, and the method returns
 * the attendees read before it.
 */
package com.welvonex.voyage_app.parsers;

import android.util.Log;

import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.Events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeesParser
{
	/**
	 * If this array is absent, the method returns an empty list.
	 */
	private static final String TAG_ATTENDEES_LIST = "attendee_list";

	/**
	 * A new list is assigned on each call, and it is the value returned.
	 */
	ArrayList<Attendees> attendeesList;

	JSONObject jsonObj = null;
	JSONObject userJsonObject = null;
	JSONArray attendees_list = null;
	Events events;
	Attendees attendees;

	/**
	 * For example, an element with "attendee_city":"" and no "save_my_profile" key produces an
	 * attendee whose city is " " and whose save_my_profile is "NO".
	 */
	public ArrayList<Attendees> Attendee_Parser(String jsonStr)
	{
		// Assigned before the null check so that both failure paths return an empty, non-null
		// list.
		attendeesList = new ArrayList<Attendees>();

		if (jsonStr != null)
		{
			try
			{
				jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				attendees_list = jsonObj.getJSONArray(TAG_ATTENDEES_LIST);

				// looping through all attendees
				for (int i = 0; i < attendees_list.length(); i++)
				{
					JSONObject attendees_object = attendees_list.getJSONObject(i);
					// A new instance for each element, so no two list entries share state.
					attendees = new Attendees();

					// getString throws when a key is missing, so this and every other key here
					// except save_my_profile is required.
					String attendee_id = attendees_object.getString("attendee_id");

					if (attendee_id != null && attendee_id.length() > 0)
					{
						attendees.setAttendee_id(attendee_id);
					}

					String passcode = attendees_object.getString("passcode");

					if (passcode != null && passcode.length() > 0)
					{
						attendees.setPasscode(passcode);
					}

					// An empty image value falls to the else branch, which stores the four-letter
					// string "null", not a Java null.
					String attendee_image = attendees_object.getString("attendee_image");

					if (attendee_image != null && attendee_image.length() > 0)
					{
						attendees.setAttendee_image(attendee_image);
					}
					else
					{
						attendees.setAttendee_image("null");
					}

					String attendee_status = attendees_object.getString("attendee_status");

					if (attendee_status != null && attendee_status.length() > 0)
					{
						attendees.setAttendee_status(attendee_status);
					}

					// Empty location, city, country and description values become a single space
					// rather than being left unset.
					String attendee_location = attendees_object.getString("attendee_location");

					if (attendee_location != null && attendee_location.length() > 0)
					{
						attendees.setAttendee_location(attendee_location);
					}
					else
					{
						attendees.setAttendee_location(" ");
					}

					String attendee_city = attendees_object.getString("attendee_city");

					if (attendee_city != null && attendee_city.length() > 0)
					{
						attendees.setAttendee_city(attendee_city);
					}
					else
					{
						attendees.setAttendee_city(" ");
					}

					String attendee_country = attendees_object.getString("attendee_country");

					if (attendee_country != null && attendee_country.length() > 0)
					{
						attendees.setAttendee_country(attendee_country);
					}
					else
					{
						attendees.setAttendee_country(" ");
					}

					String attendee_description = attendees_object.getString("attendee_description");

					if (attendee_description != null && attendee_description.length() > 0)
					{
						attendees.setAttendee_description(attendee_description);
					}
					else
					{
						attendees.setAttendee_description(" ");
					}

					// Type, email, mobile_os, passcode and status have no placeholder, so an empty
					// value leaves the model's default in place.
					String attendee_type = attendees_object.getString("attendee_type");

					if (attendee_type != null && attendee_type.length() > 0)
					{
						attendees.setAttendee_type(attendee_type);
					}

					String first_name = attendees_object.getString("first_name");

					if (first_name != null && first_name.length() > 0)
					{
						attendees.setFirst_name(first_name);
					}
					else
					{
						attendees.setFirst_name(" ");
					}

					String last_name = attendees_object.getString("last_name");

					if (last_name != null && last_name.length() > 0)
					{
						attendees.setLast_name(last_name);
					}
					else
					{
						attendees.setLast_name(" ");
					}

					// An empty registration id is replaced by the string "null", the same
					// placeholder used for the image.
					String gcm_reg_id = attendees_object.getString("gcm_reg_id");

					if (gcm_reg_id != null && gcm_reg_id.length() > 0)
					{
						attendees.setGcm_reg_id(gcm_reg_id);
					}
					else
					{
						attendees.setGcm_reg_id("null");
					}

					String mobile_os = attendees_object.getString("mobile_os");

					if (mobile_os != null && mobile_os.length() > 0)
					{
						attendees.setMobile_os(mobile_os);
					}

					String attendee_email = attendees_object.getString("attendee_email");

					if (attendee_email != null && attendee_email.length() > 0)
					{
						attendees.setAttendee_email(attendee_email);
					}

					String attendee_company = attendees_object.getString("attendee_company");

					if (attendee_company != null && attendee_company.length() > 0)
					{
						attendees.setAttendee_company(attendee_company);
					}
					else
					{
						attendees.setAttendee_company(" ");
					}

					String attendee_designation = attendees_object.getString("attendee_designation");

					if (attendee_designation != null && attendee_designation.length() > 0)
					{
						attendees.setAttendee_designation(attendee_designation);
					}
					else
					{
						attendees.setAttendee_designation(" ");
					}

					String attendee_phone = attendees_object.getString("attendee_phone");

					if (attendee_phone != null && attendee_phone.length() > 0)
					{
						attendees.setAttendee_phone(attendee_phone);
					}
					else
					{
						attendees.setAttendee_phone(" ");
					}

					// An empty ar_number is shown as "N/A" instead of blank.
					String ar_number = attendees_object.getString("ar_number");

					if (ar_number != null && ar_number.length() > 0)
					{
						attendees.setAr_number(ar_number);
					}
					else
					{
						attendees.setAr_number("N/A");
					}

					// Because of this has() check, an element without the key still parses, and it
					// is treated like an empty value.
					if (attendees_object.has("save_my_profile"))
					{
						String save_my_profile = attendees_object.getString("save_my_profile");

						if (save_my_profile != null && save_my_profile.length() > 0)
						{
							attendees.setSave_my_profile(save_my_profile);
						}
						else
						{
							attendees.setSave_my_profile("NO");
						}
					}
					else
					{
						// Absent and empty both give "NO", so every added attendee has a non-empty
						// save_my_profile.
						attendees.setSave_my_profile("NO");
					}

					// adding attendee to attendee list
					attendeesList.add(attendees);
				}
			}
			catch (JSONException e)
			{
				// Printed and swallowed; attendees added before the failing element remain in the
				// returned list.
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		// Never null, and its order matches the JSON array.
		return attendeesList;
	}
}
