/*
 * Holds the strings the app uses to name server endpoints and upload folders. A few static fields
 * can be read without an instance, but every other value is an instance field, so code needs a
 * Constants object to reach it. The base address comes from the "voyage.webservice.url" system
 * property, with a built-in default, and the other values are relative path fragments. No field is
 * final, so any code that can reach one can reassign it at run time.
 */
package com.welvonex.voyage_app.utility;

public class Constants {

	public static String PUSH_ANALYTICS = "push_analytics";
	public static String SEPRATE_SPEAKER_LIST = "speaker_seprate/";
	public static String SEPRATE_ATTENDEE_LIST = "attendee_seprate/";
	public static String SEPRATE_ADENDA_LIST = "agenda_seprate/";
	public static String SEPRATE_EVENT_INFO = "event_info_seprate/";
	public static String SEPATE_LIVE_STREAMING = "live_streaming_seprate";
	public static String PROJECT_TOKEN = "";
	public static String ADD_ATTENDANCE = "add_attendance";

	/**
	 * Read when each Constants instance is built, so setting the property later does not change
	 * the value held by an object that already exists.
	 */
	public String WEBSERVICE_URL = System.getProperty("voyage.webservice.url", "https://events-host.example/app/");

	/**
	 * GCM_UPDATE_URL also starts with "API/", but it holds a folder and an endpoint name together
	 * rather than a bare name.
	 */
	public String WEBSERVICE_FOLDER = "API/event_api_call/";

	public String MANUAL_LOGIN = "login";

	public String VIDEO_URL = "video_list";

	public String DOWNLOAD_LIST_URL = "downloads";

	public String POLL_LIST = "poll_list";

	/**
	 * Holds the same folder as GALLERY_IMAGE.
	 */
	public String TRAVEL_LIST = "uploads/events/gallery/";

	public String EVENT_LOGIN = "specific_event_login";

	public String INDEPENDENT_AGENDA = "agenda_seprate";

	public String PASSCODE_UPDATE = "event_login";

	public String NEW_REGISTRATION = "user_register";

	public String SEND_MESSAGE = "send_message";

	public String EVENT_LOGO_URL = "uploads/events/logo/";

	public String POST_DELETE_URL = "delete_notification";

	public String SAVE_SHARE_SOCIAL = "save_social/";

	public String INDEPENDENT_WALL_NOTIFICATION_URL = "wall_notification_list";

	public String POST_URL = "wall_status";

	public String LIKE_URL = "likes";

	public String INDEPENDENT_USER_NOTIFICATION_URL = "notification_list/";

	public String AGENDA_RATING = "feedback";

	public String AGENDA_FEEDBACK = "add_session_quetion";

	public String ATTENDEE_IMAGE_URL = "uploads/attendee/";

	public String EXHIBITOR_IMAGE_URL = "uploads/exhibitor/";

	/**
	 * Same folder as ATTENDEE_IMAGE_URL, so speaker and attendee images come from one upload
	 * location.
	 */
	public String SPEAKER_IMAGE_URL = "uploads/attendee/";

	public String ORGANIZER_IMAGE_URL = "uploads/organizer/logo/";

	public String STATUS_IMAGE_URL = "uploads/wall_image/";

	public String SPONSOR_IMAGE_URL = "uploads/sponsor/";

	public String BOOKMARK_URL = "get_saved_profile/bookmark/1/";

	public String GCM_UPDATE_URL = "API/gcm/register_gcm";

	/**
	 * Ends in a slash, as several entries here do, so text appended to it starts a new path
	 * segment. Text appended to an entry without a trailing slash would join onto its last segment
	 * instead.
	 */
	public String COMMENT_URL = "comment_data_list/";

	public String POST_COMMENT = "post_comments/";

	public String GET_QUESTIONS = "session_question_list/";

	public String AGENDA_UPDATE_LIKE = "add_session_quetion_like/";

	public String ADD_SPEAKER_QUESTION = "add_speaker_question/";

	public String SPEAKER_QUESTION_LIST = "speaker_question_list/";

	public String SPEAKER_RATING = "speaker_feedback";

	public String QUIZ_SUBMIT = "quiz_reply";

	public String GET_QUIZ_LIST = "quiz_list";

	public String WHO_LIKE_URL = "liked_user";

	public String QUESTION_UPDATE_LIKE = "add_speaker_question_like";

	public String GET_SURVEY_LIST = "survey_seprate";

	public String GET_MENU_LIST = "menu_seprate";

	public String GALLERY_IMAGE = "uploads/events/gallery/";

	public String GALLERY_URL = "gallery_list";

	public String TRAVEL_GALLERY_URL = "travel_gallery";

	public String WALL_DETAIL_NOTIFICATION_LIST = "wall_detail_notification_list";


	public String SEPERATE_EXHIBITOR_LIST = "exhibitor_seprate";

	public String EXHIBITOR_BROCHURE_URL = "uploads/exhibitor/brochure/";

	public String SETUP_MEETING = "set_meeting";

	public String SETUP_MEETING_REPLY = "reply_meeting";

	public String EDIT_PROFILE_SEPRATE = "edit_profile_seprate";

	public String GET_LIVE_LIST = "live_poll_list";

	public String LIVE_SUBMIT = "live_poll_reply";

	public String WALL_EDIT_POST = "wall_post_edit";


}
