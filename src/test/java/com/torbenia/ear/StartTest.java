/*
 * Tests the start page InitActivity against the StubServer: the first-run survey and its vote, the
 * update offer in its optional and forced forms, and starting with the servers down. start builds
 * and sets up InitActivity and drains the main looper. The tests then read the dialog it showed,
 * press its buttons and follow started pages with next. Harness sets the server's version to 1.0
 * and style to 0 before each test, so only tests that change them see an update.
 */
package com.torbenia.ear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbenia.ear.activity.InitActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.ear.activity.PersonalCenterActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class StartTest extends Harness {

	private static InitActivity start() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		idle();
		return init;
	}

	@Test
	public void firstStartRunsTheSurveyOnceThenOpensMenuAndMain() {
		Context app = RuntimeEnvironment.getApplication();
		// This device id is expected back as device_meid in the vote.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
		InitActivity init = start();
		assertEquals("提示", shadowOf(dialog()).getTitle().toString());
		((SeekBar) dialog().findViewById(R.id.alert_hot_seekbar)).setProgress(30);
		// The count label follows the seek bar's new progress at once.
		assertEquals("30", ((TextView) dialog().findViewById(R.id.alert_hot_cout)).getText().toString());
		((TextView) dialog().findViewById(R.id.alert_hot_recreate)).setText("多一些");
		// The positive button sends the vote with hot_count and recreate, shows a toast, finishes
		// the start page and starts the menu page and then the main page.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		Map<String, String> vote = server.votes.get(server.votes.size() - 1);
		assertEquals("864000000000001", vote.get("device_meid"));
		assertEquals("30", vote.get("hot_count"));
		assertEquals("多一些", vote.get("recreate"));
		assertEquals("感谢你的参与", ShadowToast.getTextOfLatestToast());
		assertTrue(init.isFinishing());
		next(PersonalCenterActivity.class);
		next(MainActivity.class);

		// A second start sends no vote and goes straight to the menu page, so the survey runs only
		// once.
		int votes = server.votes.size();
		start();
		assertEquals(votes, server.votes.size());
		next(PersonalCenterActivity.class);
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		// 1.2 is newer than the 1.0 in the app, so the update dialog shows the server's tip and a
		// visible neutral button.
		server.site.app.version = "1.2";
		start();
		assertEquals("发现新版本", shadowOf(dialog()).getTitle().toString());
		assertEquals(server.site.app.updateTip, shadowOf(dialog()).getMessage().toString());
		assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		// Accepting downloads the apk to external storage and starts a VIEW intent of the
		// package-archive type on that file, whose bytes must equal the server's file.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String saved = Environment.getExternalStorageDirectory() + "/com.torbenia.ear/ear.apk";
		assertEquals(saved, install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ear.apk")), Files.readAllBytes(Paths.get(saved)));
	}

	@Test
	public void forcedUpdateOffersNoLaterAndItsCancelClosesTheStartPage() {
		// Style 1 with a newer version hides the neutral button and gives the negative one the
		// exit label. Pressing it finishes the start page.
		server.site.app.version = "2.0";
		server.site.app.updateStyle = "1";
		InitActivity init = start();
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertEquals("退出", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(init.isFinishing());
	}

	@Test
	public void serversDownGiveAnErrorAndNoCrash() throws Exception {
		// With the server stopped, start shows the network toast, stays open and starts no page.
		// finally starts a new server and puts it in the static field for later tests.
		server.stop();
		try {
			InitActivity init = start();
			assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
			assertFalse(init.isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server = StubServer.start();
		}
	}
}
