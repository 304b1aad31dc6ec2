/*
 * Downloads one URL to a file on a background AsyncTask while a horizontal progress dialog shows
 * the percent done. On success it passes the saved absolute path to the AudioListener; on failure
 * it deletes the file and shows a toast. download builds a new DownloadTask on each call, and the
 * task reads the listener and buffer size when it runs, so set both before calling download. The
 * dialog is created in onPreExecute, updated through publishProgress and onProgressUpdate, and
 * dismissed in onPostExecute. If cancelling is allowed, cancelling the dialog cancels the task,
 * which stops the copy loop and removes the partial file.
 */
package com.torbenia.audio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torbenia.ear.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 带进度框的文件下载，完成后把保存路径交给 AudioListener
 */
public class AudioDownloader {
	/** 进度框中的提示 */
	public static String loadingMessage = "正在下载...";

	/**
	 * Used both to build the progress dialog and to show the failure toast.
	 */
	private final Context context;
	private AudioListener audioListener;
	/**
	 * Size in bytes of the chunk read per loop pass, 8192 by default; a larger buffer means fewer,
	 * bigger progress steps.
	 */
	private int bufferSize = 8192;

	public AudioDownloader(Context context) {
		this.context = context;
	}

	public void setAudioListener(AudioListener audioListener) {
		this.audioListener = audioListener;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void download(String url, String savePath, boolean cancelable, Map<String, String> headers) {
		// headers must be non-null, because each entry is copied onto the request; callers with no
		// headers pass an empty map.
		new DownloadTask(url, new File(savePath), cancelable, headers).execute();
	}

	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		private final String url;
		private final File file;
		private final boolean cancelable;
		private final Map<String, String> headers;
		private ProgressDialog progressDialog;

		DownloadTask(String url, File file, boolean cancelable, Map<String, String> headers) {
			this.url = url;
			this.file = file;
			this.cancelable = cancelable;
			this.headers = headers;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(loadingMessage);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) also interrupts the worker thread; the copy loop checks
					// isCancelled before each read.
					cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpGet get = new HttpGet(url);
				// Copies every caller header onto the GET before it is sent.
				for (Map.Entry<String, String> header : headers.entrySet()) {
					get.setHeader(header.getKey(), header.getValue());
				}
				HttpResponse response = new DefaultHttpClient().execute(get);
				HttpEntity entity = response.getEntity();
				// Any status other than 200 counts as failure; the body is consumed first so the
				// connection is released.
				if (response.getStatusLine().getStatusCode() != 200) {
					entity.consumeContent();
					return false;
				}
				// Creates any missing parent folders; the result is ignored, so a folder that
				// cannot be made shows up as an IOException from FileOutputStream.
				file.getParentFile().mkdirs();
				// getContentLength is negative when the server gives no length; then no progress
				// is published and the bar stays at 0.
				long total = entity.getContentLength();
				long done = 0;
				InputStream in = entity.getContent();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[bufferSize];
					int n;
					while (!isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// Multiplying in long keeps large files from overflowing; for example,
							// done 50000 of total 200000 gives 25.
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					// The streams close in this finally block even if a write throws or the loop
					// stops on cancel.
					out.close();
					in.close();
				}
				// Returns false if the task was cancelled partway through the copy.
				return !isCancelled();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// A cancelled download leaves no partial file, whether it stopped in the loop or
				// on an exception.
				if (isCancelled()) {
					file.delete();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// AsyncTask calls onPostExecute only for tasks that were not cancelled. A false result
			// deletes whatever was written, which also covers the non-200 case where no file was
			// created.
			progressDialog.dismiss();
			if (ok) {
				audioListener.onDownloaded(file.getAbsolutePath());
			} else {
				file.delete();
				Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
