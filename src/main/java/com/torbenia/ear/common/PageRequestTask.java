/*
 * Sends an ApiRequest through NetworkRequestTask with HTML as the expected format, then hands the
 * raw page to PageParser before the result reaches the callback. send is the only way to build
 * one, since the constructor is private.
 */
package com.torbenia.ear.common;

import android.content.Context;

import com.torbenia.data.PageParser;
import com.torbenia.data.req.EarRequest;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.NetworkRequestTask;
import com.torbenia.network.RequestCallback;
import com.torbenia.network.ResponseFormat;

/**
 * 页面请求：以 Html 读取网页，再按请求类型解析到响应中
 */
class PageRequestTask<R extends ApiRequest, T extends ApiResponse> extends NetworkRequestTask<R, T> {

	private PageRequestTask(Context context, R request, Class<T> responseClass) {
		super(context, request, responseClass);
	}

	static <R extends ApiRequest, T extends ApiResponse> void send(Context context, R request, Class<T> responseClass, RequestCallback<T> callback) {
		// Changes the caller's request object, so a request reused later keeps the Html format.
		request.mResponseDataFormat = ResponseFormat.Html;
		PageRequestTask<R, T> task = new PageRequestTask<R, T>(context, request, responseClass);
		task.setListener(callback);
		task.execute();
	}

	@Override
	protected T executeRequest(R req) {
		// A null result from the base class is passed on unparsed.
		T response = super.executeRequest(req);
		if (response != null) {
			// The request must be an EarRequest, because it is cast here to read requestType.
			PageParser.parse(((EarRequest) req).requestType, response);
		}
		return response;
	}
}
