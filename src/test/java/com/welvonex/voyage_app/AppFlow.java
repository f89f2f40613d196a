package com.welvonex.voyage_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Test helper: walks the app's start chain against the stub server, the way its users do.
 */
public class AppFlow {

	/** The seeded user (stubs/server/eventstub/seed.json) enterEvent() logs in with. */
	public static final String EMAIL = "ann@voyage.example";
	public static final String PASSWORD = "secret1";

	/**
	 * Logs in through LoginActivity, taps the first event in SelectEventActivity and returns the
	 * MainActivity that opens. Starts (and resets) the stub server first.
	 */
	public static MainActivity enterEvent() {
		StubServer.get();
		SelectEventActivity select = login(EMAIL, PASSWORD);
		return pickEvent(select, 0);
	}

	/** Types the credentials into a new LoginActivity, taps Login and opens the SelectEventActivity it starts. */
	public static SelectEventActivity login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email)).setText(email);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return next(login, SelectEventActivity.class);
	}

	/** Taps the event at position in the list and opens the MainActivity it starts. */
	public static MainActivity pickEvent(SelectEventActivity select, int position) {
		ListView list = (ListView) select.findViewById(R.id.event_list);
		shadowOf(list).performItemClick(position);
		return next(select, MainActivity.class);
	}

	/** Taps the drawer row at position of main and opens the screen of type it starts. */
	public static <T extends Activity> T drawer(MainActivity main, int position, Class<T> type) {
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(position);
		return next(main, type);
	}

	/** Waits for the activity to start one of type, and builds that one from its Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		T next = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	/** Points the app at a dead port: every fetch from now on fails (StubServer.get() points it back). */
	public static void serverDown() {
		System.setProperty("voyage.webservice.url", "http://127.0.0.1:1/app/");
	}

	/** Waits for the AsyncTasks started so far (they run one after another) and runs their onPostExecute. */
	public static void finishTasks() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper (AsyncTasks run on real threads) until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 20 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
