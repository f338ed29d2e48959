/*
 * Receives WeChat payment results. The SDK handle created in onCreate dispatches the launching
 * intent, and any later intent delivered to this same instance, to onResp. A pay response is
 * recorded in PayHelper, PayResultActivity is opened to show it, and this screen closes.
 */
package com.brinevia.passenger.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinevia.common.PayHelper;
import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.activites.PayResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
    
    private IWXAPI api;
    Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(R.style.translucent);
        context = this;
    	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the reused instance before the new intent is
		// dispatched.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay-by-WeChat command response
		if(resp.getType()==5){
			// Only codes 0, -1 and -2 are handled. Any other code leaves this activity open with
			// no result recorded.
			switch (resp.errCode) {
			case 0:
				onPaySuccess();
				break;
			case -1:
				onPayFail("支付失败:" + resp.errStr);
				break;
			case -2:
				onPayFail("支付失败:用户取消");
				break;
			}
		}
	}

	
	void onPaySuccess(){
		PayHelper.setPayResult(true);
		Intent intent = new Intent(context,PayResultActivity.class);
		startActivity(intent);
		finish();
	}

	void onPayFail(String failDesc){
		// The failure text is stored first, because the result screen has to read it from
		// PayHelper.
		PayHelper.setPayResult(false);
		PayHelper.setPayFailDesc(failDesc);
		Intent intent = new Intent(context,PayResultActivity.class);
		startActivity(intent);
		finish();
	}

}
