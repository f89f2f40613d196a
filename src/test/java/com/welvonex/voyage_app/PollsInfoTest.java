/*
 * Opens polls, surveys, credit score, the info pages and the badge screens through the drawer of a
 * freshly entered event, and checks what each one shows. setUp enters the event before every test,
 * and open finds a drawer row by its label, so each test starts from its own MainActivity.
 * Web-based screens are checked by the last URL their WebView loaded, and lists by their adapters
 * or laid-out rows. Network loss is simulated either by clearing the active network (offline) or
 * by AppFlow.serverDown. The badge tests decode the generated QR image with ZXing and feed scanner
 * results back, with Contacts catching what the app writes to the phone's contacts.
 */
package com.welvonex.voyage_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvonex.voyage_app.data.DrawerItemNav;
import com.welvonex.voyage_app.database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls, surveys, the info pages and the QR badges, each opened from its drawer row.
 */
@RunWith(RobolectricTestRunner.class)
public class PollsInfoTest {

	/**
	 * Six "Label: value" lines in the form a badge carries; the generated QR code must decode to
	 * exactly this text, and the scan test feeds it back as the scanner's result.
	 */
	private static final String BADGE = "Name: Ann Archer\nDesignation: Engineer\nEmail: ann@voyage.example"
			+ "\nMobile: +351 91 111 1101\nDepartment: Acme Travel\nCity: Lisbon";

	/**
	 * Set in setUp before each test; open always taps this activity's drawer, so every later
	 * screen is started from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		main = AppFlow.enterEvent();
	}

	/** Taps the drawer row with this label and builds the screen it starts. */
	private <T extends Activity> T open(String row, Class<T> type) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (row.equals(((DrawerItemNav) drawer.getAdapter().getItem(i)).getItemName())) {
				shadowOf(drawer).performItemClick(i);
				return AppFlow.next(main, type);
			}
		}
		// Reached only when no row's name equals the label, so a renamed drawer row fails the test
		// with its label rather than with a null.
		throw new AssertionError("no drawer row " + row);
	}

	private static String loaded(Activity screen, int webViewId) {
		// Returns null until the WebView has loaded something, which is why tests wait for a
		// non-null value before comparing.
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity check sees the device as offline,
		// while the stub server stays up.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void pollOpensFromTheListOnlineAndOffline() {
		PollActivity polls = open("Polls", PollActivity.class);
		ListView list = (ListView) polls.findViewById(R.id.poll_list);
		AppFlow.waitFor(() -> list.getAdapter() != null);
		// The online fetch stores its single poll, which is what the offline open below must show.
		assertEquals(1, new DBHelper(polls).getPollList().size());

		offline();
		polls = open("Polls", PollActivity.class);
		ListView stored = (ListView) polls.findViewById(R.id.poll_list);
		// Laying the list out creates its child rows, so getChildAt(0) is not null.
		stored.layout(0, 0, 480, 800);
		assertEquals("Best talk of day one",
				((TextView) stored.getChildAt(0).findViewById(R.id.poll_title_txt)).getText().toString());
		shadowOf(stored).performItemClick(0);
		LivePollActivity poll = AppFlow.next(polls, LivePollActivity.class);
		// Tapping the stored poll opens its page URL in the live-poll WebView without any network.
		assertEquals("http://apphost.example/polls/day1.html", loaded(poll, R.id.webview_livepoll));
	}

	@Test
	public void surveyOpensFromTheList() {
		SurveyListActivity surveys = open("Surveys", SurveyListActivity.class);
		ListView list = (ListView) surveys.findViewById(R.id.video_list);
		AppFlow.waitFor(() -> list.getAdapter() != null);
		// The same layout step as for the poll list, so the first survey row exists.
		list.layout(0, 0, 480, 800);
		assertEquals("Summit feedback",
				((TextView) list.getChildAt(0).findViewById(R.id.survey_title_txt)).getText().toString());
		shadowOf(list).performItemClick(0);
		SurveyActivity survey = AppFlow.next(surveys, SurveyActivity.class);
		assertEquals("http://apphost.example/surveys/summit.html", loaded(survey, R.id.webviewSponsors));
	}

	@Test
	public void aFailedPollOrSurveyFetchKeepsTheStoredRows() {
		ListView polls = (ListView) open("Polls", PollActivity.class).findViewById(R.id.poll_list);
		AppFlow.waitFor(() -> polls.getAdapter() != null);
		ListView surveys = (ListView) open("Surveys", SurveyListActivity.class).findViewById(R.id.video_list);
		AppFlow.waitFor(() -> surveys.getAdapter() != null);
		// Both lists were stored online first; with the server down, reopening each one must keep
		// its single stored row instead of clearing it.
		AppFlow.serverDown();
		ListView pollsAgain = (ListView) open("Polls", PollActivity.class).findViewById(R.id.poll_list);
		AppFlow.waitFor(() -> pollsAgain.getAdapter() != null);
		assertEquals(1, pollsAgain.getAdapter().getCount());
		ListView surveysAgain = (ListView) open("Surveys", SurveyListActivity.class).findViewById(R.id.video_list);
		AppFlow.waitFor(() -> surveysAgain.getAdapter() != null);
		assertEquals(1, surveysAgain.getAdapter().getCount());
	}

	@Test
	public void creditScoreWithTheServerDownShowsTheStoredPage() {
		// Kept so the server address can be put back after AppFlow.serverDown.
		String server = System.getProperty("voyage.webservice.url");
		AppFlow.serverDown();
		My_Credit_Score_Activity none = open("Credit Score", My_Credit_Score_Activity.class);
		AppFlow.waitFor(() -> loaded(none, R.id.webviewSponsors) != null);
		// With nothing stored and the server down, the WebView is given an empty URL and no
		// progress dialog is left showing.
		assertEquals("", loaded(none, R.id.webviewSponsors));
		assertFalse("no page, no wait", ShadowDialog.getLatestDialog().isShowing());

		System.setProperty("voyage.webservice.url", server);
		My_Credit_Score_Activity credit = open("Credit Score", My_Credit_Score_Activity.class);
		AppFlow.waitFor(() -> loaded(credit, R.id.webviewSponsors) != null);
		// The first load stored the page, so the later open with the server down falls back to
		// that stored URL.
		AppFlow.serverDown();
		My_Credit_Score_Activity stored = open("Credit Score", My_Credit_Score_Activity.class);
		AppFlow.waitFor(() -> loaded(stored, R.id.webviewSponsors) != null);
		assertEquals("http://apphost.example/menu/credit.html", loaded(stored, R.id.webviewSponsors));
	}

	@Test
	public void creditScoreLoadsTheFirstMenuPageAndNeverBlocksOffline() {
		My_Credit_Score_Activity credit = open("Credit Score", My_Credit_Score_Activity.class);
		AppFlow.waitFor(() -> loaded(credit, R.id.webviewSponsors) != null);
		assertEquals("http://apphost.example/menu/credit.html", loaded(credit, R.id.webviewSponsors));

		offline();
		// Clears earlier dialogs, so a null latest dialog means none was opened while offline.
		ShadowDialog.reset();
		open("Credit Score", My_Credit_Score_Activity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == null || !dialog.isShowing());
		assertEquals("No Network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoPagesShowTheirContent() {
		assertEquals("http://eventapp.example/event/sponsors.php",
				loaded(open("Sponsors", SponsorsActivity.class), R.id.webview_livepoll));
		assertEquals("http://floorplan.example/uploads/events/floorplan/images.png",
				loaded(open("Floor Plan", FloorPlanActivity.class), R.id.webview_livepoll));
		assertTrue(shows(open("Chairman", ChairmanActivity.class), "Message from the Chairman"));
		assertTrue(shows(open("Contact", ContactUsActivity.class), "please contact the event organisers"));
	}

	private static boolean shows(Activity screen, String text) {
		ArrayList<android.view.View> found = new ArrayList<>();
		// Searches every view under the window for the text; the result is true when at least one
		// view shows it.
		screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void myBadgeQrDecodesToTheProfile() throws Exception {
		QRGenActivity badge = open("My Badge", QRGenActivity.class);
		ImageView qr = (ImageView) badge.findViewById(R.id.img_qr_code_image);
		AppFlow.waitFor(() -> qr.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// The bitmap's ARGB pixels are read row by row, with stride w, into one array for ZXing.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
		// decode throws when it finds no code, which fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals(BADGE, text);
	}

	/** Stands in for the phone's contacts provider: keeps the data rows inserted. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and shared by every instance and test, so a test must clear it before use; each
		 * insert appends its values here.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The returned URI ends in the new row count; for example, the second insert returns
			// the given URI with "/2" appended.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}
		/**
		 * Only inserts are recorded: queries return null, and delete or update change nothing.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

		static String value(String mimeType, String key) {
			for (ContentValues row : rows) {
				// Returns the key from the first inserted row of that MIME type, or null when no
				// such row was inserted.
				if (mimeType.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
					return row.getAsString(key);
				}
			}
			return null;
		}
	}

	@Test
	public void sixLinesThatAreNoBadgeAreRejected() {
		// The camera permission is granted so the screen starts the scanner instead of asking for
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		QRActivity scan = open("Scan Badge", QRActivity.class);
		Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		// Six lines without the badge's labels are refused: a toast appears and the form stays
		// empty.
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1\n2\n3\n4\n5\n6"));
		assertEquals("Not a valid QR ID Card of this Event", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) scan.findViewById(R.id.edit_first_name_edit)).getText().toString());
	}

	@Test
	public void scannedBadgeIsSavedAsContactFromTheForm() {
		Contacts.rows.clear();
		// Registering the provider under the contacts authority makes the app's contact inserts
		// land in Contacts.rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_CONTACTS);
		QRActivity scan = open("Scan Badge", QRActivity.class);

		Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		// The scan goes out as the ZXing scanner's SCAN action, and the reply carries the text in
		// SCAN_RESULT.
		assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", BADGE));
		EditText name = (EditText) scan.findViewById(R.id.edit_first_name_edit);
		// The form is filled from the badge, with Department used as the company.
		assertEquals("Acme Travel", ((EditText) scan.findViewById(R.id.edit_company_name_edit)).getText().toString());

		name.setText("");
		scan.findViewById(R.id.save_btn_qr).performClick();
		// An empty field blocks the save before anything is inserted.
		assertEquals("Please enter data in all the fields", ShadowToast.getTextOfLatestToast());
		assertTrue(Contacts.rows.isEmpty());

		name.setText("Ann B. Archer");
		scan.findViewById(R.id.save_btn_qr).performClick();
		assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
		// The edited name, not the scanned one, is saved as the display name, and the screen
		// finishes after the save.
		assertEquals("Ann B. Archer", Contacts.value(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
		assertEquals("Acme Travel", Contacts.value(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY));
		assertTrue(scan.isFinishing());
	}
}
