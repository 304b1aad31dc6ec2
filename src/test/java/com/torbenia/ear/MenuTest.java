/*
 * Tests the menu page's entries. The helper entry opens the app through Harness.openMain and
 * clicks the entry at a given position; any page this starts is then followed with next. The tests
 * cover favourites read from preferences and deleted after a long press, search with paging, the
 * instructions pager, the cache size and clearing, and the feedback, update and exit entries.
 * Entry positions are those each test passes, from 1 to 8.
 */
package com.torbenia.ear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torbenia.ear.activity.AppInsActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.ui.view.SewViewPager;
import com.torbenia.util.PrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends Harness {

	/** Opens the main page, then taps the menu page's entry. */
	private static View entry(int position) {
		// openMain leaves the static Harness.menu set to the menu page, which the lines below
		// read.
		openMain();
		ListView entries = (ListView) menu.findViewById(R.id.list_menu);
		// getChildAt takes a visible child index, which matches the adapter position only while
		// the list is scrolled to its top; the click passes the position as both position and id.
		View entry = entries.getChildAt(position);
		entries.performItemClick(entry, position, position);
		return entry;
	}

	private static String detail(View entry) {
		return ((TextView) entry.findViewById(R.id.list_menu_item_text)).getText().toString();
	}

	@Test
	public void favouritesLongPressDeletesOnlyWhenConfirmed() {
		// Two favourites are stored as JSON under these preference keys before the app opens, so
		// the favourites page starts with exactly 2 rows.
		PrefUtils.putValues(RuntimeEnvironment.getApplication(), "_REQUEST_DATA_SP", Collections.<String, Object>singletonMap(
				"_REQUEST_DATA_FAVORITE_LIST_JSON", "{\"contentList\":[{\"link\":\"http://ear.duomi.com/?p=3\",\"title\":\"夏夜\"},"
						+ "{\"link\":\"http://ear.duomi.com/?p=8\",\"title\":\"海边的声音\"}]}"));
		entry(1);
		MainActivity favourites = next(MainActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.main_content_listview);
		assertEquals(2, rows(list));
		// Child 1 is the first favourite, after the header child at index 0, and x, y is its
		// centre in list coordinates.
		View first = list.getChildAt(1);
		float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper's clock by a second between down and up makes the touch a long
		// press. Release then starts no page, and a confirmation dialog shows instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Declining the confirmation keeps both rows.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, rows(list));
		// Calls the long-click listener directly to show the dialog again. Confirming removes the
		// row, shows a toast and rewrites the stored JSON without the first title but with the
		// second.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 1, 0);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(list));
		assertEquals("已删除收藏", ShadowToast.getTextOfLatestToast());
		String saved = PrefUtils.getString(favourites, "_REQUEST_DATA_SP", "_REQUEST_DATA_FAVORITE_LIST_JSON", "");
		assertFalse(saved.contains("夏夜"));
		assertTrue(saved.contains("海边的声音"));
	}

	@Test
	public void searchListsResultsAndPagesOn() {
		entry(2);
		MainActivity search = next(MainActivity.class);
		// The search page shows the keyword field; searching with it empty leaves no rows.
		EditText keyword = (EditText) search.findViewById(R.id.bar_et_search);
		assertEquals(View.VISIBLE, keyword.getVisibility());
		search.findViewById(R.id.bar_btn_search).performClick();
		idle();
		ListView list = (ListView) search.findViewById(R.id.main_content_listview);
		assertEquals(0, rows(list));

		// A keyword gives one result. The footer click then asks for the next page with pn=10, and
		// since nothing comes back the count stays at 1.
		keyword.setText("萤火虫");
		search.findViewById(R.id.bar_btn_search).performClick();
		idle();
		assertEquals(1, rows(list));
		assertEquals("夏夜", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_content_title)).getText());
		footer(list).performClick();
		idle();
		assertTrue(server.requests.get(server.requests.size() - 1).contains("&pn=10&"));
		assertEquals(1, rows(list));

		// Searching again starts paging over, so the next footer click again asks for pn=10 and
		// not a later offset.
		search.findViewById(R.id.bar_btn_search).performClick();
		idle();
		footer(list).performClick();
		idle();
		assertTrue(server.requests.get(server.requests.size() - 1).contains("&pn=10&"));
	}

	@Test
	public void instructionsShowEightPagesAndMenuKeyGoesBack() {
		entry(4);
		AppInsActivity ins = next(AppInsActivity.class);
		ViewPager pager = (ViewPager) ins.findViewById(R.id.ins_view_pager);
		// Eight instruction pages. The first child shows the first instruction text, and the bar
		// shows the page title.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals("阅读的文章会根据此设置来确定字体大小", ((TextView) pager.getChildAt(0).findViewById(R.id.app_ins_text)).getText());
		assertEquals("应用说明", ((TextView) ins.findViewById(R.id.bar_titile)).getText());
		// setAppItems replaces the pages with two bitmaps and two labels. The check accepts either
		// label on either child, so the children's order is not tested.
		Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		((SewViewPager) pager).setAppItems(Arrays.asList(icon, icon), new String[] {"一", "二"});
		idle();
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertTrue("一二".contains(((TextView) pager.getChildAt(i).findViewById(R.id.app_ins_text)).getText()));
		}
		// A menu key down and up sent to the decor view finishes the instructions page.
		ins.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ins.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(ins.isFinishing());
	}

	@Test
	public void cacheEntryShowsSizeAndClears() throws Exception {
		// Writes a 3 MiB file (3 * 1024 * 1024 bytes) under the image loader's cache directory
		// before the menu opens, so the cache entry reads 3MB.
		File cache = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
		new File(cache, "uil").mkdirs();
		Files.write(new File(cache, "uil/a").toPath(), new byte[3 * 1024 * 1024]);
		openMain();
		ListView entries = (ListView) menu.findViewById(R.id.list_menu);
		View entry = entries.getChildAt(5);
		assertEquals("3MB", detail(entry));
		// Clearing happens within the click. The label turns to 0MB, a toast shows, and the whole
		// cache directory is removed, not just its uil folder.
		entries.performItemClick(entry, 5, 5);
		assertEquals("0MB", detail(entry));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cache.exists());
	}

	@Test
	public void feedbackUpdateAndExitEntries() {
		// Feedback starts a chooser that wraps a mail intent, whose EXTRA_EMAIL holds exactly the
		// address shown as the entry's detail text.
		View feedback = entry(6);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {detail(feedback)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		ListView entries = (ListView) menu.findViewById(R.id.list_menu);
		// With the server's version equal to the current one, the update entry only shows a toast.
		// The exit entry finishes the menu page.
		entries.performItemClick(entries.getChildAt(7), 7, 7);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		entries.performItemClick(entries.getChildAt(8), 8, 8);
		assertTrue(menu.isFinishing());
	}
}
