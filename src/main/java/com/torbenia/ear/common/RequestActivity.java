/*
 * Activity base that sends page requests through PageRequestTask with itself as the callback. It
 * remembers the last request so onRetry can resend it after an error. It also attaches a
 * SwipeBackLayout, so a swipe from the left edge closes the screen. Subclasses that override
 * onSuccess or onError should call super so the failure flag stays correct.
 */
package com.torbenia.ear.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.RequestCallback;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 页面基类：发送请求并接收结果，由左边缘向右滑动返回
 */
public class RequestActivity<R extends ApiRequest, T extends ApiResponse> extends FragmentActivity implements RequestCallback<T> {
	private SwipeBackLayout swipeBackLayout;

	/** 最近一次请求，出错时 onRetry 重新发送 */
	private R lastRequest;
	/**
	 * Paired with lastRequest; both are replaced on every sendRequest.
	 */
	private Class<T> lastResponseClass;
	/**
	 * Set by onError and cleared by onSuccess; onRetry does nothing while it is false.
	 */
	private boolean lastFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here but attached in onPostCreate, after the subclass's onCreate has set the
		// content view that it wraps.
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void sendRequest(R request, Class<T> responseClass) {
		lastRequest = request;
		lastResponseClass = responseClass;
		PageRequestTask.send(this, request, responseClass, this);
	}

	/**
	 * @function 上次请求出错时重新请求
	 */
	public void onRetry() {
		if (lastFailed) {
			sendRequest(lastRequest, lastResponseClass);
		}
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onSuccess(T response) {
		lastFailed = false;
	}

	@Override
	public void onError(int resultCode, String message) {
		lastFailed = true;
		// Goes through showToast, which posts to the UI thread, so it works from whatever thread
		// delivers the error.
		showToast(Toast.LENGTH_SHORT, "网络不给力，请稍后重试");
	}

	/**
	 * @function 提示信息，可在后台线程调用
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public void showToast(final int duration, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RequestActivity.this, message, duration).show();
			}
		});
	}
}
