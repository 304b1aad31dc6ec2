/*
 * Handles the app-list response at startup. On a "success" result it takes the first entry named
 * "android", stores its version on the InitActivity, and passes the version, the prefixed download
 * URL, the tip and the style to checkUpdate. A request error falls back to requestMainTitle. Any
 * other result, or no matching entry, does nothing further.
 */
package com.torbenia.ear.activity;

import android.text.TextUtils;

import com.torbenia.data.resp.AppListResponse;
import com.torbenia.network.RequestCallback;

class AppUpdateCallback implements RequestCallback<AppListResponse> {
	final InitActivity activity;

	AppUpdateCallback(InitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onSuccess(AppListResponse result) {
		System.out.println("------" + result.result);
		if (TextUtils.equals("success", result.result)) {
			AppListResponse.App appData = null;
			
			for (AppListResponse.App app : result.dataList) {
				if (TextUtils.equals("android", app.name)) {
					appData = app;
					break;
				}
			}
			if (appData != null) {
				activity.serverVersion = appData.version;
				activity.checkUpdate(appData.version, "http://www.site.example/"+ appData.downloadUrl, appData.updateTip,appData.updateStyle);
			}
		}
	}

	@Override
	public void onError(int code, String message) { 
		activity.requestMainTitle("http://ear.duomi.com/?", "");
	}
	
}
