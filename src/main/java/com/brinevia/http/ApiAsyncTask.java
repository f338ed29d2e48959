/*
 * Runs one API call off the UI thread and reports the result to an ApiRequestListener on the UI
 * thread. A constructor stores either a parameter map or a raw JSON string and builds a fresh
 * HttpClient. doInBackground looks up the action's URL in WebApi.API_URLS, gets the request from
 * ApiRequestFactory and executes it. A 200 body goes through ApiResponseFactory and comes back as
 * a String; every other outcome comes back as an Integer code. onPostExecute sends Strings,
 * wrapped in ResponseData, to onSuccess and sends Integers to onError.
 */
package com.brinevia.http;

import android.content.Context;
import android.os.AsyncTask;

import com.brinevia.common.DebugConfig;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
	/**
	 * doInBackground returns TIMEOUT_ERROR and BUSSINESS_ERROR as Integer results, and they reach
	 * onError as the status code; as 0 and 1 they cannot clash with a real HTTP status.
	 */
	public static final int TIMEOUT_ERROR = 0;
	public static final int BUSSINESS_ERROR = 1;
	public static final String TX_NO_NETWORK = "连接服务器失败，请检测网络连接.";
	private static final String LOGTAG = "ApiAsyncTask";
	private Context mContext;
	private int action;
	private ApiRequestListener listener;
	private HttpClient client;

	private HashMap<String, String> parameter;

	/**
	 * Never reassigned in the shown code, so every onError call carries the TX_NO_NETWORK text.
	 */
	private String resultMsg = TX_NO_NETWORK;
	/**
	 * Set only by the String constructor; it chooses which ApiRequestFactory overload builds the
	 * request.
	 */
	private boolean isPostJson = false;

	// use postJson
	private String postJson;

	public ApiAsyncTask(Context context, int action, ApiRequestListener listener, String postJson) {
		this.mContext = context;
		this.action = action;
		this.listener = listener;
		this.isPostJson = true;
		this.postJson = postJson;
		initHttpClient();
	}

	public ApiAsyncTask(Context context, int action, ApiRequestListener listener, HashMap<String, String> param) {
		this.mContext = context;
		this.action = action;
		this.listener = listener;
		this.parameter = param;
		initHttpClient();
	}

	/**
	 * Each task gets its own client, with 20000 ms (5000 * 4) for both the connect and the socket
	 * read timeouts. Only the plain http scheme on port 80 is registered, so the URL must be http.
	 */
	private void initHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);
		int ConnectionTimeOut = 5000 * 4;
		HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(params, ConnectionTimeOut);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		client = new DefaultHttpClient(conMgr, params);
	}

	@Override
	protected Object doInBackground(Void... params) {
		String requestUrl = WebApi.API_URLS[action];
		DebugConfig.Log.v(LOGTAG, "url:" + requestUrl);
		HttpUriRequest request = null;
		HttpResponse response = null;
		try {
			if (isPostJson) {
				request = ApiRequestFactory.getRequest(requestUrl, action, postJson);
			} else {
				request = ApiRequestFactory.getRequest(requestUrl, action, parameter);
			}

			response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, such as 404 or 500, is returned as that Integer and the
			// body is not parsed.
			if (HttpStatus.SC_OK != statusCode) {
				DebugConfig.Log.e(LOGTAG, "http code error:" + statusCode);
				return statusCode;
			}
			Object result = ApiResponseFactory.handleResponse(action, response);
			if (null != result) {
				return result;
			} else {
				DebugConfig.Log.e(LOGTAG, "parse result error");
				return BUSSINESS_ERROR;
			}

		} catch (Exception e) {
			DebugConfig.Log.e(LOGTAG, "TIMEOUT_ERROR");
			e.printStackTrace();
		} finally {
			// The finally block runs on every exit, including the returns above. It aborts the
			// request, drains any entity and shuts down the connection manager, so this client
			// cannot serve a second call.
			if (request != null) {
				request.abort();
			}
			if (response != null) {
				try {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						entity.consumeContent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			client.getConnectionManager().shutdown();
		}

		// Reached only after an exception, so a failure while building, connecting or reading all
		// reports TIMEOUT_ERROR.
		return TIMEOUT_ERROR;
	}

	@Override
	protected void onPostExecute(Object result) {

		if (listener != null) {

			if (result == null) {
				listener.onError(BUSSINESS_ERROR, resultMsg);
			} else {
				// An Integer is either an HTTP status or one of the two error codes; e.g. a 500
				// response leads to onError(500, resultMsg).
				if (result instanceof Integer) {
					// http error code
					Integer statusCode = (Integer) result;
					if (!handleResult(statusCode)) {
						listener.onError(statusCode, resultMsg);
						return;
					}
				}
				String jsonStirng = (String) result;

				ResponseData jsonResponseData = new ResponseData(jsonStirng);

				listener.onSuccess(jsonResponseData);
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private boolean handleResult(int statusCode) {
		boolean result = false;

		if (statusCode == HttpStatus.SC_OK) {

			DebugConfig.Log.e(LOGTAG, "http code ok:" + statusCode);

			result = true;
		}

		return result;
	}

	@Override
	protected void onCancelled() {
		// Clears the listener so this task holds no reference to it after cancellation.
		listener = null;

		super.onCancelled();
	}

}
