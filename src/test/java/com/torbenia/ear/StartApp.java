/*
 * Runs the app from InitActivity to the last page it starts and saves a PNG of the final screen.
 * start follows each intent the application records, building its activity with open until none
 * remain. open drains the main looper and prints the dialogs and toasts shown since the last call,
 * using dialogsSeen and toastsSeen as cursors into Robolectric's global lists. save draws the last
 * page and any dialog still showing.
 */
package com.torbenia.ear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.torbenia.ear.activity.InitActivity;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The start command (see README): launches InitActivity against the stand-in servers and plays the host's part
 * (starts each page the app asks for, runs the main looper and the background tasks) until the app waits for the
 * user. Prints each page, dialog and toast, and saves the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Index of the next shown dialog not yet printed; it is kept across open calls, so each dialog
	 * prints once.
	 */
	private int dialogsSeen;
	/**
	 * Toast count at the last print. Only the latest toast is printed, so several toasts from one
	 * page give one line.
	 */
	private int toastsSeen;

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		StubServer.start();
		// Runs AsyncTasks on the calling thread, so each page's background work finishes inside
		// open's idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity page = open(InitActivity.class, new Intent());
		Intent next;
		// Each started intent is built as a page in turn; the loop ends when a page starts nothing
		// further, and page is then the last one.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			page = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
		}
		save(page, "target/start.png");
	}

	private Activity open(Class<? extends Activity> pageClass, Intent intent) {
		System.out.println("page: " + pageClass.getSimpleName());
		Activity page = Robolectric.buildActivity(pageClass, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			// Only AlertDialogs are printed; any other dialog still moves the cursor on.
			if (dialogs.get(dialogsSeen) instanceof AlertDialog) {
				AlertDialog d = (AlertDialog) dialogs.get(dialogsSeen);
				System.out.println("dialog: " + shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage());
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return page;
	}

	/** Draws the page and the dialog over it. */
	private static void save(Activity page, String file) throws Exception {
		View screen = page.getWindow().getDecorView();
		// Sized to the decor view after setup. A zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// Black at alpha 0x99 (153 of 255) dims the page under the dialog.
			canvas.drawColor(0x99000000);
			View d = dialog.getWindow().getDecorView();
			// The dialog is laid out at exactly 90% of the screen width and at most the screen
			// height; for example, a screen 1080 wide gives 972.
			d.measure(MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(screen.getHeight(), MeasureSpec.AT_MOST));
			d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
			// Centres the dialog: for 1080 and 972, x moves by (1080 - 972) / 2 = 54.
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
