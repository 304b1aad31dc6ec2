package com.torbenia.ear;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.torbenia.data.PageParser;
import com.torbenia.data.resp.ContentListResponse;
import com.torbenia.data.resp.DetailResponse;
import com.torbenia.ear.activity.DetailActivity;
import com.torbenia.ear.activity.MainActivity;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.BasicNetwork;
import com.torbenia.network.ByteCipher;
import com.torbenia.network.NetworkRequestTask;
import com.torbenia.network.RequestCallback;
import com.torbenia.network.ResponseFormat;
import com.torbenia.update.UpdateDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class RulesTest extends Harness {

	@Test
	public void parserGivesEmptyListsAndNoAudioForBarePages() {
		// Both list types give an empty contentList for a page whose content div is empty, even
		// when the menu holds a link.
		for (String type : new String[] {"_TYPE_MAIN_CONTENT_LIST", "_TYPE_MAIN_CONTENT_LIST_BY_SEARCH"}) {
			ContentListResponse list = new ContentListResponse();
			list.rawResult = "<html><body><ul id=\"menu\"><li><a href=\"x\">t</a></li></ul><div id=\"content\"></div></body></html>";
			PageParser.parse(type, list);
			assertEquals(0, list.contentList.size());
		}
		// A detail page with no audio gives an empty musicUrl. Its rawResult is rewritten to carry
		// a 16px font size while keeping the body paragraph.
		DetailResponse detail = new DetailResponse();
		detail.rawResult = "<html><body><div id=\"content\"><p>正文</p></div></body></html>";
		PageParser.parse("_TYPE_DETAIL_CONTENT", detail);
		assertEquals("", detail.musicUrl);
		assertTrue(detail.rawResult.contains("font-size:16px"));
		assertTrue(detail.rawResult.contains("<p>正文</p>"));
	}

	@Test
	public void versionsCompareNumberByNumber() {
		UpdateDialog update = new UpdateDialog(RuntimeEnvironment.getApplication());
		// Parts are compared as numbers, so 1.10 is newer than 1.9 (10 > 9). An extra part makes
		// 1.0.1 newer than 1.0, but 1.0 is not newer than 1.0.0, and 0.9.9 is older than 1.0.
		assertTrue(update.isNewVersion("1.10", "1.9"));
		assertTrue(update.isNewVersion("1.0.1", "1.0"));
		assertFalse(update.isNewVersion("1.0", "1.0.0"));
		assertFalse(update.isNewVersion("0.9.9", "1.0"));
	}

	@Test
	public void encryptedRequestAndResponseGoThroughByteCipher() throws Exception {
		AtomicReference<String> received = new AtomicReference<>();
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		echo.createContext("/", ex -> {
			// Takes the form body after its first '=', URL-decodes it as JSON and decrypts its biz
			// field. On any failure the exception's text is stored instead, so a mismatch shows up
			// in the assertion below.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				String json = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
				received.set(ByteCipher.decrypt(new JSONObject(json).getString("biz")));
			} catch (Exception e) {
				received.set(e.toString());
			}
			// The reply is the encrypted JSON, so the task must decrypt it before result can equal
			// the plain text.
			byte[] answer = ByteCipher.encrypt("{\"result\":\"已收到\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		echo.start();
		try {
			ApiRequest request = new ApiRequest("http://localhost:8090/api", "POST", true, true);
			request.addBizParam("word", "萤火虫");
			BasicNetwork network = new BasicNetwork();
			network.httpMethod = 0;
			// Both directions pass through ByteCipher: the task reads the decrypted result, and
			// the server recovers the biz parameters as plain JSON.
			assertEquals("已收到", send(request, network));
			assertEquals("{\"word\":\"萤火虫\"}", received.get());
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void emptyReplyEndsInErrorAndPartialContentInSuccess() throws Exception {
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		local.createContext("/", ex -> {
			// /part answers 206 with two bytes. Any other path answers 200 with length -1, which
			// HttpServer takes to mean no body.
			byte[] body = ex.getRequestURI().getPath().equals("/part") ? new byte[] {1, 2} : new byte[0];
			ex.sendResponseHeaders(body.length > 0 ? 206 : 200, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		local.start();
		try {
			// An empty reply ends in onError with API_RESULT_CODE_NO_RETURN and not in onSuccess.
			assertEquals("error " + NetworkRequestTask.API_RESULT_CODE_NO_RETURN, send(new ApiRequest("http://localhost:8090/empty"), new BasicNetwork()));
			ApiRequest part = new ApiRequest("http://localhost:8090/part");
			// In Binary format the 206 body arrives as binaryStream, which onSuccess reads to give
			// its length, 2.
			part.mResponseDataFormat = ResponseFormat.Binary;
			assertEquals("2 bytes", send(part, new BasicNetwork()));
		} finally {
			local.stop(0);
		}
	}

	/** Sends the request through a NetworkRequestTask and tells how it ended. */
	private static String send(ApiRequest request, BasicNetwork network) {
		NetworkRequestTask<ApiRequest, ApiResponse> task =
				new NetworkRequestTask<ApiRequest, ApiResponse>(RuntimeEnvironment.getApplication(), request, ApiResponse.class, network) {};
		// Stays "no answer" if neither callback runs before idle returns.
		AtomicReference<String> result = new AtomicReference<>("no answer");
		task.setListener(new RequestCallback<ApiResponse>() {
			public void onRequestStart() {}
			public void onError(int resultCode, String message) { result.set("error " + resultCode); }
			public void onSuccess(ApiResponse response) {
				try {
					result.set(response.binaryStream == null ? response.result : response.binaryStream.readAllBytes().length + " bytes");
				} catch (java.io.IOException e) {
					result.set(e.toString());
				}
			}
		});
		task.showProgress = false;
		// Under Harness's executor, execute does its work on this thread; idle then delivers
		// anything posted to the main looper.
		task.execute();
		idle();
		return result.get();
	}

	@Test
	public void failedArticleLoadIsSentAgainBeforeSharing() throws Exception {
		MainActivity main = openMain();
		// With the server stopped, opening the first item's detail fails and shows the network
		// toast. finally starts a new server and puts it in the static field, so later tests use
		// it.
		server.stop();
		DetailActivity detail;
		try {
			android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.main_content_listview);
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
			detail = next(DetailActivity.class);
			assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			server = StubServer.start();
		}
		// Sharing sends the article request p=8 again, now answered by the restarted server.
		detail.onShare(null);
		idle();
		assertTrue(server.requests.contains("ear.duomi.com/?p=8&" + PARAMS));
	}
}
