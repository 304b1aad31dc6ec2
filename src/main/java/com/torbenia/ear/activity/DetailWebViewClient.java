/*
 * Drives DetailActivity's WebView loading state. onPageStarted clears initialized, shows a reused
 * non-cancelable progress dialog and starts a fresh DetailTimeoutThread. onPageFinished sets
 * initialized, dismisses the dialog and injects script that sends the page's logo element HTML,
 * wrapped in head tags, to ResponseInterface.chargeResponse. Load errors only log and dismiss the
 * dialog.
 */
package com.torbenia.ear.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbenia.ear.R;

class DetailWebViewClient extends WebViewClient {
	final DetailActivity activity;
	
	DetailWebViewClient(DetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 只有本站页面在此打开（页面脚本可调用 ResponseInterface），其它链接交给浏览器
		Uri uri = Uri.parse(url);
		// A URL with no host makes getHost return null, which fails this test and goes to the
		// external ACTION_VIEW branch.
		if ("ear.duomi.com".equals(uri.getHost())) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
    @Override
    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Setting the flag here is what keeps the timeout thread started in onPageStarted from
		// showing its toast.
		activity.initialized=true;
		if(activity.progressDialog!=null) {
			activity.progressDialog.dismiss();
		}
		view.loadUrl("javascript:window.ResponseInterface.chargeResponse('<head>'+document.getElementById('logo').innerHTML+'</head>');");
	}
    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.initialized=false;
		if(activity.progressDialog==null) {
			activity.progressDialog= new ProgressDialog(activity,R.style.ProgressDialogTheme);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setMessage("正在解析数据，请稍候....");
		}
		if(!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
		// A new timer starts on every page start, so several can run at once; each one reads
		// initialized only when its own 21 seconds end.
		Thread threadTimeout = new DetailTimeoutThread(activity);
		threadTimeout.start();
	}
    @Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		System.out.println("数据出错了－－－－－－－－"+ "errorCode"+errorCode+"--description="+description);
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
