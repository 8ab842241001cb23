package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in, opening screens, and waiting for their background work. */
public final class Screens {
	private Screens() {
	}

	public static void startServer() {
		stubserver.ApiServer.start(Integer.getInteger("http.proxyPort", 18114));
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent is allowed and means no extras.
		if (intent == null) intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// `setup` has run create, start and resume. Idling runs what those posted.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Allows ten seconds of wall-clock time, since background threads run on real time and not
		// on the looper clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Results that background tasks post land only when the looper is idled, so it is
			// idled every round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms pause gives background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another, and returns that intent. */
	public static Intent waitForStart(Activity activity) {
		Intent[] next = new Intent[1];
		// `getNextStartedActivity` removes the intent it returns, so the intent is kept the moment
		// it appears.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		// `performClick` returns false when the view has no click listener, so clicking a dead
		// view fails the test.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
