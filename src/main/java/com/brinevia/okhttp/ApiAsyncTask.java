/*
 * Runs one signed POST for an action code off the main thread and hands the outcome to an
 * ApiRequestListener. doInBackground builds the request through ApiRequestFactory, executes it
 * synchronously and returns either the body text or an Integer error code. onPostExecute, on the
 * UI thread, turns that Object back into an onError or an onSuccess call with a ResponseData. The
 * listener field is shared by both steps and is cleared by onCancelled.
 */
package com.brinevia.okhttp;

import android.content.Context;
import android.os.AsyncTask;

import com.brinevia.common.DebugConfig;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {


    private static final String LOGTAG = "ApiAsyncTask";
    private final OkHttpClient okclient;
    private int action;
    private String postJson;
    private ApiRequestListener listener;
    private Context mContext;

    /**
     * Returned for any exception in doInBackground, not only timeouts, and also sent to onError
     * when the result is null.
     */
    public static final int TIMEOUT_ERROR = -1;
    public static final String CONNECT_SERVER_ERROR = "连接服务器失败，请检测网络连接.";

    public ApiAsyncTask(Context context,int action,ApiRequestListener listener,String json) {
        // Each task builds a fresh client with default settings.
        okclient = new OkHttpClient();
        this.mContext = context;
        this.action = action;
        this.listener = listener;
        this.postJson = json;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        Object  result = null;
        try {
            Request request = ApiRequestFactory.getRequest(action, postJson);
            Response response = okclient.newCall(request).execute();
            int responseCode = response.code();
            // The body is read before the status check, so a non-200 reply still has its body
            // consumed, and the code then replaces it.
            result = response.body().string();
            // Example: a 404 reply makes result the Integer 404, which onPostExecute passes to
            // onError.
            if (200 != responseCode) {
                result = responseCode;
                DebugConfig.Log.e(LOGTAG, "http code error:" + responseCode);
            } else {
                if (null == result) {
                    DebugConfig.Log.e(LOGTAG, "parse result error");
                }
            }
        } catch (Exception e) {
            DebugConfig.Log.e(LOGTAG, "TIMEOUT_ERROR");
            e.printStackTrace();
            result = TIMEOUT_ERROR;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (null == listener) {
            DebugConfig.Log.e(LOGTAG, "listener is null,action cancel");
            return;
        } else {
            if (null == result) {
                listener.onError(TIMEOUT_ERROR, CONNECT_SERVER_ERROR);
                return;
            }
            // Integers come only from non-200 codes or -1, so handleResult returns false for them
            // and this branch always ends in onError. The String cast below is reached only with
            // body text.
            if (result instanceof Integer) {
                int httpCode = (Integer) result;
                if (!handleResult(httpCode)) {
                    listener.onError(httpCode, CONNECT_SERVER_ERROR);
                    return;
                }
            }
            String jsonStirng = (String) result;
            // onSuccess fires for every 200 body, so whether the server-level code meant success
            // must be read from ResponseData.getResult().
            ResponseData jsonResponseData = new ResponseData(jsonStirng);
            listener.onSuccess(jsonResponseData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private boolean handleResult(int responseCode) {
        boolean isOk = false;
        if (200 == responseCode) {
            DebugConfig.Log.e(LOGTAG, "http code ok:" + responseCode);
            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onCancelled() {
        // With the listener cleared, any later onPostExecute on this instance drops the result
        // instead of calling back.
        listener = null;
        super.onCancelled();
    }

}
