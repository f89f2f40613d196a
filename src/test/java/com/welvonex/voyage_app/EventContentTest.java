/*
 * Each test enters the first event through AppFlow, opens one content screen from the MainActivity
 * drawer and checks what the stub server's data puts on it, along with the Intent that screen
 * hands to other apps. Screens load their rows and files in the background, so every check waits
 * through AppFlow.waitFor, which idles the main looper in 50 ms steps and fails after 20 s. The
 * static helpers share no state. firstRow and started are what turn those background results into
 * plain assertions.
 */
package com.welvonex.voyage_app;

import static com.welvonex.voyage_app.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** Event info and map, my travel, documents, downloads, gallery, videos and live stream, from the drawer against the stub. */
@RunWith(RobolectricTestRunner.class)
public class EventContentTest {

	/**
	 * Reads the current text of a view; the id must name a TextView in the activity's layout,
	 * otherwise the cast or a null from findViewById fails the test.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the list or grid to show count rows and returns the text of view id in the first. */
	private static String firstRow(AbsListView list, int count, int id) {
		// The count must match exactly, so a half-filled adapter is never read; a list that
		// settles on another count keeps waiting until the 20 s AssertionError.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// Row 0 is built fresh with a null convertView, so it shows what the adapter renders even
		// though the list has never laid out its children.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/** Waits for the screen to start an activity and returns its Intent. */
	private static Intent started(Activity activity) {
		// peek leaves the Intent queued and get then removes it, so a later call on the same
		// activity sees the next start, not this one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Decoding as ISO-8859-1 maps each byte to one char, so the first four chars are the file's
	 * first four bytes; a file shorter than four bytes throws StringIndexOutOfBoundsException.
	 */
	private static String head(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").substring(0, 4);
	}

	@Test
	public void eventInfoShowsTheEventAndItsMarker() {
		// Drawer row 2 must start EventInfoActivity, or AppFlow.next throws an AssertionError
		// naming the class it did start.
		EventInfoActivity info = AppFlow.drawer(AppFlow.enterEvent(), 2, EventInfoActivity.class);
		// The heading is the signal that the event fetch has landed; the date, email and venue
		// fields are read only after it shows the stub's event name.
		waitFor(() -> text(info, R.id.event_info_heading).equals("Voyage Summit"));
		assertEquals("10 Mar 2020 - 12 Mar 2099", text(info, R.id.event_date));
		assertEquals("Email: info@voyage.example", text(info, R.id.event_email));
		assertEquals("Venue: Congress Centre, Lisbon", text(info, R.id.event_sub));

		// A one-element array lets the callback store the map, because a local captured by a
		// lambda must be effectively final.
		GoogleMap[] map = new GoogleMap[1];
		((MapView) info.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
		waitFor(() -> map[0] != null);
		// Takes the first marker; a map with no markers throws IndexOutOfBoundsException instead
		// of failing an assertion.
		LatLng marker = map[0].getMarkers().get(0).getPosition();
		assertEquals(38.7223, marker.latitude, 1e-9);
		assertEquals(-9.1393, marker.longitude, 1e-9);

		info.findViewById(R.id.click_map_link).performClick();
		// The map link must start an ACTION_VIEW with a geo URI that carries the marker's
		// coordinates; only the prefix is checked, so the query after q= may hold anything.
		Intent maps = started(info);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertTrue(maps.getDataString().startsWith("geo:38.7223,-9.1393?q="));
	}

	@Test
	public void myTravelShowsTheHotelAndOpensATravelDocument() {
		// main is kept because the same MainActivity later opens a second drawer row for the grid
		// view of the travel data.
		MainActivity main = AppFlow.enterEvent();
		MyTravelListActivity travel = AppFlow.drawer(main, 3, MyTravelListActivity.class);
		ListView documents = (ListView) travel.findViewById(R.id.gallery_list);
		// Two document rows are expected, and the first one's title proves the list came from the
		// stub.
		assertEquals("Flight ticket", firstRow(documents, 2, R.id.video_title_txt));
		assertEquals("Hotel Name : Hotel Mar, room 204", text(travel, R.id.hotel_name));
		shadowOf(documents).performItemClick(0);
		// Row 0 must open PdfViewerActivity, which in turn starts an outside activity whose type
		// is application/pdf.
		PdfViewerActivity viewer = AppFlow.next(travel, PdfViewerActivity.class);
		assertEquals("application/pdf", started(viewer).getType());

		TravelFragment grid = AppFlow.drawer(main, 15, TravelFragment.class);
		// The grid screen labels the hotel with "Hotel Name:" while the list uses "Hotel Name :",
		// and both strings are pinned exactly.
		assertEquals("Hotel Name: Hotel Mar, room 204", text(grid, R.id.room_detail_txt));
		assertEquals("Flight ticket", firstRow((AbsListView) grid.findViewById(R.id.gridview), 2, R.id.grid_text));
	}

	@Test
	public void aDocumentIsDownloadedAndHandedToAViewer() throws Exception {
		DownloadPdfActivity documents = AppFlow.drawer(AppFlow.enterEvent(), 5, DownloadPdfActivity.class);
		ListView list = (ListView) documents.findViewById(R.id.download_list);
		assertEquals("Summit programme", firstRow(list, 2, R.id.download_name_txt));
		shadowOf(list).performItemClick(0);
		DownloadPDFDetailActivity detail = AppFlow.next(documents, DownloadPDFDetailActivity.class);
		// The detail screen gets only the file name in the "path" extra, not a full path.
		assertEquals("summit_programme.pdf", detail.getIntent().getStringExtra("path"));

		Intent view = started(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The download lands under the app's files directory at pdf/<name>, and its first bytes
		// must be the PDF header.
		assertEquals("%PDF", head(new File(detail.getFilesDir(), "pdf/summit_programme.pdf")));
	}

	@Test
	public void aFixedDocumentIsDownloaded() throws Exception {
		DownloadsActivity downloads = AppFlow.drawer(AppFlow.enterEvent(), 14, DownloadsActivity.class);
		// btn_pdf2 fetches a fixed document; completion shows as a toast naming the folder, and
		// the file is then read back from external storage as test2.
		downloads.findViewById(R.id.btn_pdf2).performClick();
		waitFor(() -> "Download completed- check folder EventDocs/Downloads".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("%PDF", head(new File(Environment.getExternalStorageDirectory(), "EventDocs/Downloads/test2")));
	}

	@Test
	public void aFailedDownloadIsReported() {
		DownloadsActivity downloads = AppFlow.drawer(AppFlow.enterEvent(), 14, DownloadsActivity.class);
		// The JVM's http.proxyPort property is set to 1 before the tap, and the screen must then
		// report the failure as a toast.
		System.setProperty("http.proxyPort", "1");
		downloads.findViewById(R.id.btn_pdf1).performClick();
		waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void closingTheScreenMidDownloadStillReportsTheDownload() {
		// This test builds DownloadsActivity directly without enterEvent, so the stub server is
		// started and reset here.
		StubServer.get();
		ActivityController<DownloadsActivity> downloads = Robolectric.buildActivity(DownloadsActivity.class).setup();
		downloads.get().findViewById(R.id.btn_pdf1).performClick();
		// The screen is destroyed right after the tap, yet the completion toast must still appear,
		// so reporting cannot depend on the activity staying alive.
		downloads.pause().stop().destroy();
		waitFor(() -> "Download completed- check folder EventDocs/Downloads".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theGalleryShowsItsImagesAndOpensOne() {
		GalleryActivity gallery = AppFlow.drawer(AppFlow.enterEvent(), 6, GalleryActivity.class);
		AbsListView grid = (AbsListView) gallery.findViewById(R.id.gridview);
		assertEquals("Opening", firstRow(grid, 2, R.id.grid_text));
		// Taps the second cell; its image name and title must reach the detail screen.
		shadowOf(grid).performItemClick(1);
		GalleryDetailActivity detail = AppFlow.next(gallery, GalleryDetailActivity.class);
		assertEquals("stage.png", detail.getIntent().getStringExtra("specificImageName"));
		assertEquals("Main stage", text(detail, R.id.gallery_detail_title));
		ImageView image = (ImageView) detail.findViewById(R.id.gallery_detail_img);
		// The picture is loaded after the screen opens, so the test waits for a drawable instead
		// of asserting at once.
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void aVideoIsHandedToThePlayer() {
		VideosActivity videos = AppFlow.drawer(AppFlow.enterEvent(), 7, VideosActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.video_list);
		assertEquals("Summit trailer", firstRow(list, 1, R.id.video_title_txt));
		shadowOf(list).performItemClick(0);
		// Tapping a video hands its URL to an outside player through ACTION_VIEW rather than
		// playing it in the app.
		Intent play = started(videos);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://apphost.example/videos/trailer.mp4", play.getDataString());
	}

	@Test
	public void aFailedGalleryOrVideoFetchKeepsTheStoredRows() {
		MainActivity main = AppFlow.enterEvent();
		// Both screens are visited and waited on in full first, so their rows are stored before
		// the server is cut off.
		firstRow((AbsListView) AppFlow.drawer(main, 6, GalleryActivity.class).findViewById(R.id.gridview), 2, R.id.grid_text);
		firstRow((ListView) AppFlow.drawer(main, 7, VideosActivity.class).findViewById(R.id.video_list), 1, R.id.video_title_txt);
		// From here on every fetch fails, so the revisited screens can show only the rows stored
		// by the first visits.
		AppFlow.serverDown();
		GalleryActivity gallery = AppFlow.drawer(main, 6, GalleryActivity.class);
		assertEquals("Opening", firstRow((AbsListView) gallery.findViewById(R.id.gridview), 2, R.id.grid_text));
		VideosActivity videos = AppFlow.drawer(main, 7, VideosActivity.class);
		assertEquals("Summit trailer", firstRow((ListView) videos.findViewById(R.id.video_list), 1, R.id.video_title_txt));
	}

	@Test
	public void theLiveStreamPlaysOrShowsTheServersError() {
		StreamActivity stream = AppFlow.drawer(AppFlow.enterEvent(), 13, StreamActivity.class);
		VideoView video = (VideoView) stream.findViewById(R.id.VideoView);
		ShadowVideoView player = shadowOf(video);
		// The listener appears only once the screen has fetched the stream URL and set up the
		// VideoView.
		waitFor(() -> player.getOnPreparedListener() != null);
		assertEquals("http://apphost.example/live/summit.mp4", player.getVideoURIString());
		// Runs the prepared callback by hand with a null player; the screen must then start
		// playback, seen in the shadow's state.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// the second event has no stream: the server answers with an error
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh LoginActivity with no credentials typed must go straight to event selection
		// after the earlier login; position 1 picks the second event.
		MainActivity expo = AppFlow.pickEvent(AppFlow.next(again, SelectEventActivity.class), 1);
		StreamActivity none = AppFlow.drawer(expo, 13, StreamActivity.class);
		waitFor(() -> "No live telecast for this event".equals(ShadowToast.getTextOfLatestToast()));
		// Without a stream the VideoView is hidden, and the error text is the toast waited for
		// above.
		assertEquals(View.GONE, none.findViewById(R.id.VideoView).getVisibility());
	}
}
