package com.torbenia.ear;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import com.torbenia.ear.activity.InitActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.ear.activity.PersonalCenterActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartJobTest extends Harness {
	@Test
	public void firstStartRunsSurveyThenOpensMenuAndMain() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		idle();
		assertEquals("提示", org.robolectric.Shadows.shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("感谢你的参与", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.votes.size());
		PersonalCenterActivity menu = next(PersonalCenterActivity.class);
		MainActivity main = next(MainActivity.class);
		assertTrue(init.isFinishing());
	}
}
