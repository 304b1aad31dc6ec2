/*
 * Article response; PageParser fills musicUrl from the page's first audio source.
 */
package com.torbenia.data.resp;

import com.torbenia.network.ApiResponse;

/**
 * 文章内容，rawResult 为要显示的页面
 */
public class DetailResponse extends ApiResponse {
	public String musicUrl;
}
