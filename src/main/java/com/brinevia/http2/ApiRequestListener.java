/*
 * Receives either the parsed response or a status code with a message.
 */
package com.brinevia.http2;

public interface ApiRequestListener
{
	void onSuccess(ResponseData responseData);

	void onError(int statusCode, String errorMsg);
}
