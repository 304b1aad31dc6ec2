/*
 * Helpers that check connectivity, read the app's version name and open a mail chooser.
 */
package com.torbenia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态、版本号和邮件
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException if the package lookup fails.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static void sendMail(Context context, String[] to, String[] cc, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to mail apps.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser is titled with the subject.
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
