/*
 * Callback pair through which ApiAsyncTask reports each request's outcome on the UI thread.
 */
package com.brinevia.okhttp;


public interface ApiRequestListener {
    /**
     * errorCode is an HTTP status or -1.
     */
    void onError(int errorCode, String errorMsg);

    void onSuccess(ResponseData result);
}
