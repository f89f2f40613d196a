/*
 * Binds a list of UserNotifications to notification_row views, choosing the avatar URL, the texts
 * and whether the arrow shows from each item's notification type. The types are N, LIKE, CMNT and
 * MTG, and any other type is shown as a direct message. getView reuses rows through a ViewHolder
 * kept in the view's tag, then attaches two click listeners. A row click opens comment detail for
 * LIKE or CMNT, or the meeting request screen for a pending MTG. A click on the name opens an
 * attendee or speaker profile found in the local database. The list is kept by reference, so
 * changes to it show only after the adapter is refreshed.
 */
package com.welvonex.voyage_app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvonex.voyage_app.AttendeeDetailActivity;
import com.welvonex.voyage_app.MeetingRequestActivity;
import com.welvonex.voyage_app.CommentDetailActivity;
import com.welvonex.voyage_app.R;
import com.welvonex.voyage_app.SpeakerDetailNew_Activity;
import com.welvonex.voyage_app.data.Attendees;
import com.welvonex.voyage_app.data.Speaker;
import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.image.CircleTransform;
import com.welvonex.voyage_app.utility.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter extends BaseAdapter {

	/**
	 * Used to get the inflater, the font assets and the Glide context, and to start every detail
	 * screen.
	 */
	private Activity activity;

	private LayoutInflater inflater;

	/**
	 * Backs the count and getItem, and is read again by position inside the click listeners, so it
	 * must still hold the same item at that position when a click arrives.
	 */
	private List<UserNotifications> messagesList;
	private List<Attendees> attendeesDBList;
	private List<Speaker> speakersDBList;
	/**
	 * Both are set only by the name-click listener and are reset to null before each search.
	 */
	Attendees specificAttendee;
	private Speaker specificSpeaker;
	/**
	 * welvonexDB is the helper passed to the constructor, while dbHelper is replaced by a new
	 * DBHelper on every name click.
	 */
	private DBHelper welvonexDB, dbHelper;

	private SQLiteDatabase db;
	/**
	 * Scratch fields overwritten by getView and the listeners and shared by all rows, so a value
	 * is only meaningful inside the call that just set it.
	 */
	private String status, userType;

	private Date date;

	Constants constant = new Constants();

	// building the custom adapter
	public MessagesListAdapter(Activity activity,
							   List<UserNotifications> userMessagesList,
							   DBHelper welvonexDB) {
		this.activity = activity;
		this.messagesList = userMessagesList;
		this.welvonexDB = welvonexDB;


	}

	@Override
	public int getCount() {
		// The row count is the list size, so a null list throws here.
		return messagesList.size();
	}

	@Override
	public Object getItem(int location) {
		return messagesList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	/**
	 * A typed form of getItem, used by the click listeners to fetch the item at click time.
	 */
	public UserNotifications getMessagesFromList(int position) {
		return messagesList.get(position);
	}

	/**
	 * Holds the item most recently bound; the listeners declare their own local fetched by
	 * position and do not read this field.
	 */
	private UserNotifications notifications;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// casting the view holder
		ViewHolder holder;

		// The inflater is looked up once, on the first getView call, and then kept.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A row is inflated only when no recycled view is given. The font is loaded and applied
		// once per inflated row, and recycled rows keep it.
		if (convertView == null) {

			// inflating the view holder
			convertView = inflater.inflate(R.layout.notification_row, null);

			holder = new ViewHolder();

			// setting view for custom font family
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FuturaStd-Medium.ttf");

			holder.thumbnail_notification = (ImageView) convertView
					.findViewById(R.id.thumbnail_notification);

			holder.notification_content = (TextView) convertView
					.findViewById(R.id.content);
			holder.notification_content.setTypeface(typeFace);

			holder.sub_content = (TextView) convertView
					.findViewById(R.id.sub_content);
			holder.sub_content.setTypeface(typeFace);

			holder.notification_date = (TextView) convertView
					.findViewById(R.id.date);
			holder.notification_date.setTypeface(typeFace);

			holder.notification_sender_name = (TextView) convertView
					.findViewById(R.id.message);
			holder.notification_sender_name.setTypeface(typeFace);

			holder.rowLayout = (LinearLayout) convertView
					.findViewById(R.id.single_relative_layout);
			holder.linarrow = (LinearLayout) convertView
					.findViewById(R.id.linarrow);

			holder.meetingstatus = (TextView) convertView
					.findViewById(R.id.meetingstatus);

			// Storing the holder in the tag lets the else branch get the views back without
			// calling findViewById again.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getting notification details
		notifications = messagesList.get(position);

		// Resets the arrow first, because a recycled row may still show it from its previous item;
		// each branch below then sets it again.
		holder.linarrow.setVisibility(View.GONE);

		// Notification Type Notification
		if (notifications.getNotification_type().equalsIgnoreCase("N")) {

			// Only type N takes its avatar from the organizer image path; every other branch uses
			// the attendee path. A null type throws at the equalsIgnoreCase test above.
			holder.image_url = constant.WEBSERVICE_URL + constant.ORGANIZER_IMAGE_URL + notifications.getOrganizer_photo();

			SpannableString message = new SpannableString("sent you a message");
			// The end index 18 is the length of "sent you a message", so the span covers the whole
			// phrase. If the text changes, the index must change too, because an end past the
			// length makes setSpan throw.
			message.setSpan(Typeface.createFromAsset(activity.getAssets(),"fonts/FuturaStd-Medium.ttf"), 0, 18,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.linarrow.setVisibility(View.GONE);

			holder.notification_content.setText(notifications.getOrganizer_name());

			// The server's "yyyy-MM-dd HH:mm" form is shown as day, short month name and time.
			// parse reads from the start of the string, so extra trailing text such as seconds is
			// ignored.
			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {

				// date is a field shared by all rows. When parsing fails it is set to null and
				// the row shows the server's text.
				date = f1.parse(notifications.getNotification_date());

			} catch (ParseException e) {

				e.printStackTrace();
				date = null;


			}

			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");

			String finalStartTime = date == null ? notifications.getNotification_date() : formatter.format(date);

			// meetingstatus is hidden in every branch; only MTG shows it, and only until a known
			// status is found.
			holder.meetingstatus.setVisibility(View.GONE);

			holder.notification_date.setText(finalStartTime);

			holder.notification_sender_name.setText(notifications.getNotification_content());

			holder.sub_content.setText(message);

		}
		// Notification Type Like
		else if (notifications.getNotification_type().equalsIgnoreCase("LIKE")) {
			// The arrow shows for LIKE and CMNT because tapping these rows opens the post.
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + notifications.getPhoto();

			// 15 is the length of "Liked your post".
			SpannableString message = new SpannableString("Liked your post");
			message.setSpan(Typeface.createFromAsset(activity.getAssets(),"fonts/FuturaStd-Medium.ttf"), 0, 15,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.linarrow.setVisibility(View.VISIBLE);

			holder.notification_content.setText(notifications.getAttendee_name());

			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {

				date = f1.parse(notifications.getNotification_date());

			} catch (ParseException e) {
				e.printStackTrace();
				date = null;
			}

			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");

			String finalStartTime = date == null ? notifications.getNotification_date() : formatter.format(date);

			holder.meetingstatus.setVisibility(View.GONE);

			holder.notification_date.setText(finalStartTime);

			// Cleared so that a recycled row does not keep the previous item's content.
			holder.notification_sender_name.setText("");

			holder.sub_content.setText(message);

		}
		// Notification Type Comment
		else if (notifications.getNotification_type().equalsIgnoreCase(
				"CMNT")) {
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + notifications.getPhoto();

			SpannableString message = new SpannableString("Commented on your post");
			// 22 is the length of "Commented on your post".
			message.setSpan(Typeface.createFromAsset(activity.getAssets(),"fonts/FuturaStd-Medium.ttf"), 0, 22,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.linarrow.setVisibility(View.VISIBLE);
			holder.notification_content.setText(notifications.getAttendee_name());

			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {

				date = f1.parse(notifications.getNotification_date());

			} catch (ParseException e) {

				e.printStackTrace();
				date = null;

			}

			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");

			String finalStartTime = date == null ? notifications.getNotification_date() : formatter.format(date);

			holder.meetingstatus.setVisibility(View.GONE);

			holder.notification_date.setText(finalStartTime);

			holder.notification_sender_name.setText(notifications.getNotification_content());

			holder.sub_content.setText(message);
		}
		// Notification Type Meeting
		else if (notifications.getNotification_type().equalsIgnoreCase("MTG")) {
			// sub_content is cleared and meetingstatus is shown first, and then the status
			// branches overwrite both. If approve is not 0, 1 or 2, the text stays empty, the
			// status view stays visible and the arrow stays hidden from the reset above. A null
			// approve throws.
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + notifications.getPhoto();

			holder.notification_content.setText(notifications.getAttendee_name());

			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {

				date = f1.parse(notifications.getNotification_date());
			} catch (ParseException e) {

				e.printStackTrace();
				date = null;
			}

			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");

			String finalStartTime = date == null ? notifications.getNotification_date() : formatter.format(date);

			holder.notification_date.setText(finalStartTime);

			status = notifications.getApprove();

			holder.meetingstatus.setVisibility(View.VISIBLE);
			holder.notification_sender_name.setText(notifications.getNotification_content());
			holder.sub_content.setText("");

			if (status.equalsIgnoreCase("1")) {

				SpannableString message = new SpannableString("your meeting request is approved");
				// 32 is the length of both "your meeting request is approved" and "...declined";
				// the pending text below is 31.
				message.setSpan(Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf"), 0, 32,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.linarrow.setVisibility(View.GONE);
				holder.meetingstatus.setVisibility(View.GONE);
				holder.sub_content.setText(message);

			} else if (status.equalsIgnoreCase("2")) {

				SpannableString message = new SpannableString("your meeting request is declined");
				message.setSpan(Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf"), 0, 32,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.linarrow.setVisibility(View.GONE);
				holder.meetingstatus.setVisibility(View.GONE);
				holder.sub_content.setText(message);

			} else if (status.equalsIgnoreCase("0")) {

				SpannableString message = new SpannableString("your meeting request is pending");
				message.setSpan(Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd-Medium.ttf"), 0, 31,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				// Only a pending request shows the arrow, in line with the row click, which opens
				// MeetingRequestActivity only when approve is "0".
				holder.linarrow.setVisibility(View.VISIBLE);
				holder.meetingstatus.setVisibility(View.GONE);

				holder.sub_content.setText(message);

			}
		}
		// Notification Type Message
		else {
			// Reached by every type not matched above.
			holder.image_url = constant.WEBSERVICE_URL + constant.ATTENDEE_IMAGE_URL + notifications.getPhoto();

			SpannableString message = new SpannableString("sent you a message");
			message.setSpan(Typeface.createFromAsset(activity.getAssets(),"fonts/FuturaStd-Medium.ttf"), 0, 18,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.linarrow.setVisibility(View.GONE);

			// A designation equal to a single space counts as none. Any other value is added on a
			// new line in parentheses, and a null designation throws.
			if (notifications.getDesignation().equalsIgnoreCase(" ")) {
				holder.notification_content.setText(notifications.getAttendee_name());
			} else {
				holder.notification_content.setText(notifications.getAttendee_name() + "\n(" + notifications.getDesignation() + ")");
			}

			SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {

				date = f1.parse(notifications.getNotification_date());
			} catch (ParseException e) {

				e.printStackTrace();
				date = null;
			}

			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");

			String finalStartTime = date == null ? notifications.getNotification_date() : formatter.format(date);

			holder.meetingstatus.setVisibility(View.GONE);
			holder.notification_date.setText(finalStartTime);
			holder.notification_sender_name.setText(notifications.getNotification_content());
			holder.sub_content.setText(message);
		}

		// make image round
		Glide.with(activity)
				.load(holder.image_url)
				.transform(new CircleTransform(activity))
				.into(holder.thumbnail_notification);

		// The listener is replaced on every bind. It keeps the position and looks the item up
		// again at click time.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserNotifications notifications = getMessagesFromList(position);
				// LIKE and CMNT open CommentDetailActivity with the post id and the type. MTG
				// opens the request screen only when pending, and all other types do nothing.
				if (notifications.getNotification_type()
						.equalsIgnoreCase("CMNT")
						|| notifications.getNotification_type()
						.equalsIgnoreCase("LIKE")) {
					Intent msgDetail = new Intent(activity,
							CommentDetailActivity.class);
					msgDetail.putExtra("notificationId",
							notifications.getNotification_post_id());

					msgDetail.putExtra("NotificationType",
							notifications.getNotification_type());

					activity.startActivity(msgDetail);

				} else if (notifications.getNotification_type()
						.equalsIgnoreCase("MTG")) {

					// approve is read again at click time, not taken from when the row was bound.
					status = notifications.getApprove();

					if (status.equalsIgnoreCase("0")) {

						// This is the same element fetched at the start of onClick, because both
						// reads use the same position.
						UserNotifications notifications1 = messagesList
								.get(position);
						Intent msgDetail = new Intent(activity,
								MeetingRequestActivity.class);
						msgDetail.putExtra("Noty_post_id",
								notifications1.getNotification_id());
						msgDetail.putExtra("RName",
								notifications1.getAttendee_name());
						msgDetail.putExtra("RDesi",
								notifications1.getDesignation());
						msgDetail.putExtra("RContent",
								notifications1.getNotification_content());
						msgDetail.putExtra("RMeetId",
								notifications1.getMeeting_id());
						msgDetail.putExtra("RPhoto",
								notifications1.getPhoto());
						msgDetail.putExtra("RStartTime",
								notifications1.getStart_time());
						msgDetail.putExtra("REndTime",
								notifications1.getEnd_time());
						msgDetail.putExtra("RTargetId",
								notifications1.getObject_id());
						msgDetail.putExtra("RTargetType",
								notifications1.getObject_type());

						activity.startActivity(msgDetail);

					}
				}
			}
		});

		// The profile opened depends on the object type: "A" opens an attendee and "S" opens a
		// speaker. Any other type does nothing, and a null type throws.
		holder.notification_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserNotifications notifications = getMessagesFromList(position);
				userType = notifications.getObject_type();
				if (userType.equalsIgnoreCase("A")) {
					String attendeeId = notifications.getAttendee_id();
					dbHelper = new DBHelper(activity);
					attendeesDBList = new ArrayList<Attendees>();
					// Loads every attendee from the database on each click and scans them for a
					// matching attendee id.
					attendeesDBList = dbHelper.getAttendeeDetails();
					// The loop has no break, so with duplicate ids (compared ignoring case) the
					// last match wins. With no match, null is passed.
					specificAttendee = null;
					for (int i = 0; i < attendeesDBList.size(); i++) {
						if (attendeesDBList.get(i).getAttendee_id()
								.equalsIgnoreCase(attendeeId)) {
							specificAttendee = attendeesDBList.get(i);
						}

					}

					Intent attendeeDetail = new Intent(activity,
							AttendeeDetailActivity.class);
					attendeeDetail.putExtra("fromActivity", "AttendeesList");
					attendeeDetail
							.putExtra("SpecificAttendee", specificAttendee);
					activity.startActivity(attendeeDetail);
					// Set right after startActivity so the slide animation applies to this change
					// of screen.
					activity.overridePendingTransition(R.anim.slide_in,
							R.anim.slide_out);

				} else if (userType.equalsIgnoreCase("S")) {

					// Speakers are matched through their own getAttendee_id against the
					// notification's attendee id.
					String attendeeId = notifications.getAttendee_id();
					dbHelper = new DBHelper(activity);
					speakersDBList = new ArrayList<Speaker>();
					speakersDBList = dbHelper.getSpeakerDetails();
					specificSpeaker = null;
					for (int i = 0; i < speakersDBList.size(); i++) {
						if (speakersDBList.get(i).getAttendee_id()
								.equalsIgnoreCase(attendeeId)) {
							specificSpeaker = speakersDBList.get(i);
						}

					}

					Intent speakerDetail = new Intent(activity,
							SpeakerDetailNew_Activity.class);
					speakerDetail.putExtra("fromActivity", "SpeakerList");
					speakerDetail.putExtra("SpecificSpeaker", specificSpeaker);
					activity.startActivity(speakerDetail);
					activity.overridePendingTransition(R.anim.slide_in,
							R.anim.slide_out);
				}
			}
		});
		return convertView;

	}

	/**
	 * Caches a row's views so that rebinding skips findViewById; image_url is rewritten on every
	 * bind.
	 */
	static class ViewHolder {
		ImageView thumbnail_notification;
		TextView notification_date, notification_sender_name,
				notification_content, sub_content, meetingstatus;
		LinearLayout rowLayout, linarrow;
		String image_url;
	}

}
