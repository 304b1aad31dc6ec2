/*
 * Shows a "new version" alert. On confirm, it downloads the package through AudioDownloader into
 * the given folder, receives the saved path as an AudioListener and opens the system package
 * installer. isNewVersion compares dotted version strings part by part as numbers.
 */
package com.torbenia.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torbenia.audio.AudioDownloader;
import com.torbenia.audio.AudioListener;

import java.io.File;
import java.util.HashMap;

/**
 * 版本更新对话框：下载新版本并交给安装程序
 */
public class UpdateDialog implements AudioListener {
	private final Context context;
	/** 1 为强制更新 */
	private int updateLevel;
	private String detail;
	/**
	 * Whether back or an outside tap may dismiss the alert.
	 */
	private boolean cancelable = true;
	private String cancelText = "取消";

	public UpdateDialog(Context context) {
		this.context = context;
	}

	public void setUpdateLevel(int updateLevel) {
		this.updateLevel = updateLevel;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	/**
	 * @function 逐段比较点分的版本号
	 * @return 服务器版本较新时为 true
	 */
	public boolean isNewVersion(String serverVersion, String localVersion) {
		String[] server = serverVersion.split("\\.");
		String[] local = localVersion.split("\\.");
		// Missing parts count as 0. For example, "1.2.10" against "1.2.9" is true because 10 > 9,
		// and "1.2" against "1.2.0" is false. A non-numeric part throws NumberFormatException.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
			int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	public void download(final String url, final String folder, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(detail)
				.setCancelable(cancelable)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AudioDownloader loader = new AudioDownloader(context);
						// The static message changes the text for every later AudioDownloader
						// download, not just this one.
						AudioDownloader.loadingMessage = "正在下载新版本...";
						loader.setAudioListener(UpdateDialog.this);
						// Saves under the URL's last path segment inside the folder. The download
						// cannot be cancelled, and an empty header map is passed because the
						// downloader iterates the headers.
						loader.download(url, folder + "/" + Uri.parse(url).getLastPathSegment(), false, new HashMap<String, String>());
					}
				})
				.setNegativeButton(cancelText, cancelListener);
		// Update level 1 omits the "later" button, leaving only update and the caller's cancel
		// button.
		if (updateLevel != 1) {
			builder.setNeutralButton("以后再说", null);
		}
		builder.create().show();
	}

	/**
	 * @function 下载完成，交给安装程序
	 */
	@Override
	public void onDownloaded(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
