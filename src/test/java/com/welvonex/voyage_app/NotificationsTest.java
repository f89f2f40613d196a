/*
 * Each test opens the notification list from drawer row 4 of the first event, or builds a meeting
 * request screen straight from an Intent, and checks how each notification type is shown and where
 * tapping it leads. openNotifications keeps the ActivityController so that tests can pause,
 * restart or destroy the list around other screens. Rows are found by notification type, and by
 * attendee id where needed. guestLikesPost sends a like to the stub as another seeded attendee, so
 * that a refresh must turn up a fifth notification.
 */
package com.welvonex.voyage_app;

import static com.welvonex.voyage_app.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.voyage_app.data.UserNotifications;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Notifications (drawer row 4) and meeting requests, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/** Enters the event, taps the drawer's Notifications row and waits for the list. */
	private static ActivityController<NotificationActivity> openNotifications() {
		// The screen is built here rather than through AppFlow.drawer so the test keeps a
		// controller for driving its lifecycle later.
		MainActivity main = AppFlow.enterEvent();
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(4);
		ActivityController<NotificationActivity> screen = Robolectric
				.buildActivity(NotificationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Waits only until an adapter is set, not for a row count.
		waitFor(() -> list(screen.get()).getAdapter() != null);
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.messages_list);
	}

	/** Position of the first row of this type (and from this attendee, when given). */
	private static int position(ListView list, String type, String attendeeId) {
		// Returns the first match; a null attendeeId matches any attendee, and no match fails the
		// test with an AssertionError.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			UserNotifications n = (UserNotifications) list.getAdapter().getItem(i);
			if (n.getNotification_type().equals(type) && (attendeeId == null || attendeeId.equals(n.getAttendee_id()))) {
				return i;
			}
		}
		throw new AssertionError("no " + type + " row");
	}

	private static View row(ListView list, String type) {
		// Builds the first row of the type fresh, with no convertView.
		return list.getAdapter().getView(position(list, type, null), null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The guest attendee (not in the user's attendee table) likes the user's post 501. */
	private static void guestLikesPost() {
		// The like is sent as another seeded attendee, identified only by its access token, for
		// post 501.
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("api_access_token", "seed-token-102"),
				new BasicNameValuePair("noty_id", "501"));
		Constants c = new Constants();
		// The call runs on the test thread and returns before the refresh, so the server already
		// holds the like when the list reloads.
		new ServiceHandler().makeServiceCall(c.WEBSERVICE_URL + c.WEBSERVICE_FOLDER + c.LIKE_URL, ServiceHandler.POST, params);
	}

	@Test
	public void listShowsEachTypeAndPullToRefreshReloadsIt() {
		NotificationActivity screen = openNotifications().get();
		ListView list = list(screen);
		// The seed gives four rows, one each of types N, CMNT, LIKE and MTG.
		assertEquals(4, list.getAdapter().getCount());
		View organizer = row(list, "N");
		// An N row shows a fixed subtitle and carries the message text in its own view.
		assertEquals("sent you a message", text(organizer, R.id.sub_content));
		assertEquals("Welcome to the Voyage Summit", text(organizer, R.id.message));
		assertEquals("Bea Brook", text(row(list, "CMNT"), R.id.content));
		assertEquals("Commented on your post", text(row(list, "CMNT"), R.id.sub_content));
		assertEquals("Liked your post", text(row(list, "LIKE"), R.id.sub_content));
		assertEquals("your meeting request is pending", text(row(list, "MTG"), R.id.sub_content));

		guestLikesPost();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container_notification);
		// The refresh listener is read from the private mListener field and called by hand,
		// standing in for a swipe gesture.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// Four seeded rows plus the guest's like make five.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("Guest User", text(list.getAdapter().getView(position(list, "LIKE", "102"), null, list), R.id.content));
		// The screen must clear the refreshing state once the reload is done.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void commentNotificationOpensThePostsComments() {
		NotificationActivity screen = openNotifications().get();
		// Tapping a comment notification opens the comments of the post it points to.
		row(list(screen), "CMNT").findViewById(R.id.single_relative_layout).performClick();
		CommentDetailActivity comments = AppFlow.next(screen, CommentDetailActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_comment_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("See you at the keynote", text(list.getAdapter().getView(0, null, list), R.id.comment_text));
	}

	@Test
	public void approveThenDeclineAMeetingRequest() {
		ActivityController<NotificationActivity> screen = openNotifications();
		ListView list = list(screen.get());
		row(list, "MTG").findViewById(R.id.single_relative_layout).performClick();
		Intent request = shadowOf(screen.get()).getNextStartedActivity();
		// The list is paused and stopped while the meeting screen is in front, as when the user
		// leaves the list.
		screen.pause().stop();
		MeetingRequestActivity meeting = Robolectric.buildActivity(MeetingRequestActivity.class, request).setup().get();
		assertEquals("Bea Brook", text(meeting.getWindow().getDecorView(), R.id.txtRequestName));
		// The schedule is formatted from the server's times into day, month and time.
		assertEquals("Meeting Schedule: 11 Mar 16:00 - 11 Mar 16:30",
				text(meeting.getWindow().getDecorView(), R.id.txtRequestTime));

		((EditText) meeting.findViewById(R.id.edtextReply)).setText("See you there");
		// Approve and decline both run on the same open screen, and each waits for its own toast.
		meeting.findViewById(R.id.btnApprove).performClick();
		waitFor(() -> "Meeting request approved".equals(ShadowToast.getTextOfLatestToast()));
		meeting.findViewById(R.id.btnDecline).performClick();
		waitFor(() -> "Meeting request declined".equals(ShadowToast.getTextOfLatestToast()));

		// back on the list: the row shows the new state, on a recycled row too, and no longer opens
		meeting.finish();
		// Restarting and resuming the list makes it load again, and the row caption then follows
		// the declined state.
		screen.restart().resume();
		waitFor(() -> text(row(list, "MTG"), R.id.sub_content).equals("your meeting request is declined"));
		// The MTG row is rebuilt into the N row's view, so none of the N row's text may stay in
		// it.
		View recycled = list.getAdapter().getView(position(list, "MTG", null), row(list, "N"), list);
		assertEquals("Shall we meet after the rail talk?", text(recycled, R.id.message));
		recycled.findViewById(R.id.single_relative_layout).performClick();
		// A declined request no longer opens anything when tapped.
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	/** A meeting request screen for these times, with the other extras a row sends. */
	private static MeetingRequestActivity meetingRequest(String start, String end) {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), MeetingRequestActivity.class)
				.putExtra("RStartTime", start).putExtra("REndTime", end).putExtra("RMeetId", "701")
				.putExtra("RTargetId", "101").putExtra("RTargetType", "A");
		// The extras mirror what a meeting row sends; the times are passed in the "yyyy-MM-dd
		// HH:mm:ss" form the list receives.
		return Robolectric.buildActivity(MeetingRequestActivity.class, request).setup().get();
	}

	@Test
	public void meetingTimeInAnotherFormatIsShownAsItCame() {
		AppFlow.enterEvent();
		// A start time without seconds is shown as it came, while the end time in the full form is
		// formatted.
		MeetingRequestActivity meeting = meetingRequest("2099-03-11 16:00", "2099-03-11 16:30:00");
		assertEquals("Meeting Schedule: 2099-03-11 16:00 - 11 Mar 16:30",
				text(meeting.getWindow().getDecorView(), R.id.txtRequestTime));
	}

	@Test
	public void meetingReplyWithoutAnAnswerKeepsTheScreen() {
		AppFlow.enterEvent();
		// The event is entered first so a session exists, and only then does the server go down,
		// so the reply gets no answer.
		AppFlow.serverDown();
		MeetingRequestActivity meeting = meetingRequest("2099-03-11 16:00:00", "2099-03-11 16:30:00");
		meeting.findViewById(R.id.btnApprove).performClick();
		// Waits for the progress dialog to close; the screen must then stay open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(meeting.isFinishing());
	}

	@Test
	public void leavingWhileTheListReloadsKeepsTheApp() {
		ActivityController<NotificationActivity> screen = openNotifications();
		ListView list = list(screen.get());
		ListAdapter before = list.getAdapter();
		// The reload starts and the screen is destroyed before it ends; the wait passes only once
		// the reload has put a new adapter on the list, with the app still running.
		screen.get().onRefresh();
		screen.destroy();
		waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void aDateInAnotherFormatShowsAsSent() {
		ListView list = list(openNotifications().get());
		((UserNotifications) list.getAdapter().getItem(position(list, "N", null))).setNotification_date("10/03/2020");
		// A date in a form the row cannot read is shown unchanged.
		assertEquals("10/03/2020", text(row(list, "N"), R.id.date));
	}

	@Test
	public void aMeetingOfNoKnownStateKeepsNoEarlierCaption() {
		ListView list = list(openNotifications().get());
		// the stub's approve for a meeting it no longer holds
		((UserNotifications) list.getAdapter().getItem(position(list, "MTG", null))).setApprove("");
		// With approve set to an empty string, the meeting row rebuilt into the N row's view must
		// show an empty caption, not the N row's one.
		View recycled = list.getAdapter().getView(position(list, "MTG", null), row(list, "N"), list);
		assertEquals("", text(recycled, R.id.sub_content));
	}

	@Test
	public void nameOpensThePersonAndAnUnknownNameNoEarlierOne() {
		NotificationActivity screen = openNotifications().get();
		ListView list = list(screen);
		row(list, "CMNT").findViewById(R.id.content).performClick();
		// Tapping a name opens that attendee's details.
		AttendeeDetailActivity bea = AppFlow.next(screen, AttendeeDetailActivity.class);
		assertEquals("Bea Brook", text(bea.getWindow().getDecorView(), R.id.attendee_name));

		guestLikesPost();
		screen.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 5);
		list.getAdapter().getView(position(list, "LIKE", "102"), null, list).findViewById(R.id.content).performClick();
		// The guest is not in the user's attendee table, so its row starts the detail screen
		// without a SpecificAttendee extra, carrying no earlier person's details.
		assertNull(shadowOf(screen).getNextStartedActivity().getSerializableExtra("SpecificAttendee"));
	}
}
