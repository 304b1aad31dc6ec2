/*
 * Response holding channel names and links. PageParser never sets isSelected; TitleListAdapter
 * reads it for colouring.
 */
package com.torbenia.data.resp;

import com.torbenia.network.ApiResponse;

import java.util.List;

/**
 * 网站的频道标题
 */
public class TitleListResponse extends ApiResponse {
	public List<Title> titleList;

	public static class Title {
		public String name;
		public String titleLink;
		public boolean isSelected;
	}
}
