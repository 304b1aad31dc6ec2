/*
 * Server response listing apps. Each App carries a version, a download URL, update text and an
 * update style, where "1" forces the update.
 */
package com.torbenia.data.resp;

import com.torbenia.network.ApiResponse;

import java.util.List;

/**
 * 应用信息服务器返回的应用列表
 */
public class AppListResponse extends ApiResponse {
	public List<App> dataList;

	public static class App {
		public String name;
		public String version;
		public String downloadUrl;
		public String updateTip;
		/** "1" 为强制更新 */
		public String updateStyle;
	}
}
