/*
 * Wraps a response body and marks it failed when the text contains "errcode", reading errcode and
 * errmsg from the JSON.
 */
package com.brinevia.http;

import org.json.JSONObject;

public class ResponseData {
	private static final String LOGTAG = "ResponseData";

	public static final String CONNECTED_FAILED = "连接服务器失败";

	private static final int RESPONSE_ERROR = 0;
	private static final int RESPONSE_NORMAL = 1;

	private String responseString;
	private boolean result = true;
	private String errorCode = "";
	private String errorMsg = "";

	public ResponseData(String response) {
		responseString = response;

		try {
			// Plain substring match. If parsing then fails or a key is missing, result stays false
			// and keeps whatever fields were already read.
			if (response.contains("errcode")) {
				result = false;
				JSONObject jsonObject = new JSONObject(responseString);

				errorCode = jsonObject.getString("errcode");
				errorMsg = jsonObject.getString("errmsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getResponseString() {
		return responseString;
	}

	/**
	 * Replaces only the stored text; result and the error fields keep their constructor values.
	 */
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public boolean getResult() {
		return result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
