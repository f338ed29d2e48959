/*
 * Callback pair through which ApiAsyncTask reports each finished request.
 */
package com.brinevia.http;

public interface ApiRequestListener {

	void onSuccess(ResponseData responseData);

	void onError(int statusCode, String desc);

}
