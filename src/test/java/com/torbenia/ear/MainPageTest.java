/*
 * Drives the main page and the menu page through Harness. Each test calls openMain, then acts with
 * taps, drags, footer clicks, back presses and dialog buttons. It then checks row counts, item
 * titles, dialogs, whether pages are finishing, and how often the StubServer saw a given request.
 * Harness runs background tasks inline and idle drains the main looper, so each action's effects
 * can be asserted on the very next line.
 */
package com.torbenia.ear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenia.ear.activity.MainActivity;
import com.torbenia.ui.listview.HorizontalListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainPageTest extends Harness {

	/**
	 * Counts whole-string matches only, so a request with any extra or reordered parameter counts
	 * as a different string and adds nothing.
	 */
	private static long requests(String request) {
		return server.requests.stream().filter(request::equals).count();
	}

	/**
	 * Taps the middle of the channel at child index position in the title bar. getLeft is the
	 * child's offset inside the bar, so x is in the bar's coordinates, while y uses only the
	 * child's height. For example, a child at left 200, 100 wide and 40 high is tapped at (250,
	 * 20).
	 */
	private static void tapChannel(MainActivity main, int position) {
		HorizontalListView bar = (HorizontalListView) main.findViewById(R.id.main_title_list_view);
		View channel = bar.getChildAt(position);
		tap(bar, channel.getLeft() + channel.getWidth() / 2f, channel.getHeight() / 2f);
	}

	/**
	 * The home list starts with 5 rows. One footer click adds a page to reach 8. A second click
	 * adds nothing and hides the footer.
	 */
	@Test
	public void homeListPagesToItsEndAndRefreshes() {
		MainActivity main = openMain();
		ListView list = (ListView) main.findViewById(R.id.main_content_listview);
		assertEquals(5, rows(list));
		// Positions given to the outer adapter include header views, unlike rows, which counts the
		// wrapped adapter, so position 1 here is the first row after the header slot.
		assertEquals("海边的声音", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_content_title)).getText());

		footer(list).performClick();
		idle();
		assertEquals(8, rows(list));
		footer(list).performClick();
		idle();
		assertEquals(8, rows(list));
		assertEquals(View.GONE, footer(list).getVisibility());

		// A 50 px downward drag must not send the home request. A 290 px drag sends it exactly
		// once and puts the list back to the first page's 5 rows.
		long before = requests("ear.duomi.com/?&" + PARAMS);
		drag(list, 100, 10, 100, 60);
		assertEquals(before, requests("ear.duomi.com/?&" + PARAMS));
		drag(list, 100, 10, 100, 300);
		assertEquals(before + 1, requests("ear.duomi.com/?&" + PARAMS));
		assertEquals(5, rows(list));
	}

	/**
	 * Position 1 is the second of the three channels; tapping it swaps in another fragment whose
	 * list has one row.
	 */
	@Test
	public void channelTapShowsItsOwnCachedList() {
		MainActivity main = openMain();
		HorizontalListView bar = (HorizontalListView) main.findViewById(R.id.main_title_list_view);
		assertEquals(3, bar.getAdapter().getCount());
		tapChannel(main, 1);
		Fragment music = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
		ListView list = (ListView) music.getView().findViewById(R.id.main_content_listview);
		assertEquals(1, rows(list));
		assertEquals("午夜电台", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_content_title)).getText());

		// Switching to channel 0 and back returns the same fragment instance, and its cat=2
		// request was sent only once, so the second visit makes no new request.
		tapChannel(main, 0);
		assertEquals(5, rows((ListView) main.findViewById(R.id.main_content_listview)));
		tapChannel(main, 1);
		assertSame(music, main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment));
		assertEquals(1, requests("ear.duomi.com/?cat=2&" + PARAMS));
	}

	@Test
	public void helpTipShowsUntilNotAgain() {
		MainActivity main = openMain();
		// The tip dialog is already showing when openMain returns; the positive button is pressed
		// before the count of shown dialogs is taken.
		assertEquals("点击标题栏左上角图标（或者短按手机菜单键）进入菜单页面", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		int shown = ShadowDialog.getShownDialogs().size();
		drag(main.findViewById(R.id.main_content_listview), 100, 10, 100, 300);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // the loading dialog only
	}

	/**
	 * The first back press shows the exit question; its negative button keeps main open. The
	 * positive button finishes both main and the menu page that opened it.
	 */
	@Test
	public void backAsksBeforeClosingMainAndMenu() {
		MainActivity main = openMain();
		main.onBackPressed();
		assertEquals("确定要退出应用吗？", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void menuPageListsItsEntriesAndSwipeRightOpensMain() {
		openMain();
		ListView entries = (ListView) menu.findViewById(R.id.list_menu);
		// Nine entries. Entry 7 shows the newest version, which equals the current 1.0 because
		// Harness sets the server's version to 1.0 before each test.
		assertEquals(9, entries.getAdapter().getCount());
		assertEquals("当前版本：1.0", ((TextView) menu.findViewById(R.id.menu_app_version_name)).getText().toString());
		assertEquals("最新版本：1.0", ((TextView) entries.getChildAt(7).findViewById(R.id.list_menu_item_text)).getText().toString());
		assertNotNull(((android.widget.ImageView) entries.getChildAt(0).findViewById(R.id.list_menu_item_pic)).getDrawable());

		// A drag of 240 px right and 10 px down on the entries starts MainActivity. A rightward
		// drag on the menu's decor view that starts at x=2 must not finish the menu page.
		drag(entries, 10, 100, 250, 110);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		drag(menu.getWindow().getDecorView(), 2, 200, 300, 200);
		assertFalse(menu.isFinishing());
	}
}
