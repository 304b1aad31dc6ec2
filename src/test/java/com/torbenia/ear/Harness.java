package com.torbenia.ear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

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
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@Before
	public void runTasksInOrder() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server.site.app.version = "1.0";
		server.site.app.updateStyle = "0";
	}

	/** Runs what the main thread has to do. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the page that the app asked for last, as Android would. */
	protected static <A extends Activity> A next(Class<A> page) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		A activity = Robolectric.buildActivity(page, intent).setup().get();
		idle();
		return activity;
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
