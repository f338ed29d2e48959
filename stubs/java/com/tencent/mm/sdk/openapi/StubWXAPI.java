// Part of the stand-in for the old WeChat SDK, not the vendor's code: the IWXAPI that
// WXAPIFactory hands out. No WeChat app is reached, so nothing is ever paid: a pay request is
// answered, as WeChat would, by starting the app's <package>.wxapi.WXPayEntryActivity with a
// cancelled pay response (type 5, errCode -2) in the extras below, which handleIntent turns back
// into a PayResp. Only a test may build an intent with another errCode, using these keys.
// A share request is only logged.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class StubWXAPI implements IWXAPI {
    public static final String EXTRA_RESP_TYPE = "stub_wxapi_resp_type";
    public static final String EXTRA_ERR_CODE = "stub_wxapi_resp_errcode";
    public static final String EXTRA_ERR_STR = "stub_wxapi_resp_errstr";

    private static final String TAG = "StubWXAPI";

    private final Context context;

    StubWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof PayReq) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_RESP_TYPE, 5);
            intent.putExtra(EXTRA_ERR_CODE, -2);
            intent.putExtra(EXTRA_ERR_STR, "用户取消");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            Log.i(TAG, "share to scene " + share.scene + ": "
                    + (share.message != null ? share.message.title : null));
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != 5) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
