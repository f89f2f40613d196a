/*
 * Checks DBHelper through reflection against the Robolectric application's database. TABLES pairs
 * each insertX method with its getY reader; rowType takes the row class from the insert's list
 * parameter, and row fills each one-String setter. The round-trip test writes with one helper and
 * reads with another, comparing every String getter row by row. Other tests cover the
 * case-insensitive substring search, clearing one table or all of them, and a user profile that
 * comes back with empty strings rather than null when its table is empty.
 */
package com.welvonex.voyage_app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvonex.voyage_app.data.EventList;
import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.data.UserProfile;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Every insert and its getter, over every table with a reader. */
	private static final String[][] TABLES = { { "EventInfo", "EventInfo" }, { "EventListData", "EventDetails" },
			{ "AttendeesInfo", "AttendeeDetails" }, { "SpeakerInfo", "SpeakerDetails" },
			{ "ExhibitorInfo", "ExhibitorDetails" }, { "AgendaData", "AgendaList" },
			{ "AgendaQuestionData", "AgendaQuestionList" }, { "UserNotificationData", "UserMessages" },
			{ "WallNotificationData", "WallNotifications" }, { "WallCommentData", "CommentList" },
			{ "GalleryData", "GalleryList" }, { "PollData", "PollList" }, { "VideoData", "VideoList" },
			{ "SurveyData", "SurveyList" }, { "MenuData", "MenuList" } };

	/**
	 * Matches on the name alone and returns the first match, so overloads of one name are not told
	 * apart; an unknown name fails the test.
	 */
	private static Method method(String name) {
		for (Method m : DBHelper.class.getMethods())
			if (m.getName().equals(name))
				return m;
		throw new AssertionError(name);
	}

	/** The row class of an insert method's list. */
	private static Class<?> rowType(Method insert) {
		// Takes the element type from the first parameter's generic type, so a list of Speaker
		// gives Speaker; every insert must take a parameterized list first.
		return (Class<?>) ((ParameterizedType) insert.getGenericParameterTypes()[0]).getActualTypeArguments()[0];
	}

	/** A row whose String properties hold their own name plus suffix, or value when it is given. */
	private static Object row(Class<?> type, String suffix, String value) throws Exception {
		// Needs a no-argument constructor. Each setter that takes one String gets its own name
		// plus the suffix, so setName with "-b" stores "setName-b".
		Object row = type.getDeclaredConstructor().newInstance();
		for (Method m : type.getMethods())
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0] == String.class)
				m.invoke(row, value != null ? value : m.getName() + suffix);
		return row;
	}

	@Test
	public void everyTableGivesRowsBackInOrderAndExactlyAsInserted() throws Exception {
		DBHelper writer = new DBHelper(context);
		DBHelper reader = new DBHelper(context);
		// Values that the parsers use as fallbacks, plus "0"; each must come back exactly as
		// stored.
		String[] sentinels = { "null", " ", "N/A", "NO", "0" };
		for (String[] table : TABLES) {
			Method insert = method("insert" + table[0]);
			Class<?> type = rowType(insert);
			ArrayList<Object> rows = new ArrayList<Object>();
			// The "-b" row goes in before the "-a" row, so a reader that sorted by a text column
			// would return them reversed and fail the order check.
			rows.add(row(type, "-b", null));
			rows.add(row(type, "-a", null));
			for (String sentinel : sentinels)
				rows.add(row(type, "", sentinel));
			// The passed handle is ignored: null (PollActivity) or read-only from another helper.
			insert.invoke(writer, rows, table[0].equals("PollData") ? null : reader.getReadableDatabase());
			// Reads through the second helper, so rows written by one instance must be visible to
			// another.
			List<?> back = (List<?>) method("get" + table[1]).invoke(reader);
			// The count is checked first because the loop below pairs inserted and read rows by
			// index.
			assertEquals(table[0], rows.size(), back.size());
			for (int i = 0; i < rows.size(); i++)
				for (Method m : type.getMethods())
					if (m.getName().startsWith("get") && m.getReturnType() == String.class)
						assertEquals(table[0] + " " + m.getName(), m.invoke(rows.get(i)), m.invoke(back.get(i)));
		}
		// A Java null stays null (Speaker fields default to null).
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		// No setter is called, so every String field stays at its default.
		speakers.add(new Speaker());
		writer.clearSpeakerTable();
		writer.insertSpeakerInfo(speakers, null);
		assertNull(reader.getSpeakerDetails().get(0).getFirst_name());
	}

	@Test
	public void searchIsCaseInsensitiveSubstringOnTheNamedColumns() {
		// The shared instance sees the same tables as the helpers built with new.
		DBHelper db = DBHelper.getInstance(context);
		ArrayList<EventList> events = new ArrayList<EventList>();
		for (String[] e : new String[][] { { "Tech Expo", "Pune" }, { "Health Summit", "Mumbai" } }) {
			EventList event = new EventList();
			event.setName(e[0]);
			event.setLocation(e[1]);
			events.add(event);
		}
		db.insertEventListData(events, null);
		assertEquals("Tech Expo", db.getSearchEventListDetails("eXP").get(0).getName());
		assertEquals("Health Summit", db.getSearchEventListDetails("MUM").get(0).getName());
		// The assertion expects no match, so "%" must not act as a wildcard in the search.
		assertTrue(db.getSearchEventListDetails("%").isEmpty());

		// Exhibitors are searched by company only; attendees and speakers by "first last".
		ArrayList<Exhibitors> exhibitors = new ArrayList<Exhibitors>();
		exhibitors.add(new Exhibitors());
		exhibitors.get(0).setAttendee_company("Acme Robotics");
		exhibitors.get(0).setFirst_name("Zed");
		db.insertExhibitorInfo(exhibitors, null);
		assertEquals(1, db.getSearchExhibitorDetails("robot").size());
		assertTrue(db.getSearchExhibitorDetails("zed").isEmpty());

		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		speakers.add(new Speaker());
		speakers.get(0).setFirst_name("Ada");
		speakers.get(0).setLast_name("Lovelace");
		db.insertSpeakerInfo(speakers, null);
		// Matches because the first and last names are searched joined by a space, "Ada Lovelace".
		assertEquals(1, db.getSearchSpeakerDetails("ada love").size());
	}

	@Test
	public void clearEmptiesOneTableAndClearAllTablesEmptiesEveryTable() throws Exception {
		DBHelper db = new DBHelper(context);
		for (String[] table : TABLES) {
			ArrayList<Object> rows = new ArrayList<Object>();
			Method insert = method("insert" + table[0]);
			// One row per table, each String property holding its setter's name.
			rows.add(row(rowType(insert), "", null));
			insert.invoke(db, rows, null);
		}
		UserProfile profile = new UserProfile();
		profile.setApi_access_token("tok");
		db.insertUserData(profile, null);
		db.clearPollTable();
		assertTrue(db.getPollList().isEmpty());
		// Clearing the poll table must leave the other tables' rows and the profile in place.
		assertEquals(1, db.getMenuList().size());
		assertEquals("tok", db.getUserProfile().getApi_access_token());

		db.clearAllTables();
		for (String[] table : TABLES)
			assertTrue(table[1], ((List<?>) method("get" + table[1]).invoke(db)).isEmpty());
		// After clearAllTables the profile is still returned, with an empty token.
		assertEquals("", db.getUserProfile().getApi_access_token());
	}

	@Test
	public void userProfileIsNeverNullAndRoundTripsSentinels() {
		DBHelper db = new DBHelper(context);
		// On an empty table the profile's fields are empty strings.
		assertEquals("", db.getUserProfile().getRoom_detail());

		UserProfile profile = new UserProfile();
		profile.setApi_access_token("tok");
		profile.setRoom_detail("null");
		profile.setDesignation(" ");
		// A read-only handle is passed, and the profile is still written.
		db.insertUserData(profile, db.getReadableDatabase());
		UserProfile back = DBHelper.getInstance(context).getUserProfile();
		assertEquals("tok", back.getApi_access_token());
		assertEquals("null", back.getRoom_detail());
		assertEquals(" ", back.getDesignation());

		db.clearUserProfileTable();
		assertEquals("", db.getUserProfile().getApi_access_token());
	}
}
