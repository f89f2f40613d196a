/*
 * Drives the people screens of the app in Robolectric against the stub server. Each test enters
 * the event through AppFlow, then picks the Attendees ("Tab3") or Speakers ("Tab4") home tab or
 * builds the exhibitor list. It types into the search box, taps rows and follows each started
 * screen with AppFlow.next. Speaker questions are checked through the visible adapter and also by
 * asking the stub directly with speakerQuestions, so a like is proven to reach the server and not
 * only the row. Tests that hold or finish background work use AppFlow.waitFor and
 * AppFlow.finishTasks so requests complete before the assertions.
 */
package com.welvonex.voyage_app;

import static com.welvonex.voyage_app.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonex.voyage_app.adapters.QuestionListAdapter;
import com.welvonex.voyage_app.data.Question;
import com.welvonex.voyage_app.database.DBHelper;
import com.welvonex.voyage_app.fragments.SpeakerFragment;
import com.welvonex.voyage_app.network.ServiceHandler;
import com.welvonex.voyage_app.parsers.QuestionParser;
import com.welvonex.voyage_app.utility.Constants;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Attendees and Speakers tabs, speaker detail with its questions, exhibitors and brochures, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/** Enters the event and shows the home tab tag ("Tab3" attendees, "Tab4" speakers). */
	private static FragmentActivity tab(String tag) {
		MainActivity main = AppFlow.enterEvent();
		((FragmentTabHost) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView())
				.setCurrentTabByTag(tag);
		// Callers read search_edit right after this returns, so the wait makes sure the chosen
		// tab's views are in place first.
		waitFor(() -> main.findViewById(R.id.search_edit) != null);
		return main;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static String rowText(ListView list, int position, int id) {
		// getView with a null convertView inflates a fresh row, so a row's text can be read
		// without laying the list out; position must be below the adapter's count.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchAndOpenAnAttendee() {
		FragmentActivity main = tab("Tab3");
		ListView attendees = list(main, R.id.attendees_list);
		EditText search = (EditText) main.findViewById(R.id.search_edit);

		// Both filters are asserted right after setText with no wait, so the list count and the
		// "No Attendee found" toast must follow from the text change itself.
		search.setText("nobody");
		assertEquals(0, attendees.getAdapter().getCount());
		assertEquals("No Attendee found", ShadowToast.getTextOfLatestToast());

		search.setText("Bea");
		assertEquals(1, attendees.getAdapter().getCount());
		// With one match left, position 0 is Bea Brook; the click starts AttendeeDetailActivity,
		// which AppFlow.next picks up from main.
		shadowOf(attendees).performItemClick(0);
		AttendeeDetailActivity detail = AppFlow.next(main, AttendeeDetailActivity.class);
		assertEquals("Bea Brook", ((TextView) detail.findViewById(R.id.attendee_name)).getText().toString());
		assertEquals("Manager", ((TextView) detail.findViewById(R.id.attendee_designation)).getText().toString());
	}

	/** Opens the speaker Dora Diaz from the Speakers tab and waits for her questions. */
	private static SpeakerDetailNew_Activity openDora() {
		FragmentActivity main = tab("Tab4");
		((EditText) main.findViewById(R.id.search_edit)).setText("Dora");
		shadowOf(list(main, R.id.speakers_list)).performItemClick(0);
		SpeakerDetailNew_Activity detail = AppFlow.next(main, SpeakerDetailNew_Activity.class);
		// The question list gets its adapter only once Dora's questions are loaded, so callers can
		// read rows as soon as this returns.
		waitFor(() -> list(detail, R.id.question_list).getAdapter() != null);
		return detail;
	}

	@Test
	public void leaveTheSpeakersWhileTheyRefresh() {
		MainActivity main = (MainActivity) tab("Tab4");
		// The refresh is started on the speaker fragment singleton and then left running while
		// that fragment is replaced.
		SpeakerFragment.getInstance().onRefresh();
		// Home in the drawer puts a new home screen in place of the one refreshing
		shadowOf(list(main, R.id.left_drawer)).performItemClick(1);
		// Runs the Home replacement now, so the refresh ends only after its fragment is swapped
		// out; finishTasks then completes it, and the speaker table must still hold both speakers.
		main.getSupportFragmentManager().executePendingTransactions();
		AppFlow.finishTasks();
		assertEquals(2, DBHelper.getInstance(main).getSpeakerDetails().size());
	}

	@Test
	public void aSpeakerShowsWhatIsStoredAboutThatSpeaker() {
		FragmentActivity main = tab("Tab4");
		((EditText) main.findViewById(R.id.search_edit)).setText("Eli");
		shadowOf(list(main, R.id.speakers_list)).performItemClick(0);
		SpeakerDetailNew_Activity detail = AppFlow.next(main, SpeakerDetailNew_Activity.class);
		// Eli's text comes from the stored speaker row and is read when the detail screen is
		// built, with no wait.
		assertEquals("Eli works at Rail Co.", ((TextView) detail.findViewById(R.id.about_spk_txt)).getText().toString());
	}

	@Test
	public void openASpeaker() {
		SpeakerDetailNew_Activity detail = openDora();
		assertEquals("Dora Diaz", ((TextView) detail.findViewById(R.id.speaker_name)).getText().toString());
		assertEquals("Chief pilot", ((TextView) detail.findViewById(R.id.speaker_designation)).getText().toString());
		ListView questions = list(detail, R.id.question_list);
		assertEquals(1, questions.getAdapter().getCount());
		assertEquals("How did you start flying?", rowText(questions, 0, R.id.txt_question));
	}

	@Test
	public void sendAQuestionToASpeaker() {
		SpeakerDetailNew_Activity detail = openDora();
		detail.findViewById(R.id.send_attendee_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog addresses the speaker as "To, " followed by the name shown on the detail
		// screen.
		assertEquals("To, Dora Diaz", ((TextView) dialog.findViewById(R.id.sender_dialog_txt)).getText().toString());

		// Sending an empty message is refused at once: a toast, and the dialog stays open so the
		// user can type.
		dialog.findViewById(R.id.btn_send_dialog).performClick();
		assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.message_edt_send__dialog)).setText("Which aircraft do you fly?");
		dialog.findViewById(R.id.btn_send_dialog).performClick();
		// The send goes to the stub in the background; the dialog closing marks the reply as
		// handled, and only then is the success toast checked.
		waitFor(() -> !dialog.isShowing());
		assertEquals("msg send Successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendAQuestionToASpeaker_showsTheRefusal() {
		SpeakerDetailNew_Activity detail = openDora();
		detail.findViewById(R.id.send_attendee_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.message_edt_send__dialog)).setText("Which aircraft do you fly?");
		StubServer.get(); // forgets the login, so the send is refused
		dialog.findViewById(R.id.btn_send_dialog).performClick();
		// finishTasks lets the refused send finish; the refusal then shows as an AlertDialog with
		// the server's message, while the send dialog stays open for another try.
		AppFlow.finishTasks();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("Invalid access token",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void likeASpeakerQuestion() throws Exception {
		SpeakerDetailNew_Activity detail = openDora();
		ListView questions = list(detail, R.id.question_list);
		// The adapter reference is kept because the screen sets a new adapter after the like
		// reply; the wait below watches for that swap.
		Object before = questions.getAdapter();
		// Ann already likes question 461 (one like): the tap takes her like back
		questions.getAdapter().getView(0, null, questions).findViewById(R.id.like_btn).performClick();
		waitFor(() -> questions.getAdapter() != before);
		Question question = ((QuestionListAdapter) questions.getAdapter()).getQuestionFromList(0);
		// Once her single like is taken back, the viewer's like flag and the total both drop to
		// "0".
		assertEquals("0", question.getLike());
		assertEquals("0", question.getTotal_likes());

		// Asks the stub itself, so the unlike is proven to have reached the server and not only
		// the row.
		assertEquals(0, new JSONObject(speakerQuestions("201")).getJSONArray("speaker_question_wall").getJSONObject(0).getInt("total_likes"));
	}

	/** The stub's question list of the speaker, as the seeded user sees it. */
	private static String speakerQuestions(String speakerId) {
		// Posts the seeded token, event 1 and the speaker id straight through ServiceHandler and
		// returns the raw JSON reply; callers read speaker_question_wall from it.
		return new ServiceHandler().makeServiceCall(new Constants().WEBSERVICE_URL + "API/event_api_call/speaker_question_list/",
				ServiceHandler.POST, Arrays.asList(new BasicNameValuePair("api_access_token", "seed-token-101"),
						new BasicNameValuePair("event_id", "1"), new BasicNameValuePair("speaker_id", speakerId)));
	}

	@Test
	public void aLikeGoesToTheTappedQuestionThoughTheRowsRebindBeforeItIsSent() throws Exception {
		SpeakerDetailNew_Activity detail = openDora();
		ListView list = list(detail, R.id.question_list);
		Object before = list.getAdapter();
		// Builds a two-row list: row 0 is speaker 201's question and row 1 is speaker 202's, so a
		// like sent with the wrong row's data would show up on 202.
		List<Question> both = new QuestionParser().Question_Parser(speakerQuestions("201"));
		both.addAll(new QuestionParser().Question_Parser(speakerQuestions("202")));
		QuestionListAdapter adapter = new QuestionListAdapter(detail, both, "seed-token-101", "Dora Diaz");
		List<Runnable> queued = new ArrayList<Runnable>();
		// Each AsyncTask runnable is added to queued instead of being run, so the like request
		// started by the click waits while another row is bound.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		adapter.getView(0, null, list).findViewById(R.id.like_btn).performClick();
		// the list binds another row before the held request is sent
		adapter.getView(1, null, list);
		// Passing null restores the normal executor; queued.get(0) is the held like request, run
		// now on the real pool, so the click must have queued at least one task.
		ShadowPausedAsyncTask.overrideExecutor(null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(queued.get(0));
		waitFor(() -> list.getAdapter() != before);
		// Ann's like of 461 is taken back; 462 stays unliked
		assertEquals(0, new JSONObject(speakerQuestions("201")).getJSONArray("speaker_question_wall").getJSONObject(0).getInt("total_likes"));
		assertEquals(0, new JSONObject(speakerQuestions("202")).getJSONArray("speaker_question_wall").getJSONObject(0).getInt("total_likes"));
	}

	@Test
	public void aQuestionTimeInAnotherFormatShowsAsSent() {
		ListView questions = list(openDora(), R.id.question_list);
		((QuestionListAdapter) questions.getAdapter()).getQuestionFromList(0).setCreated("10/03/2020");
		assertEquals("10/03/2020", rowText(questions, 0, R.id.post_time_question));
	}

	@Test
	public void openAnExhibitorAndItsBrochure() throws Exception {
		AppFlow.enterEvent();
		// The exhibitor screen is built directly rather than from the drawer, and onRefresh
		// fetches its two rows from the stub.
		ExhibitorActivity exhibitors = Robolectric.buildActivity(ExhibitorActivity.class).setup().get();
		ListView list = list(exhibitors, R.id.exhibitor_list);
		exhibitors.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 2);

		((EditText) exhibitors.findViewById(R.id.search_edit)).setText("nothing");
		// No match gives the "No Exhibitor found" toast; "Sea" then leaves the matching exhibitor
		// at position 0.
		assertEquals("No Exhibitor found", ShadowToast.getTextOfLatestToast());
		((EditText) exhibitors.findViewById(R.id.search_edit)).setText("Sea");
		shadowOf(list).performItemClick(0);
		ExhibitorDetailActivity detail = AppFlow.next(exhibitors, ExhibitorDetailActivity.class);
		assertEquals("Sales lead", ((TextView) detail.findViewById(R.id.exhibitorDesignation)).getText().toString());

		detail.findViewById(R.id.brochure_exhibitor_layout).performClick();
		PdfViewerActivity viewer = AppFlow.next(detail, PdfViewerActivity.class);
		// The viewer receives the brochure's server path in its "path" extra.
		assertTrue(viewer.getIntent().getStringExtra("path").endsWith("uploads/exhibitor/brochure/sea_cruises.pdf"));
		// The viewer downloads the file before it starts a viewing screen, so the wait lasts until
		// that start is queued.
		waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File pdf = new File(viewer.getFilesDir(), "pdf/sea_cruises.pdf");
		// ISO-8859-1 maps each byte to one character, so the check sees the raw %PDF header of the
		// saved file.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		// The view intent must not carry a file: URI for the saved copy.
		assertFalse(view.getData().toString().startsWith("file:"));
	}
}
