package com.torbenia.ear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torbenia.ear.activity.InitActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.ear.activity.PersonalCenterActivity;
import com.torbenia.util.PrefUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

/** The stand-in servers up, background tasks run in order, and the host's part in starting pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	/**
	 * Shared by every test in the class. A test that stops it must start a new one and store it
	 * here, or later tests send to a stopped server.
	 */
	protected static StubServer server;

	/** What BasicNetwork adds to every request that it sends as a Get: the empty request parameters. */
	protected static final String PARAMS = "SEW_JSON=%7B%22biz%22%3A%7B%7D%7D";

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once per test class, so requests and votes from earlier tests stay in its lists;
		// tests count relative to a value read first.
		server = StubServer.start();
	}

	@Before
	public void runTasksInOrder() {
		// Runs each AsyncTask body on the calling thread as soon as it is executed, so after
		// idle() its result is already delivered.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reset before every test because the server is shared and some tests raise the version.
		// "1.0" is also what the menu page reports as the current version, so a start offers no
		// update.
		server.site.app.version = "1.0";
		server.site.app.updateStyle = "0";
	}

	/** Runs what the main thread has to do. */
	protected static void idle() {
		// Runs only what is due now; delayed messages wait until the clock is advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the page that the app asked for last, as Android would. */
	protected static <A extends Activity> A next(Class<A> page) {
		// Takes the intent off the queue, so each call consumes one start. There is none if the
		// app started nothing, and it fails if another page was started first.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		A activity = Robolectric.buildActivity(page, intent).setup().get();
		idle();
		return activity;
	}

	/** A start with the survey answered: the start page, the menu page, then the main page. */
	protected static PersonalCenterActivity menu;

	protected static MainActivity openMain() {
		// Marks the survey as answered, so the start page goes on without the survey dialog.
		PrefUtils.putValues(RuntimeEnvironment.getApplication(), "_SP_SERVER",
				Collections.<String, Object>singletonMap("_SP_SERVER_HOT", "_SP_SERVER_HOT"));
		Robolectric.buildActivity(InitActivity.class).setup();
		idle();
		menu = next(PersonalCenterActivity.class);
		return next(MainActivity.class);
	}

	/** A finger put down, moved and lifted on a view. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger lifts after 50 ms, well under the long-press timeout, so this counts as a
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The list's own rows and its footer, without the header. */
	protected static int rows(ListView list) {
		// The cast only holds while the list has a header or footer view.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	protected static View footer(ListView list) {
		// For a footer position HeaderViewListAdapter hands back the footer view itself, so clicks
		// and visibility checks act on the real footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void press(AlertDialog dialog, int button) {
		// getButton gives null until the dialog has been shown.
		dialog.getButton(button).performClick();
		idle();
	}
}
