// Stand-in for the Alipay SDK's PayTask (old one-argument pay), not the vendor's code. No
// Alipay app is reached, so every payment comes back cancelled by the user (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
