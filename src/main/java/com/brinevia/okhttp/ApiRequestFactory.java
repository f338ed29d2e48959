/*
 * Turns an action code and a JSON body into an OkHttp POST whose URL carries the app id and a
 * signature computed over the id, the body and the key. The base URL comes from
 * OKHttpAPI.API_URL_MAP, so the action must be one of its keys.
 */
package com.brinevia.okhttp;

import com.brinevia.common.DebugConfig;
import com.brinevia.utils.Commons;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;


public class ApiRequestFactory {

    public static final String LOGTAG = "ApiRequestFactory";
    public static final boolean DEBUG = true;

    public static Request getRequest(int action,String postJson){
        String url = OKHttpAPI.API_URL_MAP.get(action);
        final String app = "YOUR_APP_ID";
        final String key = "YOUR_APP_KEY";
        // Signed text layout: for body {} it is app=<id>&body={}&key=<key>. The key enters only
        // the signature and never the URL.
        String md5str = "app="+app+"&body="+postJson+"&key="+key;
        String sign = Commons.getMd5Value(md5str);
        // The mapped base already ends with ?, so the query is appended directly.
        String mUrl = url + "app="+app+"&sign="+sign;
        final MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(mUrl)
                .post(RequestBody.create(MEDIA_TYPE_JSON,postJson))
                .build();
        // DEBUG is true here, so every request's URL and body are logged.
        if (DEBUG){
            DebugConfig.Log.v(LOGTAG, "request.headers().toString(); " + request.headers().toString());
            DebugConfig.Log.v(LOGTAG, "okhttp" + " url " + mUrl);
            DebugConfig.Log.v(LOGTAG, postJson.toString());
        }
        return request;
    }
}
