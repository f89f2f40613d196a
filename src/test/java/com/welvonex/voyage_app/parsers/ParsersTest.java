/*
 * Feeds each parser JSON text and checks the objects it builds. The json helper turns single
 * quotes into double quotes, so keys need no escaping. One test checks that newer parsers map
 * their array and keys, with numbers read back as strings. Others check the fallbacks that empty
 * values get, that an element lacking a required key stops the loop, and that null, non-JSON or
 * array-less replies give empty results.
 */
package com.welvonex.voyage_app.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.Question;
import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.WallNotifications;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/** JSON written with single quotes, for readability. */
	private static String json(String text) {
		// Every single quote becomes a double quote, so no value written this way can contain an
		// apostrophe.
		return text.replace('\'', '"');
	}

	@Test
	public void newParsersReadTheirArraysAndKeys() {
		// event_id is a JSON number here, and the assertion below expects the text "7".
		ArrayList<Events> events = new EventInfoParser().EventInfo_Parser(json("{'event_info':[{'event_id':7,"
				+ "'event_name':'Expo','event_description':'d','event_start':'2024-05-01 09:00:00','event_end':'e',"
				+ "'event_city':'Pune','contact_email':'c','website':'w','event_location':'Hall',"
				+ "'event_latitude':'18.5','event_longitude':'73.8','event_logo':'l.png'}]}"));
		assertEquals(1, events.size());
		assertEquals("7", events.get(0).getEvent_id());
		assertEquals("Hall", events.get(0).getEvent_location());
		assertEquals("73.8", events.get(0).getEvent_longitude());

		ArrayList<UserNotifications> notes = new UserNotificationParser().userNotification_Parser(json(
				"{'notification_list':[{'notification_id':'1','notification_type':'MTG','notification_date':'d',"
				+ "'notification_content':'c','notification_post_id':'p','organizer_name':'o','organizer_photo':'op',"
				+ "'attendee_id':'a','attendee_name':'n','photo':'ph','designation':'','approve':'0','meeting_id':'m',"
				+ "'start_time':'s','end_time':'e','object_id':'oi','object_type':'S'}]}"));
		assertEquals("MTG", notes.get(0).getNotification_type());
		assertEquals("S", notes.get(0).getObject_type());
		// An empty string comes back as a single space.
		assertEquals("an empty designation means none", " ", notes.get(0).getDesignation());

		ArrayList<WallNotifications> wall = new WallNotificationsParser().wallNotification_Parser(json(
				"{'wall_notification_list':[" + wallPost("1") + "]}"));
		assertEquals("1", wall.get(0).getNotification_id());
		// total_likes is the number 5 in wallPost, read back as the text "5".
		assertEquals("5", wall.get(0).getTotalLikes());
		assertEquals("2", wall.get(0).getTotalComment());
		// JSON null gives a Java null for this key, while the attendee parser below turns a null
		// gcm_reg_id into the text "null".
		assertNull("a null caption is none", wall.get(0).getImage_status());
	}

	private static String wallPost(String id) {
		// A complete wall post with every key the parser reads; only the id varies between calls.
		return "{'notification_id':'" + id + "','notification_type':'status','notification_content':'hi',"
				+ "'image_status':null,'notification_date':'2024-05-01 10:00:00','object_id':'9','type_of_user':'A',"
				+ "'like':'0','total_likes':5,'total_comment':2,'photo':'p','attendee_name':'n','designation':'d',"
				+ "'company_name':'c'}";
	}

	@Test
	public void emptyValuesGetTheirFallbacksAndOptionalKeysMayBeAbsent() {
		Attendees a = new AttendeesParser().Attendee_Parser(json("{'attendee_list':[{'attendee_id':'','passcode':'',"
				+ "'attendee_image':'','attendee_status':'','attendee_location':'','attendee_city':'',"
				+ "'attendee_country':'','attendee_description':'','attendee_type':'','first_name':'',"
				+ "'last_name':'','gcm_reg_id':null,'mobile_os':'','attendee_email':'','attendee_company':'',"
				+ "'attendee_designation':'','attendee_phone':'','ar_number':''}]}")).get(0);
		// Empty strings get different fallbacks by key: "null" for the image, a space for names,
		// "N/A" for ar_number; save_my_profile, absent from the JSON, becomes "NO".
		assertEquals("null", a.getAttendee_image());
		assertEquals("JSON null is the text null", "null", a.getGcm_reg_id());
		assertEquals(" ", a.getFirst_name());
		assertEquals("N/A", a.getAr_number());
		assertEquals("NO", a.getSave_my_profile());

		UserProfile p = new UserProfileParser().UserData_Parser(json("{'user_data':{'attendee_id':'3',"
				+ "'api_access_token':'t','email':'e','password':'','gcm_reg_id':'','mobile_os':'','user_id':'',"
				+ "'first_name':'F','last_name':'','company_name':'','designation':'','photo':'','description':'',"
				+ "'city':'','country':'','attendee_mobile':'','attendee_status':'','attendee_passcode':'',"
				+ "'attendee_type':'','room_detail':''}}"));
		assertEquals("t", p.getApi_access_token());
		assertEquals("null", p.getPhoto());
		assertEquals(" ", p.getRoom_detail());
		// Absent keys differ too: ar_number gets a space, while top_management and save_my_profile
		// stay empty.
		assertEquals(" ", p.getAr_number());
		assertEquals("", p.getTop_management());
		assertEquals("absent save_my_profile stays unset", "", p.getSave_my_profile());

		Question q = new QuestionParser().Question_Parser(json("{'speaker_question_wall':[{'id':'4','speaker_id':'9',"
				+ "'speaker_name':'S','question':'','created':'','attendee_id':'','attendee_name':'',"
				+ "'attendee_image':'','attendee_company':'','attendee_designation':'','like':'',"
				+ "'total_likes':''}]}")).get(0);
		// The question key is read from "question", so its empty value stays empty.
		assertEquals("the speaker id is no question text", "", q.getQuestion());
	}

	@Test
	public void elementLackingARequiredKeyEndsTheLoop() {
		// The middle element holds only notification_id; the assertions expect just the first
		// post, so the third is dropped although it is complete.
		String reply = json("{'wall_notification_list':[" + wallPost("1") + ",{'notification_id':'2'},"
				+ wallPost("3") + "]}");
		ArrayList<WallNotifications> wall = new WallNotificationsParser().wallNotification_Parser(reply);
		assertEquals(1, wall.size());
		assertEquals("1", wall.get(0).getNotification_id());
	}

	@Test
	public void noArrayNoJsonOrNullInputGiveAnEmptyList() {
		// A null reply, text that is not JSON, and an error reply without the expected array.
		String[] replies = { null, "not json", json("{'status':'error','msg':'bad token'}") };
		for (String reply : replies) {
			assertTrue(new EventInfoParser().EventInfo_Parser(reply).isEmpty());
			assertTrue(new UserNotificationParser().userNotification_Parser(reply).isEmpty());
			assertTrue(new WallNotificationsParser().wallNotification_Parser(reply).isEmpty());
			assertTrue(new AttendeesParser().Attendee_Parser(reply).isEmpty());
			assertTrue(new MenuParser().Menu_Parser(reply).isEmpty());
			// The profile parser returns an object, not a list, so an unusable reply gives a
			// profile with an empty email.
			assertEquals("", new UserProfileParser().UserData_Parser(reply).getEmail());
		}
	}
}
