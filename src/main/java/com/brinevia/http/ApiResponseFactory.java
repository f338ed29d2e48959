/*
 * Reads a 200 response body as UTF-8 text, strips a leading byte-order mark, logs it and returns
 * the string. A read failure returns null, which ApiAsyncTask reports as BUSSINESS_ERROR.
 */
package com.brinevia.http;

import com.brinevia.common.DebugConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ApiResponseFactory {
	public static final String LOGTAG = "ApiResponseFactory";
	public static final boolean DEBUG = false;

	public static Object handleResponse(int action, HttpResponse response) {
		String data = "";
		try {
			data = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		data = clearBom(data);
		DebugConfig.Log.v(LOGTAG, "response " + WebApi.API_URLS[action] + " " + data);
		return data;
	}

	private static String clearBom(String data) {
		String ret = data;
		// Only a single leading U+FEFF is removed.
		if (data.startsWith("\uFEFF")) {
			ret = data.substring(1);
		}
		return ret;
	}
}
