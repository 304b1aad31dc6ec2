/*
 * Handles the survey submission result. Every outcome ends in requestMainTitle with the same
 * arguments, so the activity moves on to the title request whatever happens. Only a "success"
 * result first shows a thank-you toast.
 */
package com.torbenia.ear.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.torbenia.network.ApiResponse;
import com.torbenia.network.RequestCallback;

class SurveyResultCallback implements RequestCallback<ApiResponse> {
	final InitActivity activity;

	SurveyResultCallback(InitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String message) {
		activity.requestMainTitle("http://ear.duomi.com/?", "");
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onSuccess(ApiResponse result) {
		System.out.println("------" + result.result);
		// Any result text other than "success", including null, takes the else branch without the
		// toast.
		if (TextUtils.equals("success", result.result)) {
			Toast.makeText(activity,"感谢你的参与",Toast.LENGTH_SHORT).show();
			activity.requestMainTitle("http://ear.duomi.com/?", "");
		} else {
			activity.requestMainTitle("http://ear.duomi.com/?", "");
		}

	}

}
