/*
 * Sends one HTTP GET or POST at a time over a single Apache HttpClient, joining name/value pairs
 * into one string and URL-encoding the text after its first '='. Cookies from the first response
 * that has any become a Cookie header for all later requests. A session id, if set beforehand,
 * goes out as a session header. The last request object is kept so abort can cancel it from
 * another thread.
 */
package com.torbenia.network;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class BasicNetwork {
	/**
	 * 默认值socket超时时间
	 */
	public static int socketTimeout = 30 * 1000;

	/**
	 * 默认值请求超时时间
	 */
	public static int connectTimeout = 10 * 1000;

	/**
	 * 请求的内容实体
	 */
	protected HttpEntity requestEntity;

	/**
	 * Http请求方法
	 */
	public int httpMethod = 1; // 0为Post请求方法，1为Get请求方法，默认为Get
	/**
	 * 请求类
	 */
	protected HttpRequestBase request;
	/**
	 * 网络HttpClient
	 */
	protected HttpClient client;
	/**
	 * Http返回的响应
	 */
	protected HttpResponse response;
	
	/**
	 * Cookie header value, built once from the client's cookie store in the form "a=1; b=2" and
	 * then reused.
	 */
	private String cookies;

	/**
	 * Set by NetworkRequestTask from ApiRequest.sessionId; sent only when non-empty.
	 */
	private String sessionId = null;

	public BasicNetwork() {
		this(connectTimeout, socketTimeout);
	}
	
	public BasicNetwork(int defaultConnectionTimeout, int defaultSocketTimeout) {
		BasicHttpParams httpParams = new BasicHttpParams();// 创建HTTPParams对象
		HttpConnectionParams.setConnectionTimeout(httpParams, defaultConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, defaultSocketTimeout);
		this.client = new DefaultHttpClient(httpParams);
	}
	
	/**
	 * 使用传递的httpURL、请求参数、编辑类型编码字符串，获取响应实体内容。
	 * @param requestUrl 请求的httpURL
	 * @param parameter 请求的参数
	 * @param encoding 参数使用的编码字符串。
	 * @return 返回响应的实体
	 */
	public synchronized HttpResponse sendRequest(String requestUrl, String parameter, String encoding) throws IOException {
		// The method is synchronized because request, requestEntity, response and cookies are
		// instance fields overwritten on every call.
		Log.d("SEWBasicNetwork", "cookie present: " + (cookies != null && !cookies.equals("")));
		Log.d("SEWBasicNetwork", "getResponse() requestUrl: " + requestUrl);
		Log.d("SEWBasicNetwork", "getResponse() parameter old: " + parameter);
		// parameter must not be null; the list overload always passes at least an empty string.
		// With no '=', indexOf gives -1, so the key part is empty and the whole string is encoded;
		// an empty string stays empty and a GET keeps the bare URL.
		String keyValue = parameter.substring(0, parameter.indexOf("=") + 1);
		parameter = keyValue + URLEncoder.encode(parameter.substring(parameter.indexOf("=") + 1), "UTF-8");
		Log.d("SEWBasicNetwork", "getResponse() parameter new: " + parameter);
		// 0为Post请求方法，否则为Get请求方法
		if (this.httpMethod == 0) {
			// For POST the encoded parameter string becomes the request body; for GET it is
			// appended to the URL with '?' or '&'.
			this.request = new HttpPost(requestUrl);
		} else {
			// Get 请求的参数接在 URL 后面
			this.request = new HttpGet(parameter.equals("") ? requestUrl : requestUrl + (requestUrl.contains("?") ? "&" : "?") + parameter);
		}
		// charset is used only when encoding is non-null; a null encoding lets StringEntity pick
		// its own default.
		String charset = "UTF-8";
		if (encoding != null && encoding != "") {
			charset = encoding;
		}
		if (this.cookies != null && !this.cookies.equals("")) {
			this.request.setHeader("Cookie", this.cookies);
		}
		if (this.sessionId != null && !this.sessionId.equals("")) {
			this.request.setHeader("session", this.sessionId);
		}
		if (encoding == null) {
			this.requestEntity = new StringEntity(parameter);
		} else {
			this.requestEntity = new StringEntity(parameter, charset);
		}
		// 设置请求方法的请求实体内容
		if (this.request instanceof HttpPost) {
			((HttpPost) this.request).setEntity(this.requestEntity);
		}
		// Blocks until a response arrives or a timeout fires; the response body is not read here.
		this.response = client.execute(this.request);
		List<Cookie> cookies = ((AbstractHttpClient) client)
				.getCookieStore().getCookies();
		// Cookies are copied only while none are stored yet, so later changes in the client's
		// store do not update this header string.
		if ((this.cookies == null || this.cookies.equals(""))
				&& cookies.size() > 0) {
			this.cookies = "";
			for (Cookie cookie : cookies) {
				this.cookies += cookie.getName() + "=" + cookie.getValue()
						+ "; ";
			}
			if (!this.cookies.equals("")) {
				// Cuts the trailing separator, e.g. "a=1; b=2; " becomes "a=1; b=2".
				this.cookies = this.cookies.substring(0, this.cookies.lastIndexOf(";"));
			}
			Log.d("BasicNetwork.cookie", "cookies stored: " + cookies.size());
		}
		return this.response;
	}

	/**
	 * 使用传递的httpURL、请求参数，获取响应实体内容。
	 * @param requestUrl 请求的httpURL
	 * @param parameters 请求的参数，存放在列表中
	 * @return 返回响应的实体
	 */
	public HttpResponse sendRequest(String requestUrl, List<NameValuePair> parameters) throws IOException {
		// Passing null as encoding makes the string overload build its entity with StringEntity's
		// default charset.
		return this.sendRequest(requestUrl, parameters, null);
	}

	/**
	 * 使用传递的httpURL、请求参数、编辑类型编码字符串，获取响应实体内容。
	 * @param requestUrl 请求的httpURL
	 * @param parameters 请求的参数，存放在列表中
	 * @param encoding 参数使用的编码字符串。
	 * @return 返回响应的实体
	 */
	public HttpResponse sendRequest(String requestUrl, List<NameValuePair> parameters,	String encoding) throws IOException {
		String parameter = "";
		if (parameters != null) {
			Iterator<NameValuePair> iterator = parameters.iterator();
			while (iterator.hasNext()) {
				NameValuePair value = iterator.next();
				parameter += value.getName() + "=" + value.getValue() + "&";
			}
		}
		if (!parameter.equals("")) {
			int i = parameter.lastIndexOf("&");
			// Drops the trailing '&', so pairs a=1 and b=2 become "a=1&b=2".
			parameter = parameter.substring(0, i);
		}
		return this.sendRequest(requestUrl, parameter, encoding);
	}
	
	/**
	 * 终止HttpClient请求
	 */
	public void abort() {
		// request is null until the first sendRequest; after that this cancels the most recent
		// request, which is how TaskCancelListener stops a running task.
		if (this.request != null) {
			this.request.abort();
		}
	}
	
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.abort();
	}
}
