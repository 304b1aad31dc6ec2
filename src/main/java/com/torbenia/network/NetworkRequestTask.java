/*
 * Runs one ApiRequest as an AsyncTask and reports the outcome to a RequestCallback. onPreExecute
 * notifies the listener and may show a cancelable progress dialog. doInBackground sends the
 * request through BasicNetwork and, for HTTP 200 or 206, turns the body into a response object by
 * the request's ResponseFormat. onPostExecute closes the dialog and calls onSuccess or onError.
 * resultCode and errorMessages are written on the background thread and read later on the UI
 * thread.
 */
package com.torbenia.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public abstract class NetworkRequestTask<R extends ApiRequest, T extends ApiResponse> extends AsyncTask {
	/**
	 * Package-visible so TaskCancelListener can abort the request in flight.
	 */
	BasicNetwork network;
	
	private R request;
	private RequestCallback<T> listener;
	private Context context;
	private Class<T> responseClass;
	private ProgressDialog progressDialog;

	private StringBuffer errorMessages = new StringBuffer();
	/**
	 * Holds the HTTP status after a reply, or a negative API_RESULT_CODE value after a failure;
	 * deliverResult picks the callback from it.
	 */
	private int resultCode = 200;
	
	/**
	 * 没参数时显示的提示信息
	 */
	public String loadingMessage = "正在加载...";
	
	/**
	 * 是否显示进度框
	 */
	public boolean showProgress = true;
	
	public NetworkRequestTask(Context context, R request, Class<T> responseClass) {
		this(context, request, responseClass, new BasicNetwork());
	}
	
	public NetworkRequestTask(Context context, R request, Class<T> responseClass, BasicNetwork network) {
		this.context = context;
		this.request = request;
		this.responseClass = responseClass;
		this.network = network;
	}
	
	@SuppressWarnings("unchecked")
	private T parseResponse(HttpResponse resp, int statusCode) {
		String resultString = "";
		T response = null;

		// The binary entity stream is handed over unread and must be read and closed by the
		// listener; it stays null unless the status is 200 or 206.
		if (request.mResponseDataFormat == ResponseFormat.Binary) {
			try {
				response = responseClass.newInstance();
				response.binaryStream = getContentStream(resp);
			} catch (Exception e1) {
				resultCode = API_RESULT_CODE_BINARY_ERROR;
				e1.printStackTrace();
			}
		} else {
			try {
				Gson gson = null;
				if (resp != null) {
					// readBody also reverses ByteCipher when the request expects an encrypted
					// response.
					resultString = this.readBody(resp);
				}
				if (!TextUtils.isEmpty(resultString)) {
					if (request.mResponseDataFormat == ResponseFormat.Json) {
						gson = new Gson();
						if (statusCode != HttpStatus.SC_NOT_FOUND) {
							Log.d("Gson", "resultString: " + resultString);
							// Gson skips the transient fields of ApiResponse, so rawResult is set
							// afterwards.
							response = gson.fromJson(resultString, responseClass);
							if (response != null) {
								response.rawResult = resultString;
							}
						} else {
							errorMessages.append("Failed to convert json to objet: " + responseClass + "\r\n");
							Log.e("NetworkRequestTask", errorMessages.toString());
						}
					} else if (request.mResponseDataFormat == ResponseFormat.Xml) {
						// Xml 格式暂不解析
					} else if (request.mResponseDataFormat == ResponseFormat.Html) {
						try {
							response = responseClass.newInstance();
							response.rawResult = resultString;
						} catch (Exception e2) {
							e2.printStackTrace();
							logError(e2, "Failed to newInstance()");
						}
					}
				}
			} catch (Exception e) {
				// A read, decrypt or JSON syntax failure sets resultCode to -4, so the listener
				// gets onError with that code.
				resultCode = API_RESULT_CODE_NO_RETURN;
				e.printStackTrace();
			}
		}
		// Xml, PlainText or an empty body give null here, which deliverResult reports as
		// API_RESULT_CODE_NO_RETURN.
		return response;
	}
	
	private String readBody(HttpResponse resp) throws IOException {
		String resultString = "";
		if (resp != null) {// 获取服务器作响应后的输入流
			StringBuffer str = new StringBuffer();
			HttpEntity resentity = resp.getEntity();
			if (resentity != null) {
				if (!TextUtils.isEmpty(request.responseEncoding)) {
					str.append(EntityUtils.toString(resentity, request.responseEncoding));
				} else {
					str.append(EntityUtils.toString(resentity));
				}
				// Makes sure the entity stream is fully consumed and closed.
				resentity.consumeContent();
			}
			resultString = str.toString();
			if (request.isResponseEncrypted() && !TextUtils.isEmpty(resultString)) {
				resultString = ByteCipher.decrypt(resultString);
			}
		}
		return resultString;
	}

	private void logError(Exception e, String errorLog) {
		e.printStackTrace();
		Log.e("NetworkRequestTask", errorLog, e);
		// Messages pile up, separated by CRLF, and reach onError as one string.
		errorMessages.append(errorLog + "\r\n");
	}

	private InputStream getContentStream(HttpResponse resp) throws IOException {
		InputStream is = null;
		if (resp != null) {
			int statusCode = resp.getStatusLine().getStatusCode();
			if (isSuccess(statusCode)) {
				is = resp.getEntity().getContent();
			}
		}
		return is;
	}
	
	
	/** 网络请求结果返回值 **/
	public static final int API_RESULT_CODE_SUCCESS = 200;
	public static final int API_RESULT_CODE_BINARY_ERROR = -7;//获取二进制流失败
	public static final int API_RESULT_CODE_REQUEST_IO_ERROR = -9; //request connect, read, timeout
	public static final int API_RESULT_CODE_NO_RESPONSE = -5; //no response, remote is down or port
	public static final int API_RESULT_CODE_URL_REDIRECT = -6; //redirect
	public static final int API_RESULT_CODE_NO_RETURN = -4; //no data returned, some error is happened 
	
	
	/** 200 and 206 (part of a file) both count as a successful reply */
	private static boolean isSuccess(int code) {
		return code == API_RESULT_CODE_SUCCESS || code == HttpStatus.SC_PARTIAL_CONTENT;
	}

	protected T executeRequest(R req) {
		// Copied on every run, so a BasicNetwork shared between tasks keeps the last non-empty
		// session id.
		if (!TextUtils.isEmpty(request.sessionId)){
			network.setSessionId(request.sessionId);
		}
		
		HttpResponse resp = null;
		try {
			resp = network.sendRequest(request.mRequestUrl, request.getRequestParams());
			// After a reply resultCode is the HTTP status; a 500, for example, later goes to
			// onError unchanged.
			resultCode = resp.getStatusLine().getStatusCode();
		} catch (UnsupportedEncodingException ex) {
			resultCode = API_RESULT_CODE_NO_RESPONSE;
			logError(ex, "Encoding Unsupported when requesting: " + request.mRequestUrl);
		} catch (ClientProtocolException ex) {
			resultCode = API_RESULT_CODE_NO_RESPONSE;
			logError(ex, "ClientProtocolException thrown when requesting: " + request.mRequestUrl);
		} catch (org.apache.http.conn.ConnectTimeoutException ex) {
			// Timeouts map to -9 without adding to errorMessages.
			resultCode = API_RESULT_CODE_REQUEST_IO_ERROR;
		} catch (SocketTimeoutException ex) {
			resultCode = API_RESULT_CODE_REQUEST_IO_ERROR;
		} catch (IOException ex) {
			resultCode = API_RESULT_CODE_NO_RESPONSE;
			logError(ex, "IOException thrown when requesting: " + request.mRequestUrl);
		} catch (Exception ex) {
			resultCode = API_RESULT_CODE_NO_RESPONSE;
			logError(ex, "Exception thrown when getResultString from the response.");
		}
		
		T response = null;
		// Only 200 and 206 go on to parsing; any other code leaves the response null and
		// resultCode as it is.
		if (isSuccess(resultCode)) {
            Log.d("NetworkRequestTask", "resp.getStatusLine().getStatusCode(): "+resp.getStatusLine().getStatusCode());
			if (resp != null && resp.getStatusLine() != null) {
                int statusCode = resp.getStatusLine().getStatusCode();
                if (statusCode == API_RESULT_CODE_SUCCESS || statusCode == HttpStatus.SC_NOT_FOUND || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
					return parseResponse(resp, statusCode);
				}
			}
			if (resp != null && resp.getStatusLine() != null) {
				resultCode = API_RESULT_CODE_URL_REDIRECT;
				errorMessages.append("The requesting host is invalid.\r\n");
			} else {
				resultCode = API_RESULT_CODE_NO_RESPONSE;
				errorMessages.append("No result from remote.\r\n");
			}
		}
		return response;
	}
	
	protected T runWithCurrentRequest(R... params) {
		return executeRequest(request);
	}
	
	public void setListener(RequestCallback<T> listener) {
		this.listener = listener;
	}
	
	protected void deliverResult(T result) {
	    super.onPostExecute(result);
	    if (showProgress && progressDialog != null) {
	        progressDialog.cancel();
	    }
	    if (listener != null) {
	    	// A success code with a null result means parsing gave nothing; it is reported as -4
	    	// with the collected messages.
	    	if (isSuccess(resultCode)) {
	    		if (result != null) {
	    			listener.onSuccess(result);
	    		} else {
					Log.e("NetworkRequestTask", errorMessages.toString());
					listener.onError(API_RESULT_CODE_NO_RETURN, errorMessages.toString());
	    		}
	    	} else {
	    		listener.onError(resultCode, errorMessages.toString());
	    	}
	    }
	}

	protected void deliverProgress(Void... values) {
		super.onProgressUpdate(values);
	}
	
	// ********************** Convert the generic object ********************

	@Override
	protected Object doInBackground(Object... arg0) {
		// Runs on the background thread, so nothing on this path may touch the UI.
		return runWithCurrentRequest();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Casts back to the response type, which the raw AsyncTask parent erased.
		deliverResult((T) result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// setListener must be called before execute for onRequestStart to fire.
		if (listener != null) {
			listener.onRequestStart();
		}
		if (showProgress) {
			// context must be able to show a dialog window, such as an Activity.
			progressDialog = new ProgressDialog(context, com.torbenia.ear.R.style.ProgressDialogTheme);
			if (!TextUtils.isEmpty(request.waitingPromptMessage)) {
				progressDialog.setMessage(request.waitingPromptMessage);
			} else {
				progressDialog.setMessage(loadingMessage);
			}
			progressDialog.setCancelable(true);
			// Cancelling the dialog aborts the HTTP request and cancels the task; AsyncTask then
			// calls onCancelled instead of onPostExecute, so the listener gets no final callback.
			progressDialog.setOnCancelListener(new TaskCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		deliverProgress((Void[]) values);
	}
}
