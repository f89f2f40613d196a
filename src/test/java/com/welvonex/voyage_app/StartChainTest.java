/*
 * Follows the app from login to an entered event. tryLogin and AppFlow.login drive LoginActivity
 * against the stub server, and AppFlow.pickEvent stores an event's data and opens MainActivity.
 * The remaining tests work from MainActivity's drawer, its intent extras and its home tabs. Checks
 * read the stored state through DBHelper and SessionManagement, not only the screens, so a login
 * or an event switch is proven to persist. relaunch builds a new LoginActivity, which with a live
 * session moves straight on to SelectEventActivity, and the event-switch test relies on that.
 */
package com.welvonex.voyage_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.utility.SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Before
	public void setUp() {
		// The stub server is started before any activity, so the login requests have somewhere to
		// go.
		StubServer.get();
	}

	/** Types into a new LoginActivity and taps Login; returns it after the reply is handled. */
	private static LoginActivity tryLogin(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email)).setText(email);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		// Clearing toasts first means the latest toast afterwards belongs to this attempt.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// The login request may still be running here; callers wait for its toast or for its next
		// screen.
		return login;
	}

	@Test
	public void loginStoresProfileEventsAndSessionOrShowsWhy() {
		// An empty field: a message, nothing sent, nothing stored.
		LoginActivity login = tryLogin(AppFlow.EMAIL, "");
		assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast());
		// Idling the main looper runs anything the click posted, so a screen started later would
		// be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());

		// A wrong password: the server's message.
		login = tryLogin(AppFlow.EMAIL, "wrong");
		// The wrong password is checked by the server, so the reply arrives in the background and
		// the test waits for the toast.
		AppFlow.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!new SessionManagement(RuntimeEnvironment.getApplication()).isLoggedIn());

		// The right password: profile, events and session stored, SelectEventActivity lists the events.
		SelectEventActivity select = AppFlow.login(AppFlow.EMAIL, AppFlow.PASSWORD);
		DBHelper db = new DBHelper(select);
		assertEquals("Ann", db.getUserProfile().getFirst_name());
		assertEquals(2, ((ListView) select.findViewById(R.id.event_list)).getAdapter().getCount());
		SessionManagement session = new SessionManagement(select);
		assertTrue(session.isLoggedIn());
		// The session keeps the same token as the stored profile and skip flag "1", and stores no
		// password.
		assertEquals(db.getUserProfile().getApi_access_token(), session.getAccessToken());
		assertEquals("1", session.getSkipFlag());
		assertNull("no clear-text password", session.getUserDetails().get(SessionManagement.KEY_PASSWORD));

		// Logged in already: the launcher goes straight on.
		relaunch();
	}

	@Test
	public void pickEventSearchesThenKeepsTheChosenEventOnce() {
		SelectEventActivity select = AppFlow.login(AppFlow.EMAIL, AppFlow.PASSWORD);
		EditText search = (EditText) select.findViewById(R.id.search_edit_event);
		ListView list = (ListView) select.findViewById(R.id.event_list);
		search.setText("no such event");
		assertEquals("No Events found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		search.setText("");
		assertEquals(2, list.getAdapter().getCount());

		// Voyage Summit, with its gallery opened (and cached), then Harbour Expo: the second event's
		// data is stored before MainActivity opens, and no row of the first stays; the profile does.
		MainActivity main = AppFlow.pickEvent(select, 0);
		DBHelper db = new DBHelper(main);
		assertEquals(1, db.getBookmarkedList().size());
		// Drawer row 6 opens the gallery, whose two images are stored for this event before the
		// switch.
		AppFlow.drawer(main, 6, GalleryActivity.class);
		AppFlow.waitFor(() -> db.getGalleryList().size() == 2);
		// relaunch goes straight to event selection because the session is still live.
		main = AppFlow.pickEvent(relaunch(), 1);
		assertEquals("2", new SessionManagement(main).getEventId());
		assertEquals("2", db.getEventInfo().get(0).getEvent_id());
		assertEquals(1, db.getAttendeeDetails().size());
		// The first event's bookmarks and gallery are gone after the switch, while the profile
		// remains.
		assertEquals(0, db.getBookmarkedList().size());
		assertEquals(0, db.getGalleryList().size());
		assertEquals("Ann", db.getUserProfile().getFirst_name());

		// Picking Voyage Summit again stores its rows once.
		AppFlow.pickEvent(relaunch(), 0);
		// After returning to event 1, a single event-info row and a single bookmark show that its
		// data was not stored twice.
		assertEquals(1, db.getEventInfo().size());
		assertEquals(1, db.getBookmarkedList().size());
	}

	/** Starts the app again; logged in, the launcher goes straight on to SelectEventActivity. */
	private static SelectEventActivity relaunch() {
		return AppFlow.next(Robolectric.buildActivity(LoginActivity.class).setup().get(), SelectEventActivity.class);
	}

	@Test
	public void drawerRowsOpenTheirScreens() {
		MainActivity main = AppFlow.enterEvent();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Position -> screen; null for the header, Home, Logout and Version.
		Class<?>[] screens = { null, null, EventInfoActivity.class, MyTravelListActivity.class,
				NotificationActivity.class, DownloadPdfActivity.class, GalleryActivity.class, VideosActivity.class,
				SurveyActivity.class, null, null, ExhibitorActivity.class, BookmarkActivity.class,
				StreamActivity.class, DownloadsActivity.class, TravelFragment.class, PollActivity.class,
				SurveyListActivity.class, My_Credit_Score_Activity.class, SponsorsActivity.class,
				ChairmanActivity.class, ContactUsActivity.class, FloorPlanActivity.class, QRGenActivity.class,
				QRActivity.class };
		// Equal lengths tie each array slot to one drawer row, so an added or removed row fails
		// here.
		assertEquals(screens.length, drawer.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				shadowOf(drawer).performItemClick(i);
				// getNextStartedActivity takes the intent off the queue, so each row is checked
				// against its own start.
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void editProfileSavesAndTheHeaderShowsIt() {
		MainActivity main = AppFlow.enterEvent();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Row 0 is the header; a fresh header view is inflated and its profile area is clicked to
		// open editing.
		drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.profile_Layout).performClick();
		EditProfileActivity edit = AppFlow.next(main, EditProfileActivity.class);
		EditText first = (EditText) edit.findViewById(R.id.first_name);
		assertEquals("Ann", first.getText().toString());
		first.setText("Anna");
		edit.findViewById(R.id.btn_save).performClick();
		AppFlow.waitFor(edit::isFinishing);
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

		// Resuming main lets it reread the profile, and a freshly inflated header then shows the
		// saved name.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		View header = drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Anna Archer", ((TextView) header.findViewById(R.id.name_drawer_layout)).getText().toString());
	}

	@Test
	public void logoutClearsAndReturnsToLogin() {
		MainActivity main = AppFlow.enterEvent();
		// Row 9 is Logout: the activity finishes, the session ends and the stored event details
		// are cleared.
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(9);
		assertTrue(main.isFinishing());
		assertFalse(new SessionManagement(main).isLoggedIn());
		assertTrue(new DBHelper(main).getEventDetails().isEmpty());
		// The login start is read from the application's shadow, not from main's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login form shows again instead of going straight on.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void pushOpensNotifications() {
		AppFlow.enterEvent();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("fromNotification", "fromNotification");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		// The switch to NotificationActivity is posted, so the looper runs before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotificationActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherExtrasOpenTheDrawer() {
		AppFlow.enterEvent();
		Intent other = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("eventId", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, other).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// An extra other than fromNotification neither finishes MainActivity nor starts another
		// screen.
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void eachTabShowsItsListFromTheDatabase() {
		MainActivity main = AppFlow.enterEvent();
		DBHelper db = new DBHelper(main);
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		FragmentTabHost host = (FragmentTabHost) home.getView();
		// The stored row counts are read before any tab is shown, in tab order: wall, agenda,
		// attendees, speakers.
		int[] rows = { db.getWallNotifications().size(), db.getAgendaList().size(),
				db.getAttendeeDetails().size(), db.getSpeakerDetails().size() };
		for (int tab = 1; tab <= 4; tab++) {
			host.setCurrentTabByTag("Tab" + tab);
			shadowOf(Looper.getMainLooper()).idle();
			// Agenda refreshes from the server on the way in; the list is built from the stored rows.
			AppFlow.waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty());
			View view = home.getChildFragmentManager().findFragmentByTag("Tab" + tab).getView();
			AbsListView list = firstList(view);
			// A zero count would let the equality check pass without showing anything, so each
			// table must hold rows.
			assertTrue(rows[tab - 1] > 0);
			assertEquals("Tab" + tab, rows[tab - 1], list.getAdapter().getCount());
		}
	}

	private static AbsListView firstList(View view) {
		// Depth-first search of the tab's view tree for its first list; returns null when there is
		// none.
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		// The instanceof check in the loop condition ends the loop at once for leaves that are not
		// ViewGroups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AbsListView list = firstList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
