/*
 * Keeps a SQLite copy of the app's data objects, built from static Table descriptors that name
 * each table, its row class and its columns. Each descriptor resolves its row class's getters and
 * setters once, while the class loads. onCreate, onUpgrade and the clear-all methods walk
 * ALL_TABLES. The public insert, get, search and clear methods are one-line wrappers over the
 * generic insert, read, search and clear, which copy values between objects and columns by calling
 * the resolved methods by index. Inserts only append, so callers clear a table before refilling
 * it.
 */
package com.welvonex.voyage_app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvonex.voyage_app.data.Agenda;
import com.welvonex.voyage_app.data.AgendaQuestions;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.Bookmarked;
import com.welvonex.voyage_app.data.EventList;
import com.welvonex.voyage_app.data.Events;
import com.welvonex.voyage_app.data.Exhibitors;
import com.welvonex.voyage_app.data.Gallery;
import com.welvonex.voyage_app.data.LivePoll;
import com.welvonex.voyage_app.data.MenuList;
import com.welvonex.voyage_app.data.Question;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.data.Survey;
import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.data.UserProfile;
import com.welvonex.voyage_app.data.Video;
import com.welvonex.voyage_app.data.WallCommentNotifications;
import com.welvonex.voyage_app.data.WallNotifications;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The local cache of the event's data: one table per data class, one TEXT column per field.
 * Rows come back in insertion order and every getter returns a list, never null. Inserts write
 * through this helper's own database (the handle callers pass may be read-only, from another
 * helper, or null), and nothing here closes the database. Many screens create their own helper
 * and some write on background threads, so every method runs under one lock shared by all
 * instances.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Every DBHelper, whether built by the constructor or by getInstance, opens this same file.
	 */
	private static final String DATABASE_NAME = "welvonex.db";
	/**
	 * onCreate uses CREATE TABLE IF NOT EXISTS, which never alters a table that already exists, so
	 * this must be raised after any column list is edited. onUpgrade then drops and rebuilds every
	 * table, losing the cached rows.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Also guards instance. Java monitors are reentrant, so clearAllTables can call clear while
	 * already holding this lock.
	 */
	private static final Object LOCK = new Object();
	private static DBHelper instance;

	/**
	 * Kept only so that getInstance can compare it by identity with the caller's application
	 * context.
	 */
	private final Context appContext;

	/**
	 * A table and its columns. Each column is named after a property of the row class, which
	 * has the matching String getter and setter (column "first_name": getFirst_name and
	 * setFirst_name).
	 */
	private static final class Table<T> {
		final String name;
		final Class<T> type;
		final String[] columns;
		/**
		 * These arrays run parallel to columns: getters[i] and setters[i] belong to columns[i],
		 * and read relies on cursor column i matching them.
		 */
		final Method[] getters, setters;

		/**
		 * Runs while DBHelper's static fields are initialized. A column with no public getX() or
		 * setX(String) throws here and makes the class fail to initialize before any database is
		 * opened.
		 */
		Table(String name, Class<T> type, String... columns) {
			this.name = name;
			this.type = type;
			this.columns = columns;
			getters = new Method[columns.length];
			setters = new Method[columns.length];
			try {
				for (int i = 0; i < columns.length; i++) {
					// Only the first character is capitalized: first_name gives First_name and
					// videoTitle gives VideoTitle. A column name must be non-empty, since
					// charAt(0) fails otherwise.
					String property = Character.toUpperCase(columns[i].charAt(0)) + columns[i].substring(1);
					getters[i] = type.getMethod("get" + property);
					// The setter must take exactly one String; an overload with any other
					// parameter type is not found.
					setters[i] = type.getMethod("set" + property, String.class);
				}
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The order of a column list is the column order in CREATE TABLE and the order of the
	 * projection that read asks for.
	 */
	private static final Table<Events> EVENT_INFO = new Table<Events>("event_info", Events.class,
			"event_id", "event_name", "event_description", "event_start", "event_end", "event_city",
			"contact_email", "website", "event_location", "event_latitude", "event_longitude", "event_logo");

	private static final Table<EventList> EVENT_LIST = new Table<EventList>("event_list", EventList.class,
			"event_id", "name", "event_start", "location", "logo");

	private static final Table<Attendees> ATTENDEES = new Table<Attendees>("attendees", Attendees.class,
			"attendee_id", "passcode", "attendee_image", "attendee_status", "attendee_location",
			"attendee_city", "attendee_country", "attendee_description", "attendee_type", "first_name",
			"last_name", "gcm_reg_id", "mobile_os", "attendee_email", "attendee_company",
			"attendee_designation", "attendee_phone", "ar_number", "save_my_profile");

	private static final Table<Speaker> SPEAKERS = new Table<Speaker>("speakers", Speaker.class,
			"attendee_id", "passcode", "save_my_profile", "attendee_industry", "attendee_functionality",
			"attendee_status", "attendee_image", "attendee_location", "attendee_city", "attendee_country",
			"attendee_description", "attendee_linkdin", "attendee_facebook", "attendee_type", "first_name",
			"last_name", "gcm_reg_id", "mobile_os", "attendee_email", "attendee_company",
			"attendee_designation", "attendee_phone", "total_rating", "average_rating", "specific_rating",
			"spk_session_id");

	private static final Table<Exhibitors> EXHIBITORS = new Table<Exhibitors>("exhibitors", Exhibitors.class,
			"attendee_featured", "stall_number", "attendee_description", "attendee_status",
			"exhibitor_website", "attendee_facebook", "attendee_linkdin", "attendee_city", "attendee_country",
			"attendee_location", "attendee_image", "image1", "image2", "brochure", "first_name", "last_name",
			"attendee_email", "attendee_phone", "mobile", "gcm_reg_id", "mobile_os", "attendee_id",
			"attendee_type", "attendee_industry", "attendee_company", "attendee_designation",
			"attendee_functionality");

	private static final Table<Agenda> AGENDA = new Table<Agenda>("agenda", Agenda.class,
			"session_id", "session_name", "session_description", "session_start_time", "session_end_time",
			"session_date", "event_id", "session_profile", "star", "total_user", "speaker_id",
			"speaker_name", "speaker_description", "speaker_photo", "speaker_profile", "speaker_city",
			"speaker_country", "speaker_website", "user_id", "track_name", "feedback_comment", "rated");

	private static final Table<AgendaQuestions> AGENDA_QUESTIONS = new Table<AgendaQuestions>("agenda_questions",
			AgendaQuestions.class, "id", "session_id", "attendee_id", "event_id", "question", "created_date",
			"pvt_org_id", "like", "total_likes");

	/**
	 * speaker_id is left out of this list, so it is neither stored nor restored for cached
	 * questions.
	 */
	private static final Table<Question> SPEAKER_QUESTIONS = new Table<Question>("speaker_questions", Question.class,
			"id", "question", "speaker_name", "created", "attendee_id", "attendee_name", "attendee_image",
			"attendee_company", "attendee_designation", "like", "total_likes");

	private static final Table<UserNotifications> USER_NOTIFICATIONS = new Table<UserNotifications>(
			"user_notifications", UserNotifications.class, "notification_id", "notification_type",
			"notification_date", "notification_content", "notification_post_id", "organizer_name",
			"organizer_photo", "attendee_id", "attendee_name", "photo", "designation", "approve", "meeting_id",
			"start_time", "end_time", "object_id", "object_type");

	private static final Table<WallNotifications> WALL_NOTIFICATIONS = new Table<WallNotifications>(
			"wall_notifications", WallNotifications.class, "notification_id", "notification_type",
			"notification_content", "image_status", "notification_date", "object_id", "type_of_user", "like",
			"totalLikes", "totalComment", "photo", "attendee_name", "designation", "company_name");

	private static final Table<WallCommentNotifications> WALL_COMMENTS = new Table<WallCommentNotifications>(
			"wall_comments", WallCommentNotifications.class, "comment_id", "notification_id", "comment",
			"user_type", "attendee_id", "event_id", "created", "photo", "name");

	/**
	 * Bookmarks have no clear method of their own; only clearEventTables and clearAllTables empty
	 * this table.
	 */
	private static final Table<Bookmarked> BOOKMARKS = new Table<Bookmarked>("bookmarks", Bookmarked.class,
			"user_id", "first_name", "last_name", "type_of_user", "target_id", "attendee_type", "name",
			"attendee_image", "description", "attendee_city", "attendee_country", "company_name",
			"designation", "phone", "attendee_id");

	private static final Table<UserProfile> USER_PROFILE = new Table<UserProfile>("user_profile", UserProfile.class,
			"attendee_id", "api_access_token", "email", "password", "gcm_reg_id", "mobile_os", "user_id",
			"first_name", "last_name", "company_name", "designation", "photo", "description", "city",
			"country", "attendee_mobile", "attendee_status", "attendee_passcode", "attendee_type",
			"ar_number", "room_detail", "room_mate_detail", "top_management", "save_my_profile");

	private static final Table<Gallery> GALLERY = new Table<Gallery>("gallery", Gallery.class,
			"name", "file_name");

	private static final Table<LivePoll> POLLS = new Table<LivePoll>("polls", LivePoll.class,
			"name", "poll_url");

	private static final Table<Video> VIDEOS = new Table<Video>("videos", Video.class,
			"videoTitle", "video_url");

	private static final Table<Survey> SURVEYS = new Table<Survey>("surveys", Survey.class,
			"survey_id", "survey_name", "survey_url", "survey_event_id");

	private static final Table<MenuList> MENU = new Table<MenuList>("menu", MenuList.class,
			"id", "name", "url", "event_id");

	/**
	 * Creation, dropping and clearing walk only this array, in this order, so a Table left out of
	 * it is never created.
	 */
	private static final Table<?>[] ALL_TABLES = { EVENT_INFO, EVENT_LIST, ATTENDEES, SPEAKERS, EXHIBITORS,
			AGENDA, AGENDA_QUESTIONS, SPEAKER_QUESTIONS, USER_NOTIFICATIONS, WALL_NOTIFICATIONS, WALL_COMMENTS,
			BOOKMARKS, USER_PROFILE, GALLERY, POLLS, VIDEOS, SURVEYS, MENU };

	/**
	 * Each call makes a separate helper on the same file; getInstance hands out a shared one
	 * instead.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context.getApplicationContext();
	}

	/**
	 * The shared helper of the application. A new one is made when the application changes
	 * (a fresh Application per Robolectric test).
	 */
	public static DBHelper getInstance(Context context) {
		// Locking makes the check and the assignment one step, so two threads asking at once get
		// the same helper.
		synchronized (LOCK) {
			if (instance == null || instance.appContext != context.getApplicationContext())
				instance = new DBHelper(context.getApplicationContext());
			return instance;
		}
	}

	/**
	 * Called by SQLiteOpenHelper when the file is first opened without tables. For GALLERY it runs
	 * CREATE TABLE IF NOT EXISTS gallery ("name" TEXT, "file_name" TEXT). No table gets a key or
	 * constraint, so rows keep only their implicit rowid.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table<?> table : ALL_TABLES) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (");
			for (int i = 0; i < table.columns.length; i++)
				sql.append(i == 0 ? "" : ", ").append(quote(table.columns[i])).append(" TEXT");
			db.execSQL(sql.append(")").toString());
		}
	}

	/**
	 * Drops every table in ALL_TABLES whatever the old version was, so all cached rows are lost
	 * and callers must insert them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table<?> table : ALL_TABLES)
			db.execSQL("DROP TABLE IF EXISTS " + table.name);
		onCreate(db);
	}

	// Column names are quoted, since "like" is an SQL keyword.
	private static String quote(String column) {
		// The quoted name serves as the column in CREATE TABLE, the ContentValues key in insert
		// and the projection in read, so all SQL here names columns the same way. For example,
		// like becomes like wrapped in double quotes.
		return "\"" + column + "\"";
	}

	/**
	 * Appends every row of the list inside one transaction and replaces nothing, so inserting the
	 * same list twice stores each row twice. A null list is ignored, and an empty one commits an
	 * empty transaction.
	 */
	private <T> void insert(Table<T> table, ArrayList<T> rows) {
		if (rows == null)
			return;
		synchronized (LOCK) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (T row : rows) {
					ContentValues values = new ContentValues();
					for (int i = 0; i < table.columns.length; i++)
						values.put(quote(table.columns[i]), (String) table.getters[i].invoke(row));
					// SQLiteDatabase.insert reports a failed row by returning -1 rather than
					// throwing, so that row is skipped and the rest still commit.
					db.insert(table.name, null, values);
				}
				// Reached only when every getter call succeeded; without it endTransaction rolls
				// back all the rows.
				db.setTransactionSuccessful();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * A null selection reads the whole table; otherwise selection and selectionArgs go to query
	 * unchanged, as search builds them.
	 */
	private <T> ArrayList<T> read(Table<T> table, String selection, String[] selectionArgs) {
		ArrayList<T> rows = new ArrayList<T>();
		// The quoted names keep the same order as table.columns, so cursor index i lines up with
		// setters[i].
		String[] columns = new String[table.columns.length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = quote(table.columns[i]);
		synchronized (LOCK) {
			Cursor cursor = getWritableDatabase().query(table.name, columns, selection, selectionArgs,
					null, null, "rowid");
			try {
				while (cursor.moveToNext()) {
					// Needs a no-argument constructor that newInstance can call; a missing or
					// inaccessible one raises a ReflectiveOperationException, which is wrapped
					// below.
					T row = table.type.getDeclaredConstructor().newInstance();
					for (int i = 0; i < columns.length; i++)
						table.setters[i].invoke(row, cursor.getString(i));
					rows.add(row);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				// Closed in finally, so a reflection failure does not leave the cursor open.
				cursor.close();
			}
		}
		return rows;
	}

	/**
	 * Rows where any of the given column expressions contains text, ignoring case.
	 */
	private <T> ArrayList<T> search(Table<T> table, String text, String... expressions) {
		// With expressions "name" and "location" and text "rid", the selection is
		// instr(lower(name), lower(?)) > 0 OR instr(lower(location), lower(?)) > 0 with the
		// arguments "rid", "rid", so a row with location Madrid matches.
		StringBuilder selection = new StringBuilder();
		String[] args = new String[expressions.length];
		for (int i = 0; i < expressions.length; i++) {
			// Expressions are pasted into the SQL, while the text is bound as an argument. instr
			// has no wildcards, so quotes, % and _ in the text match literally. An empty text
			// gives instr 1 for every non-NULL value, and an expression that evaluates to NULL
			// never matches.
			selection.append(i == 0 ? "" : " OR ").append("instr(lower(" + expressions[i] + "), lower(?)) > 0");
			args[i] = text;
		}
		return read(table, selection.toString(), args);
	}

	/**
	 * Deletes all rows but keeps the table, so later inserts need no onCreate.
	 */
	private void clear(Table<?> table) {
		synchronized (LOCK) {
			getWritableDatabase().delete(table.name, null, null);
		}
	}

	/** Empties every table, the profile and the event list included (logout). */
	public void clearAllTables() {
		// Holding the lock across the loop stops other helpers' writes from landing between two
		// tables' deletes; each delete still commits on its own.
		synchronized (LOCK) {
			for (Table<?> table : ALL_TABLES)
				clear(table);
		}
	}

	/** Empties the tables of the event picked; the profile and the event list stay (a new pick). */
	public void clearEventTables() {
		synchronized (LOCK) {
			for (Table<?> table : ALL_TABLES)
				if (table != EVENT_LIST && table != USER_PROFILE)
					clear(table);
		}
	}

	// Event info (the selected event)

	public void insertEventInfo(ArrayList<Events> eventsList, SQLiteDatabase db) {
		// Appends to any stored event rows, so clearEventInfoTable or clearEventTables has to run
		// first to keep just one set.
		insert(EVENT_INFO, eventsList);
	}

	public ArrayList<Events> getEventInfo() {
		return read(EVENT_INFO, null, null);
	}

	public void clearEventInfoTable() {
		clear(EVENT_INFO);
	}

	// Event list (the user's events, filled at login)

	public void insertEventListData(ArrayList<EventList> eventList, SQLiteDatabase db) {
		insert(EVENT_LIST, eventList);
	}

	public ArrayList<EventList> getEventDetails() {
		return read(EVENT_LIST, null, null);
	}

	public ArrayList<EventList> getSearchEventListDetails(String searchText) {
		// Matches on name or location, so a row whose name is NULL can still be found by its
		// location.
		return search(EVENT_LIST, searchText, "name", "location");
	}

	// Attendees

	public void insertAttendeesInfo(ArrayList<Attendees> attendeesList, SQLiteDatabase db) {
		insert(ATTENDEES, attendeesList);
	}

	public ArrayList<Attendees> getAttendeeDetails() {
		return read(ATTENDEES, null, null);
	}

	public ArrayList<Attendees> getSearchAttendeeDetails(String searchText) {
		// Matches against first and last name joined by one space, so "ann smi" finds Ann Smith. A
		// NULL in either part makes the whole name NULL, and that row never matches.
		return search(ATTENDEES, searchText, "first_name || ' ' || last_name");
	}

	public void clearAttendeesTable() {
		clear(ATTENDEES);
	}

	// Speakers

	public void insertSpeakerInfo(ArrayList<Speaker> speakerList, SQLiteDatabase db) {
		insert(SPEAKERS, speakerList);
	}

	public ArrayList<Speaker> getSpeakerDetails() {
		return read(SPEAKERS, null, null);
	}

	public ArrayList<Speaker> getSearchSpeakerDetails(String searchText) {
		// A match in any one of the four expressions is enough; the same text is bound once per
		// expression.
		return search(SPEAKERS, searchText, "first_name || ' ' || last_name", "attendee_designation",
				"attendee_company", "attendee_city");
	}

	public void clearSpeakerTable() {
		clear(SPEAKERS);
	}

	// Exhibitors

	public void insertExhibitorInfo(ArrayList<Exhibitors> exhibitorList, SQLiteDatabase db) {
		insert(EXHIBITORS, exhibitorList);
	}

	public ArrayList<Exhibitors> getExhibitorDetails() {
		return read(EXHIBITORS, null, null);
	}

	public ArrayList<Exhibitors> getSearchExhibitorDetails(String searchText) {
		// Only the company column is searched, so an exhibitor cannot be found by a person's name.
		return search(EXHIBITORS, searchText, "attendee_company");
	}

	public void clearExhibitorTable() {
		clear(EXHIBITORS);
	}

	// Agenda

	public void insertAgendaData(ArrayList<Agenda> agendaList, SQLiteDatabase db) {
		insert(AGENDA, agendaList);
	}

	public ArrayList<Agenda> getAgendaList() {
		return read(AGENDA, null, null);
	}

	public void clearAgendaTable() {
		clear(AGENDA);
	}

	// Session questions

	public void insertAgendaQuestionData(ArrayList<AgendaQuestions> questionList, SQLiteDatabase db) {
		insert(AGENDA_QUESTIONS, questionList);
	}

	public ArrayList<AgendaQuestions> getAgendaQuestionList() {
		return read(AGENDA_QUESTIONS, null, null);
	}

	public void clearAgendaQuestionTable() {
		clear(AGENDA_QUESTIONS);
	}

	// Speaker questions

	public void insertQuestionData(ArrayList<Question> questionList, SQLiteDatabase db) {
		insert(SPEAKER_QUESTIONS, questionList);
	}

	public void clearSpeakerQuestionTable() {
		clear(SPEAKER_QUESTIONS);
	}

	// User notifications

	public void insertUserNotificationData(ArrayList<UserNotifications> notificationList, SQLiteDatabase db) {
		insert(USER_NOTIFICATIONS, notificationList);
	}

	public ArrayList<UserNotifications> getUserMessages() {
		return read(USER_NOTIFICATIONS, null, null);
	}

	public void clearUserNotifcationTable() {
		clear(USER_NOTIFICATIONS);
	}

	// Wall posts

	public void insertWallNotificationData(ArrayList<WallNotifications> wallList, SQLiteDatabase db) {
		insert(WALL_NOTIFICATIONS, wallList);
	}

	public ArrayList<WallNotifications> getWallNotifications() {
		return read(WALL_NOTIFICATIONS, null, null);
	}

	public void clearWallNotifcationTable() {
		clear(WALL_NOTIFICATIONS);
	}

	// Wall comments (of all posts)

	public void insertWallCommentData(ArrayList<WallCommentNotifications> commentList, SQLiteDatabase db) {
		insert(WALL_COMMENTS, commentList);
	}

	public ArrayList<WallCommentNotifications> getCommentList() {
		return read(WALL_COMMENTS, null, null);
	}

	public void clearWallCommentTable() {
		clear(WALL_COMMENTS);
	}

	// Bookmarks

	public void insertBookmarkedInfo(ArrayList<Bookmarked> bookmarkList, SQLiteDatabase db) {
		insert(BOOKMARKS, bookmarkList);
	}

	public ArrayList<Bookmarked> getBookmarkedList() {
		return read(BOOKMARKS, null, null);
	}

	// User profile (one row)

	public void insertUserData(UserProfile userProfile, SQLiteDatabase db) {
		// Wraps one profile in a list for insert. A null profile reaches the getter call and
		// throws NullPointerException with nothing stored.
		ArrayList<UserProfile> rows = new ArrayList<UserProfile>();
		rows.add(userProfile);
		insert(USER_PROFILE, rows);
	}

	/** The first stored profile, or an empty one when none is stored. */
	public UserProfile getUserProfile() {
		ArrayList<UserProfile> rows = read(USER_PROFILE, null, null);
		// Returns the oldest row: after two insertUserData calls with no clearUserProfileTable
		// between them, the first profile is still the one returned.
		return rows.isEmpty() ? new UserProfile() : rows.get(0);
	}

	public void clearUserProfileTable() {
		clear(USER_PROFILE);
	}

	// Gallery

	public void insertGalleryData(ArrayList<Gallery> galleryList, SQLiteDatabase db) {
		insert(GALLERY, galleryList);
	}

	public ArrayList<Gallery> getGalleryList() {
		return read(GALLERY, null, null);
	}

	public void clearGalleryTable() {
		clear(GALLERY);
	}

	// Polls

	public void insertPollData(ArrayList<LivePoll> pollList, SQLiteDatabase db) {
		insert(POLLS, pollList);
	}

	public ArrayList<LivePoll> getPollList() {
		return read(POLLS, null, null);
	}

	public void clearPollTable() {
		clear(POLLS);
	}

	// Videos

	public void insertVideoData(ArrayList<Video> videoList, SQLiteDatabase db) {
		insert(VIDEOS, videoList);
	}

	public ArrayList<Video> getVideoList() {
		return read(VIDEOS, null, null);
	}

	public void clearVideoTable() {
		clear(VIDEOS);
	}

	// Surveys

	public void insertSurveyData(ArrayList<Survey> surveyList, SQLiteDatabase db) {
		insert(SURVEYS, surveyList);
	}

	public ArrayList<Survey> getSurveyList() {
		return read(SURVEYS, null, null);
	}

	public void clearSurveyTable() {
		clear(SURVEYS);
	}

	// Menu

	public void insertMenuData(ArrayList<MenuList> menuList, SQLiteDatabase db) {
		insert(MENU, menuList);
	}

	public ArrayList<MenuList> getMenuList() {
		return read(MENU, null, null);
	}

	public void clearMenuTable() {
		clear(MENU);
	}
}
