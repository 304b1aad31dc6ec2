/*
 * Receives a NetworkRequestTask's progress on the UI thread: onRequestStart before sending, then
 * onSuccess or onError with a result code.
 */
package com.torbenia.network;

public interface RequestCallback<T extends ApiResponse> {
	 public void onRequestStart();
	 public void onError(int resultCode, String message);
	 public void onSuccess(T response);
}
