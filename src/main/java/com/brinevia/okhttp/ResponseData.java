/*
 * Parses a reply envelope with code, msg and data fields into a success flag, an error code, a
 * message and the data payload as text.
 */
package com.brinevia.okhttp;

import com.brinevia.common.DebugConfig;

import org.json.JSONObject;


public class ResponseData {

    private static final String LOGTAG = "ResponseData";

    private boolean result = false;
    private String errorCode = "";
    private String errorMsg = "";
    private String responseString;

    public ResponseData(final String json) {
        responseString = json;
        DebugConfig.Log.v(LOGTAG, "responseString " + responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Fields are set in this order, so when a later key is missing the earlier ones keep
            // their values. For example, {"code":"00000","msg":"ok"} without data leaves result
            // false and responseString as the whole raw reply.
            errorCode = jsonObject.getString("code");
            errorMsg = jsonObject.getString("msg");
            // getString turns an object or array payload into its JSON text, so callers parse
            // getResponseString() again.
            final String data =  jsonObject.getString("data");
            responseString = data;
            // Only this exact string sets result to true.
            if(errorCode.equals("00000")){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getResponseString() {
        return responseString;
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
