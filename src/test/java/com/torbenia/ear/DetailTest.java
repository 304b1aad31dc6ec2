/*
 * Robolectric tests of the article screen. They cover the font size setting reaching the page,
 * link handling, sharing, refreshing and closing, saving a favourite only once, downloading and
 * controlling audio, a failed audio load, and closing by a swipe from the left edge.
 */
package com.torbenia.ear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenia.ear.activity.DetailActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DetailTest extends Harness {

	/** Taps the first article of the home list (the one with audio) and opens its page. */
	private static DetailActivity openArticle(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.main_content_listview);
		// Index 1 is the first article, after the list's header row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		return next(DetailActivity.class);
	}

	private static String shown(DetailActivity detail) {
		// Returns the HTML last loaded into the article WebView.
		return shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void articleShowsAtChosenFontSizeAndShares() {
		MainActivity main = openMain();
		ListView entries = (ListView) menu.findViewById(R.id.list_menu);
		// Menu entry 3 opens a dialog, and its item 2 chooses the large font, stored as "20px".
		entries.performItemClick(entries.getChildAt(3), 3, 3);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("大号字体", ((TextView) entries.getChildAt(3).findViewById(R.id.list_menu_item_text)).getText().toString());
		assertEquals("20px", PrefUtils.getString(menu, "_SETTING_DATA_SP", "_SETTING_DATA_DETAIL_FONT_SIZE", ""));

		DetailActivity detail = openArticle(main);
		// Confirms the saved size reaches the page's style.
		assertTrue(shown(detail).contains("font-size:20px"));
		assertTrue(shown(detail).contains("远处的灯塔亮了起来。"));

		WebView web = (WebView) detail.findViewById(R.id.detail_content);
		WebViewClient links = shadowOf(web).getWebViewClient();
		// A same-site link stays in the WebView, while another host is handed to an ACTION_VIEW
		// intent.
		assertFalse(links.shouldOverrideUrlLoading(web, "http://ear.duomi.com/?p=3"));
		assertTrue(links.shouldOverrideUrlLoading(web, "http://other.example/page"));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());

		// Sharing wraps an ACTION_SEND text containing the article link in a chooser.
		detail.onShare(null);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("分享一篇好文章：http://ear.duomi.com/?p=8", share.getStringExtra(Intent.EXTRA_TEXT));
		// A refresh must send exactly one more request.
		int loads = server.requests.size();
		detail.onFresh(null);
		assertEquals(loads + 1, server.requests.size());
		detail.onHome(null);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void favouriteIsSavedOnce() {
		DetailActivity detail = openArticle(openMain());
		detail.onOffline(null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.onOffline(null);
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		String saved = PrefUtils.getString(detail, "_REQUEST_DATA_SP", "_REQUEST_DATA_FAVORITE_LIST_JSON", "");
		assertTrue(saved.contains("海边的声音"));
		// Equal first and last index means the title appears only once after two saves.
		assertEquals(saved.indexOf("海边的声音"), saved.lastIndexOf("海边的声音"));
	}

	@Test
	public void musicDownloadsThenPlaysPausesResumesAndIsReleased() throws Exception {
		// Storage must read as mounted for the download to have a place to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailActivity detail = openArticle(openMain());
		File saved = savedSong();
		// Registers 60-second media info for the saved path so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ImageButton control = (ImageButton) detail.findViewById(R.id.detail_bar_control);

		control.performClick();
		// Lets the background download and its callbacks finish before checking.
		idle();
		assertTrue(server.requests.contains("stream0.ear.duomi.com/audio/song1.mp3"));
		// The saved file must match the served bytes exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/song1.mp3")), Files.readAllBytes(saved.toPath()));
		// After the download the button shows the stop drawable, and each further click toggles it
		// between playing and stop.
		assertEquals(R.drawable.music_stop, shadowOf(control.getDrawable()).getCreatedFromResId());
		control.performClick();
		assertEquals(R.drawable.music_playing, shadowOf(control.getDrawable()).getCreatedFromResId());
		control.performClick();
		assertEquals(R.drawable.music_stop, shadowOf(control.getDrawable()).getCreatedFromResId());
		detail.finish();
		// Finishing the activity must release the player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(detail)).getState());
	}

	@Test
	public void musicThatFailsToLoadLeavesNoPlayerBehind() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailActivity detail = openArticle(openMain());
		File saved = savedSong();
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), new byte[] {1, 2, 3});
		// The three junk bytes plus the registered exception make setting the data source fail.
		ShadowMediaPlayer.addException(DataSource.toDataSource(saved.getAbsolutePath()), new IOException("not audio"));
		// As on a device, a call in the wrong state throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		ImageButton control = (ImageButton) detail.findViewById(R.id.detail_bar_control);
		control.performClick();
		// A failed load must leave the player field null, even after a second click.
		assertNull(player(detail));
		control.performClick();
		assertNull(player(detail));
	}

	private static File savedSong() {
		// The expected file name is the Base64 of the song name, URL-encoded, under icode/ on
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "icode/"
				+ URLEncoder.encode(Base64.encodeToString("song1.mp3".getBytes(), Base64.DEFAULT)));
	}

	private static MediaPlayer player(DetailActivity detail) throws Exception {
		// mediaPlayer is private, so it is read through reflection.
		java.lang.reflect.Field player = DetailActivity.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(detail);
	}

	@Test
	public void dragFromLeftEdgeClosesTheArticle() {
		DetailActivity detail = openArticle(openMain());
		// A drag that starts at x 200 leaves the article open, while the same drag from x 2, at
		// the edge, closes it.
		drag(detail.getWindow().getDecorView(), 200, 200, 300, 200);
		assertFalse(detail.isFinishing());
		drag(detail.getWindow().getDecorView(), 2, 200, 300, 200);
		assertTrue(detail.isFinishing());
	}
}
