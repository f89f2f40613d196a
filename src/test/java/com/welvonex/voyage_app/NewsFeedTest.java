/*
 * Each test opens the News Feed tab of the first event's MainActivity and drives posting, editing,
 * deleting, liking, commenting and sharing against the stub's seeded posts. openFeed must run
 * first in every test, because it sets main, which backToFeed, started, shareWithTheOnlyApp and
 * the DBHelper lookups all use. Posts are located by their notification id through find, so a test
 * does not depend on where a post sits in the list. Screens started from the feed finish after
 * their server round trip. backToFeed then pauses and resumes main, and the tests expect the
 * resumed feed to show the change.
 */
package com.welvonex.voyage_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welvonex.voyage_app.data.WallCommentNotifications;
import com.welvonex.voyage_app.data.WallNotifications;
import com.welvonex.voyage_app.database.DBHelper;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The News Feed tab against the stub server (seed: Ann, 101, owns status post 501 which 103 liked
 * and commented; 103 owns image post 502 which Ann and 104 liked).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

	/**
	 * Null until openFeed runs; every helper that reaches main needs openFeed to have set it.
	 */
	private MainActivity main;

	/** Logs in, opens the first event and the News Feed tab; returns its list. */
	private ListView openFeed() {
		main = AppFlow.enterEvent();
		// The content frame holds a fragment whose root view is a FragmentTabHost, and the feed
		// lives under the tab tagged "Tab1".
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		((FragmentTabHost) home.getView()).setCurrentTabByTag("Tab1");
		// Idling lets the tab's fragment attach and inflate before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.wall_notification_list);
	}

	/** Comes back to the feed from a screen it started. */
	private ListView backToFeed() {
		// Pausing and then resuming main through Instrumentation runs its lifecycle callbacks the
		// way returning from a started screen does.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		// Flushes the work queued on the main looper while resuming, so the list read next
		// reflects that work.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.wall_notification_list);
	}

	private static WallNotifications post(ListView feed, int position) {
		// Feed items are WallNotifications; any other item type fails the cast.
		return (WallNotifications) feed.getAdapter().getItem(position);
	}

	/**
	 * Linear search by notification id; it returns -1 when the post is gone, and passing that -1
	 * on to post or click would throw.
	 */
	private static int find(ListView feed, String notyId) {
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			if (post(feed, i).getNotification_id().equals(notyId)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks the view id in the feed's row at position. */
	private static void click(ListView feed, int position, int id) {
		// Builds a fresh row with a null convertView and clicks its child, so the click handler
		// set in getView acts on the live adapter.
		feed.getAdapter().getView(position, null, feed).findViewById(id).performClick();
	}

	private <T extends Activity> T started(Class<T> type) {
		// Asserts that main started exactly this screen type, then builds that screen from the
		// Intent.
		return AppFlow.next(main, type);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void postStatusHeadsTheFeed() {
		ListView feed = openFeed();
		// The post controls sit in row 0 of the feed, so row 0 is clicked no matter which posts
		// follow it.
		click(feed, 0, R.id.post_submit_btn);
		PostActivity post = started(PostActivity.class);
		// An empty status is refused with a toast, and the screen stays open so that text can be
		// typed after.
		post.findViewById(R.id.post_btn).performClick();
		assertEquals("Please enter status", ShadowToast.getTextOfLatestToast());
		type(post, R.id.post_text, "Off to the keynote");
		post.findViewById(R.id.post_btn).performClick();
		// Posting runs in the background; the screen finishes only once the post is done.
		AppFlow.waitFor(post::isFinishing);

		feed = backToFeed();
		// Three rows are the two seeded posts plus the new one, and the new one comes first.
		assertEquals(3, feed.getAdapter().getCount());
		assertEquals("Off to the keynote", post(feed, 0).getNotification_content());
		// The rendered row is checked too, not only the data item behind it.
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals("Off to the keynote", ((TextView) row.findViewById(R.id.wall_notification_text)).getText().toString());
	}

	/** Posts a picked picture with the caption through the feed's image button; returns the feed after. */
	private ListView postImage(ListView feed, String caption) {
		click(feed, 0, R.id.select_img_btn);
		PostActivity post = started(PostActivity.class);
		// The post screen asks for a picture as soon as it opens, so the pick request is already
		// queued when it is read here.
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://com.example.gallery/photos/7");
		// The four bytes registered under the chosen URI let the screen read a picked picture with
		// no real gallery app behind it.
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(new byte[] { 1, 2, 3, 4 }));
		// Answers the pick with RESULT_OK and the URI, as a gallery would.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		type(post, R.id.post_text, caption);
		post.findViewById(R.id.post_btn).performClick();
		AppFlow.waitFor(post::isFinishing);
		return backToFeed();
	}

	@Test
	public void postImageWithOrWithoutCaptionHeadsTheFeed() {
		ListView feed = postImage(openFeed(), "Our booth");
		WallNotifications top = post(feed, 0);
		assertEquals("image", top.getNotification_type());
		// For image posts the caption is kept in image_status, while the content holds a name
		// beginning with "wall_".
		assertEquals("Our booth", top.getImage_status());
		assertTrue(top.getNotification_content().startsWith("wall_"));

		// Without a caption: no text under the picture, and an empty box to edit.
		feed = postImage(feed, "");
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals(View.GONE, row.findViewById(R.id.wall_notification_text).getVisibility());
		row.findViewById(R.id.post_edit_btn).performClick();
		// An image post without a caption must open the editor with an empty box, not with
		// placeholder text.
		assertEquals("", ((EditText) started(PostEditActivity.class).findViewById(R.id.post_text)).getText().toString());
	}

	@Test
	public void editShowsTheNewText() {
		ListView feed = openFeed();
		click(feed, find(feed, "501"), R.id.post_edit_btn);
		PostEditActivity edit = started(PostEditActivity.class);
		// The editor opens filled with the post's current text.
		assertEquals("Glad to be at the Voyage Summit!", ((EditText) edit.findViewById(R.id.post_text)).getText().toString());
		type(edit, R.id.post_text, "Glad to be here");
		edit.findViewById(R.id.post_btn).performClick();
		AppFlow.waitFor(edit::isFinishing);

		feed = backToFeed();
		// The post is found again by id after the reload instead of reusing its earlier position.
		assertEquals("Glad to be here", post(feed, find(feed, "501")).getNotification_content());
	}

	@Test
	public void deleteAfterConfirmation() {
		ListView feed = openFeed();
		click(feed, find(feed, "501"), R.id.post_delete_btn);
		// Delete asks first; the latest dialog is that confirmation.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete this post?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming removes the post, so the list goes from two rows to one.
		AppFlow.waitFor(() -> feed.getAdapter().getCount() == 1);

		assertEquals(-1, find(feed, "501"));
		// The local database must drop the post as well, leaving one stored row.
		assertEquals(1, DBHelper.getInstance(main).getWallNotifications().size());
	}

	@Test
	public void likeCountsFromTheServer() {
		ListView feed = openFeed();
		click(feed, find(feed, "501"), R.id.like_btn);
		// The like flag turns to "1" once the server answers; the waits rest on that answer.
		AppFlow.waitFor(() -> "1".equals(post(feed, find(feed, "501")).getLike()));

		// The seed has one earlier like on post 501, so the total after the user's like is 2,
		// taken from the server.
		assertEquals("2", post(feed, find(feed, "501")).getTotalLikes());
		// The stored list is indexed by the feed position, so this relies on the database keeping
		// the feed's order.
		assertEquals("2", DBHelper.getInstance(main).getWallNotifications().get(find(feed, "501")).getTotalLikes());
	}

	@Test
	public void likeCountOpensWhoLiked() {
		ListView feed = openFeed();
		// Tapping the like count of post 502 opens the list of who liked it, which holds two rows
		// by the seed.
		click(feed, find(feed, "502"), R.id.like_count_text);
		LikeActivity likes = started(LikeActivity.class);
		ListView list = (ListView) likes.findViewById(R.id.who_liked_list);
		AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		View first = list.getAdapter().getView(0, null, list);
		// The first liker row must show the logged-in user's full name.
		assertEquals("Ann Archer", ((TextView) first.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void commentAddsToThePost() {
		ListView feed = openFeed();
		click(feed, find(feed, "501"), R.id.comment_btn);
		CommentDetailActivity detail = started(CommentDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.comment_comment_list);
		// Post 501 starts with its one seeded comment.
		AppFlow.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

		detail.findViewById(R.id.comment_btn).performClick();
		// An empty comment is refused with a toast, and nothing is sent.
		assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.comment_box_edt, "Great talk");
		detail.findViewById(R.id.comment_btn).performClick();
		// The new comment is added after the seeded one, at position 1.
		AppFlow.waitFor(() -> comments.getAdapter().getCount() == 2);

		View last = comments.getAdapter().getView(1, null, comments);
		assertEquals("Great talk", ((TextView) last.findViewById(R.id.comment_text)).getText().toString());
	}

	@Test
	public void aTimeInAnotherFormatShowsAsSent() {
		ListView feed = openFeed();
		// Overwrites the date on the data item itself; the row built afterwards must show a date
		// it cannot read exactly as it came.
		post(feed, find(feed, "501")).setNotification_date("10/03/2020");
		View row = feed.getAdapter().getView(find(feed, "501"), null, feed);
		assertEquals("10/03/2020", ((TextView) row.findViewById(R.id.wall_notification_date)).getText().toString());

		row.findViewById(R.id.comment_btn).performClick();
		ListView comments = (ListView) started(CommentDetailActivity.class).findViewById(R.id.comment_comment_list);
		AppFlow.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		((WallCommentNotifications) comments.getAdapter().getItem(0)).setCreated("10/03/2020");
		View comment = comments.getAdapter().getView(0, null, comments);
		// Comment times follow the same rule: a string in another format is shown unchanged.
		assertEquals("10/03/2020", ((TextView) comment.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void shareStatusOrImageWithOneShareApp() {
		// A single fake mail app is built so that the app's own share chooser lists exactly one
		// entry.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		mail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		mail.activityInfo.applicationInfo.packageName = "com.example.mail";
		mail.nonLocalizedLabel = "Mail";
		ListView feed = openFeed();
		// Registered for ACTION_SEND with text/plain on main's package manager, so openFeed must
		// come before this line.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		click(feed, find(feed, "501"), R.id.share_btn);
		Intent sent = shareWithTheOnlyApp();
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), sent.getComponent());
		assertEquals("Glad to be at the Voyage Summit!", sent.getStringExtra(Intent.EXTRA_TEXT));

		// An image post, once storage may be read: the picture goes as a stream with its caption.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The status chooser is remembered so the wait below can tell when a different dialog, the
		// image chooser, has been shown.
		Dialog statusChooser = ShadowDialog.getLatestDialog();
		click(feed, find(feed, "502"), R.id.share_btn);
		AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != statusChooser);
		sent = shareWithTheOnlyApp();
		// An image post is shared as an image/png stream, with its caption as the text.
		assertEquals("image/png", sent.getType());
		assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
		assertEquals("The main stage", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Taps the only app of the latest chooser and returns what it sent. */
	private Intent shareWithTheOnlyApp() {
		// The chooser is a dialog whose ListView has the id listView1; it must offer exactly one
		// app.
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		assertEquals(1, apps.getAdapter().getCount());
		shadowOf(apps).performItemClick(0);
		// The tap starts the share at once, with the chosen app's component set on the Intent.
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}
}
