/*
 * Request whose requestType string chooses how PageParser reads the returned page. The constructor
 * does not set it, so callers assign it before sending.
 */
package com.torbenia.data.req;

import com.torbenia.network.ApiRequest;

/**
 * 应用的请求，requestType 决定网页的解析方式
 */
public class EarRequest extends ApiRequest {
	/** _TYPE_MAIN_TITLE, _TYPE_MAIN_CONTENT_LIST, _TYPE_MAIN_CONTENT_LIST_BY_SEARCH, _TYPE_DETAIL_CONTENT */
	public String requestType;

	public EarRequest(String url) {
		super(url);
	}
}
