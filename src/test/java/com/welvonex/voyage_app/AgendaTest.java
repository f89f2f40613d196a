/*
 * Runs the app's activities under Robolectric against a stub server, moving between screens with
 * AppFlow helpers. openAgenda logs in and switches to the Agenda tab. openSession taps a row.
 * openQuestions goes on to a session's questions. Results are checked in views, toasts and
 * dialogs, in the DBHelper store, and by asking the stub directly through ServiceHandler.
 * Switching to Tab1 and back to Tab2 is how a test makes the Agenda tab load again.
 */
package com.welvonex.voyage_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welvonex.voyage_app.data.AgendaQuestions;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.utility.Constants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Agenda jobs against the stub: open a session, rate it, ask and like its questions, open bookmarks.
 * Seed: session 401 "Opening keynote" (2020-03-10, over) with questions 451 (liked by the user) and 452;
 * session 402 "Rail in 2099" (future); one bookmark, Bea Brook.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	/** Logs in and opens the Agenda tab. */
	private static MainActivity openAgenda() {
		// enterEvent returns the main activity after login, and the tab host is the content
		// frame's view.
		MainActivity main = AppFlow.enterEvent();
		FragmentTabHost host = (FragmentTabHost) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		host.setCurrentTabByTag("Tab2");
		// The list exists only after the tab's fragment has built its view, so the helper waits
		// before reading it.
		AppFlow.waitFor(() -> main.findViewById(R.id.agenda_list) != null);
		// Row 0 is the keynote and row 1 the future session. The tests below depend on that order.
		assertEquals(2, ((ListView) main.findViewById(R.id.agenda_list)).getAdapter().getCount());
		return main;
	}

	/** Taps the session at position in the Agenda tab. */
	private static AgendaDetailActivity openSession(MainActivity main, int position) {
		((ListView) main.findViewById(R.id.agenda_list)).performItemClick(null, position, position);
		// The click starts the detail activity, and AppFlow.next returns the activity it started.
		return AppFlow.next(main, AgendaDetailActivity.class);
	}

	private static QuestionsActivity openQuestions() {
		AgendaDetailActivity detail = openSession(openAgenda(), 0);
		// The feedback_agenda button opens the session's questions.
		detail.findViewById(R.id.feedback_agenda).performClick();
		QuestionsActivity questions = AppFlow.next(detail, QuestionsActivity.class);
		// The adapter is set only once the questions have arrived, so waiting on it means the list
		// is filled.
		AppFlow.waitFor(() -> questionList(questions).getAdapter() != null);
		return questions;
	}

	private static ListView questionList(QuestionsActivity questions) {
		return (ListView) questions.findViewById(R.id.question_list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The stub's agenda reply for the seeded user. */
	private static JSONObject stubSession(int index) throws Exception {
		// Constants is instantiated to read the URL parts from it.
		Constants constant = new Constants();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The seeded user's token and event, so the stub answers with that user's agenda.
		params.add(new BasicNameValuePair("api_access_token", "seed-token-101"));
		params.add(new BasicNameValuePair("event_id", "1"));
		String reply = new ServiceHandler().makeServiceCall(constant.WEBSERVICE_URL + constant.WEBSERVICE_FOLDER
				+ constant.INDEPENDENT_AGENDA, ServiceHandler.POST, params);
		// Reading the stub's copy shows what the app actually sent, apart from what the app
		// displays.
		return new JSONObject(reply).getJSONArray("all_agenda_list").getJSONObject(index);
	}

	/** Opens the Agenda tab once the stub has forgotten the login, so its refetch is answered with an error. */
	private static MainActivity refetchRefused(boolean afterAGoodFetch) {
		MainActivity main = afterAGoodFetch ? openAgenda() : AppFlow.enterEvent();
		// Lets the first fetch finish before the stub is reached, so only the refetch meets the
		// refused login.
		AppFlow.finishTasks();
		StubServer.get();
		FragmentTabHost host = (FragmentTabHost) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// Switching away and back makes the Agenda tab fetch again.
		host.setCurrentTabByTag("Tab1");
		host.setCurrentTabByTag("Tab2");
		AppFlow.finishTasks();
		return main;
	}

	@Test
	public void agendaRefetch_refusedFirstTime_keepsTheStoredAgenda() {
		// The refused refetch leaves the two stored sessions in place.
		assertEquals(2, DBHelper.getInstance(refetchRefused(false)).getAgendaList().size());
	}

	@Test
	public void agendaRefetch_refusedAfterAGoodOne_storesEachSessionOnce() {
		// Two, not four: a good fetch followed by a refused one does not store the sessions twice.
		assertEquals(2, DBHelper.getInstance(refetchRefused(true)).getAgendaList().size());
	}

	@Test
	public void openSession_showsTheSession() {
		AgendaDetailActivity detail = openSession(openAgenda(), 1);
		assertEquals("Rail in 2099", text(detail.findViewById(android.R.id.content), R.id.agenda_detail_title));
		// The date shows as day, month name and year. In this layout, the view named location
		// holds the time span.
		assertEquals("11 March 2099", text(detail.findViewById(android.R.id.content), R.id.agenda_detail_time));
		assertEquals("14:00 - 15:30", text(detail.findViewById(android.R.id.content), R.id.agenda_detail_location));
	}

	@Test
	public void rateSession_sendsTheRatingAndTypedComment_onlyOnceTheSessionEnds() throws Exception {
		MainActivity main = openAgenda();
		AgendaDetailActivity future = openSession(main, 1);
		future.findViewById(R.id.rating_agenda).performClick();
		// Rating a session that is not close to its end gives this toast. The latest dialog may be
		// null or an unrelated one, but it must not be a rating dialog.
		assertEquals("Rating starts 15 minutes before session ends", ShadowToast.getTextOfLatestToast());
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.ratingBar) == null);

		AgendaDetailActivity detail = openSession(main, 0);
		detail.findViewById(R.id.rating_agenda).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		RatingBar bar = (RatingBar) rating.findViewById(R.id.ratingBar);
		// The ended, unrated session's rating bar opens at one star.
		assertEquals(1f, bar.getRating(), 0f);
		bar.setRating(4);
		((EditText) rating.findViewById(R.id.feedback_edt_rating_dialog)).setText("Clear and short");
		rating.findViewById(R.id.btn_send_dialog).performClick();
		// The dialog closes once the reply has been handled.
		AppFlow.waitFor(() -> !rating.isShowing());

		JSONObject session = stubSession(0);
		// The stub holds the rating and comment the app sent.
		assertEquals(4, session.getInt("star"));
		assertEquals("Clear and short", session.getString("feedback_comment"));
		// The rating is also recorded in a preferences file named after the session's date, with
		// val0 set to "1".
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("RatedList2020-03-10", 0)
				.getString("val0", ""));

		// Back on the Agenda tab (which refetches), the session's rating opens at the saved star.
		FragmentTabHost host = (FragmentTabHost) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// The first switch refetches. The wait ends once the stored agenda shows star 4.
		host.setCurrentTabByTag("Tab1");
		host.setCurrentTabByTag("Tab2");
		AppFlow.waitFor(() -> "4".equals(DBHelper.getInstance(main).getAgendaList().get(0).getStar()));
		// A second switch, with the looper idled, rebuilds the tab from the updated store before
		// the session is reopened.
		host.setCurrentTabByTag("Tab1");
		host.setCurrentTabByTag("Tab2");
		shadowOf(Looper.getMainLooper()).idle();
		openSession(main, 0).findViewById(R.id.rating_agenda).performClick();
		assertEquals(4f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0f);
	}

	@Test
	public void rateSession_thenLeave_beforeTheReply() {
		AgendaDetailActivity detail = openSession(openAgenda(), 0);
		detail.findViewById(R.id.rating_agenda).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.btn_send_dialog).performClick();
		// The detail activity is destroyed while the send is still running. The test passes only
		// if the reply is still handled and the dialog closes without an error.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
		AppFlow.waitFor(() -> !rating.isShowing());
	}

	@Test
	public void askQuestion_postsItAndListsIt_notAnEmptyOne() {
		QuestionsActivity questions = openQuestions();
		ListView list = questionList(questions);
		assertEquals(2, list.getAdapter().getCount());

		// Sending an empty question is refused with a toast, and nothing is posted.
		questions.findViewById(R.id.question_send).performClick();
		assertEquals("Please enter a Question", ShadowToast.getTextOfLatestToast());

		((EditText) questions.findViewById(R.id.question_edt)).setText("Is there a recording?");
		questions.findViewById(R.id.question_send).performClick();
		// The new question is appended, at position 2.
		AppFlow.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Is there a recording?", ((AgendaQuestions) list.getAdapter().getItem(2)).getQuestion());
	}

	@Test
	public void likeQuestion_showsTheNewCount() {
		QuestionsActivity questions = openQuestions();
		ListView list = questionList(questions);
		// Row 1 is built directly; it starts with a count of 0.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("0", text(row, R.id.like_count_txt));

		row.findViewById(R.id.like_btn).performClick();
		// Wait until the list's data holds the new count, then rebuild the row to check the text
		// it shows.
		AppFlow.waitFor(() -> "1".equals(((AgendaQuestions) list.getAdapter().getItem(1)).getLike()));
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.like_count_txt));
	}

	@Test
	public void likeQuestion_goesToTheTappedOne_thoughTheRowsRebindBeforeItIsSent() {
		QuestionsActivity questions = openQuestions();
		ListView list = questionList(questions);
		// Kept so the wait below can tell when a new adapter has replaced this one.
		Object before = list.getAdapter();
		List<Runnable> queued = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of being run, so the like request is held back.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		list.getAdapter().getView(1, null, list).findViewById(R.id.like_btn).performClick();
		// the list binds another row before the held request is sent
		list.getAdapter().getView(0, null, list);
		// Normal execution is restored, then the held request runs on the pool.
		ShadowPausedAsyncTask.overrideExecutor(null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(queued.get(0));
		AppFlow.waitFor(() -> list.getAdapter() != before);
		// Row 1 gains the like, and row 0 keeps its seeded like. The request went to the tapped
		// question, not to the row bound last.
		assertEquals("1", ((AgendaQuestions) list.getAdapter().getItem(1)).getLike());
		assertEquals("1", ((AgendaQuestions) list.getAdapter().getItem(0)).getLike());
	}

	@Test
	public void openBookmarks_fromTheDrawer_listsTheStoredBookmarks() {
		// Drawer entry 12 opens the bookmarks screen.
		BookmarkActivity bookmarks = AppFlow.drawer(AppFlow.enterEvent(), 12, BookmarkActivity.class);
		ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_list);
		assertEquals(1, list.getAdapter().getCount());
		// Each row is a string that begins with the bookmarked person's name.
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Bea Brook"));
	}
}
