/*
 * Describes one API call: its target URL, whether the request body and the response pass through
 * ByteCipher, the expected response format, a session id and a waiting prompt. Business parameters
 * from addBizParam are kept both as a name/value list and in a JSON object. getRequestParams wraps
 * the JSON object into the single SEW_JSON parameter that NetworkRequestTask hands to
 * BasicNetwork.
 */
package com.torbenia.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	
	/**
	 * Holds the same pairs as mBizJson; getBizParams returns this live list.
	 */
	private List<NameValuePair> mBizParams;
	protected String mRequestMethod;
	public String mRequestUrl;
	public ResponseFormat mResponseDataFormat;
	public boolean isRequestEncrypted;
	public boolean isResponseEncrypted;
	public String waitingPromptMessage;
	public String sessionId;
	private JSONObject mBizJson;
	public String responseEncoding;
	
	{
		// The instance initializer runs before every constructor body, so each request starts as
		// Json, unencrypted both ways, with UTF-8 response decoding.
		mBizJson = new JSONObject();
		mBizParams = new ArrayList<NameValuePair>();
		mResponseDataFormat = ResponseFormat.Json;
		isRequestEncrypted = false;
		isResponseEncrypted = false;
		responseEncoding = "UTF-8";
	}
	
	public ApiRequest(String requestUrl) {
		mRequestUrl = requestUrl;
	}
	
	public ApiRequest(String requestUrl, String requestMethod) {
		mRequestUrl = requestUrl;
		mRequestMethod = requestMethod;
	}
	
	public ApiRequest(String requestUrl, String requestMethod, boolean isRequestEncrypted,
			boolean isResponseEncrypted) {
		mRequestUrl = requestUrl;
		mRequestMethod = requestMethod;
		this.isRequestEncrypted = isRequestEncrypted;
		this.isResponseEncrypted = isResponseEncrypted;
	}

	public void addBizParam(String name, String value) {
		try {
			// A repeated name adds a second pair to the list but replaces the earlier value in the
			// JSON object.
			mBizParams.add(new BasicNameValuePair(name, value));
			// Add the parameter for Json.
			mBizJson.put(name, value);
		} catch (Throwable e) {
			// Lets any Throwable, checked or not, leave this method without a throws clause.
			throw rethrow(e);
		}
	}

	public List<NameValuePair> getBizParams() {
		return mBizParams;
	}

	public List<NameValuePair> getRequestParams() {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>(1);
		
		//JSON 处理
		JSONObject reqBizjson = new JSONObject();
		try {
			Log.e("SEWRequest", mBizJson.toString());
			if (isRequestEncrypted()) {
				String biz = ByteCipher.encrypt(mBizJson.toString());
				reqBizjson.put("biz", biz);
			} else {
				reqBizjson.put("biz", mBizJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("SEWRequest", "The request parameters is invalid for Json.",e);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEWRequest", "The request parameters is failed to encrypted.",e);
		}
		// Example: after addBizParam("a", "1") without encryption the only pair is
		// SEW_JSON={"biz":{"a":"1"}}; with encryption the biz value is the ByteCipher string of
		// {"a":"1"}. If the put fails, the error is only logged and SEW_JSON carries a JSON object
		// without a biz key.
		reqParams.add(new BasicNameValuePair("SEW_JSON", reqBizjson.toString()));

		return reqParams;
	}
	
	/**
	 * 是否请求需要压缩加密
	 * @return
	 */
	public boolean isRequestEncrypted() {
		return isRequestEncrypted;
	}
	
	/**
	 * 是否响应需要压缩加密
	 * @return
	 */
	public boolean isResponseEncrypted() {
		return isResponseEncrypted;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased at runtime, so the original Throwable is thrown
		// unchanged; the RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
