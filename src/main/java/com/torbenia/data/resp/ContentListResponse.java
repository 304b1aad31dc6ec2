/*
 * Response holding a list of articles. Content is Serializable with a fixed serialVersionUID, so
 * saved entries stay readable as long as the fields stay compatible.
 */
package com.torbenia.data.resp;

import com.torbenia.network.ApiResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表，也用于保存收藏
 */
public class ContentListResponse extends ApiResponse {
	public List<Content> contentList;

	public static class Content implements Serializable {
		private static final long serialVersionUID = 1L;
		public String link;
		public String title;
		public String summary;
		public String picture;
	}
}
