/*
 * Fragment counterpart of RequestActivity: it sends page requests with itself as the callback, but
 * keeps no retry state.
 */
package com.torbenia.ear.common;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.RequestCallback;

/**
 * Fragment 基类：发送请求并接收结果
 */
public class RequestFragment<R extends ApiRequest, T extends ApiResponse> extends Fragment implements RequestCallback<T> {

	public void sendRequest(R request, Class<T> responseClass) {
		// Uses the host activity as the context, so the fragment must be attached when it sends.
		PageRequestTask.send(getActivity(), request, responseClass, this);
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onSuccess(T response) {
	}

	@Override
	public void onError(int resultCode, String message) {
		// getActivity is null once the fragment is detached, for example when a response arrives
		// after leaving; the toast is skipped then.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
