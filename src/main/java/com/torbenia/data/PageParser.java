/*
 * Turns a fetched HTML page, held in the response's rawResult, into typed fields on that same
 * response, choosing CSS selectors by the request type string. Each branch casts the response, so
 * the caller must pass the subclass that matches the type. An unknown type leaves the response
 * unchanged. For detail pages, rawResult itself is replaced by a small wrapper page.
 */
package com.torbenia.data;

import com.torbenia.data.resp.ContentListResponse;
import com.torbenia.data.resp.ContentListResponse.Content;
import com.torbenia.data.resp.DetailResponse;
import com.torbenia.data.resp.TitleListResponse;
import com.torbenia.data.resp.TitleListResponse.Title;
import com.torbenia.ear.common.SEWApplication;
import com.torbenia.network.ApiResponse;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 按请求类型解析网页：网站菜单中的频道、列表页的文章、搜索结果页的条目、文章内容及其音频地址
 */
public class PageParser {

	public static void parse(String requestType, ApiResponse response) {
		Document doc = Jsoup.parse(response.rawResult);
		// The constant goes first, so a null requestType matches no branch instead of throwing.
		if ("_TYPE_MAIN_TITLE".equals(requestType)) {
			List<Title> titles = new ArrayList<Title>();
			// One Title per link in the #menu element, in page order.
			for (Element a : doc.select("#menu a")) {
				Title title = new Title();
				title.name = a.text();
				title.titleLink = a.attr("href");
				titles.add(title);
			}
			((TitleListResponse) response).titleList = titles;
		} else if ("_TYPE_MAIN_CONTENT_LIST".equals(requestType)) {
			List<Content> contents = new ArrayList<Content>();
			for (Element post : doc.select("#content .post")) {
				// Each .post becomes one Content. The summary joins the text of all .entry
				// elements. The picture is the src of the first img, or an empty string if there
				// is none.
				contents.add(content(post.selectFirst("h2 a"), post.select(".entry").text(), post.select("img").attr("src")));
			}
			((ContentListResponse) response).contentList = contents;
		} else if ("_TYPE_MAIN_CONTENT_LIST_BY_SEARCH".equals(requestType)) {
			List<Content> contents = new ArrayList<Content>();
			for (Element result : doc.select(".result")) {
				// Search results carry no picture, so an empty string is stored.
				contents.add(content(result.selectFirst("h3 a"), result.select(".c-abstract").text(), ""));
			}
			((ContentListResponse) response).contentList = contents;
		} else if ("_TYPE_DETAIL_CONTENT".equals(requestType)) {
			DetailResponse detail = (DetailResponse) response;
			// Takes the src of the first audio element that has one, or an empty string if none
			// does.
			detail.musicUrl = doc.select("audio[src]").attr("src");
			// Reads the font size when the page is parsed, so a new size affects only pages parsed
			// later. Only the inner HTML of #content is kept. For example, "16px" yields
			// body{font-size:16px;}.
			detail.rawResult = "<html><head><meta charset=\"UTF-8\"><style>body{font-size:" + SEWApplication.fontSize
					+ ";}</style></head><body>" + doc.select("#content").html() + "</body></html>";
		}
	}

	/**
	 * Builds a Content from the entry's anchor: href becomes the link and the anchor text becomes
	 * the title.
	 */
	private static Content content(Element a, String summary, String picture) {
		Content content = new Content();
		content.link = a.attr("href");
		content.title = a.text();
		content.summary = summary;
		content.picture = picture;
		return content;
	}
}
