/*
 * Shows an order number and amount received by intent, runs a minute-by-minute payment countdown
 * and starts a WeChat payment when the pay button is pressed. The WeChat request first asks the
 * server for prepay parameters, then hands a PayReq to the WeChat SDK. Results arrive two ways:
 * pay-result messages on mHandler go through onPaySuccess or onPayFail, which record the outcome
 * in PayHelper and open PayResultActivity; a "com.brinevia.pay.result" broadcast just closes the
 * screen. The broadcast receiver is registered in onCreate and unregistered in onDestroy, so those
 * two calls must stay paired.
 */
package com.brinevia.passenger.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevia.common.DebugConfig;
import com.brinevia.common.PayHelper;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.alipay.PayResult;
import com.brinevia.utils.Commons;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CrowdPayActivity extends BaseActivity{
	
	/**
	 * Filled from the "data_1", "data_2" and "data_3" extras; the product type defaults to 3 and
	 * is passed on to PayHelper.setCurrentPayType.
	 */
	String orderno;
	int payPrudoctType;
	float totalMoney;

	/**
	 * Length of the payment window in minutes; the first countdown message shows it as "15:00".
	 */
	int remainTime=15;
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	TextView tvTimeRemain=null;
	
	// Counts down the remaining payment time, one message per minute
	Handler btnHandler = new Handler() {
		// The message's what field carries the minutes left, not a fixed code: 15 shows "15:00"
		// and schedules 14 a minute later, and so on down to 1; the 0 message arrives after 15
		// minutes and ends the screen with a timeout toast.
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the screen starts closing, so no timeout toast
			// appears and no further minute is scheduled.
			if(isFinishing()) return;
			if(msg.what<=0){
				showToast("支付超时");
				finish();
			}else{
				// The next minute is scheduled only inside this check, so a missing time view
				// stops the countdown and the timeout never fires.
				if(tvTimeRemain!=null){
					tvTimeRemain.setText(msg.what+":00");
					int nextRemain=msg.what-1;
					btnHandler.sendEmptyMessageDelayed(nextRemain, 60000);
				}
			}
		}
	};
	
	/**
	 * Handles messages whose obj is the raw result string of a payment SDK call, parsed by
	 * PayResult.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(CrowdPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					onPaySuccess();
				}else if(TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(CrowdPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					onPayFail("支付结果确认中");
				}else {
					Toast.makeText(CrowdPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					onPayFail("支付失败");
				}
				break;
			}
			// Only shows the check result; no state changes.
			case SDK_CHECK_FLAG: {
				Toast.makeText(CrowdPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered first so a pay-result broadcast closes this screen even while it is still
		// being set up.
		registerReceiver();
		
		orderno=getIntent().getStringExtra("data_1");
		// A missing amount extra shows as 0.
		totalMoney=getIntent().getFloatExtra("data_2", 0);
		payPrudoctType=getIntent().getIntExtra("data_3", 3);
		setContentView(R.layout.activity_pay_crowd);
		hasBackButton=true;
		initView(orderno,totalMoney);
	}
	
	private void initView(String orderMsg,float money) {
		TextView tvMsg=(TextView)findViewById(R.id.tv_order_no);
		TextView tvPrice=(TextView)findViewById(R.id.tv_price);
		tvMsg.setText(orderMsg);
		tvPrice.setText(Commons.SubZero(""+money)+"元");
		final RadioGroup grPay=(RadioGroup)findViewById(R.id.rg_group_pay);
		final Button btnPay=(Button)findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the WeChat choice acts; any other selected id, or no selection, does
				// nothing.
				switch (grPay.getCheckedRadioButtonId()) {
				case R.id.rb_weixin:
					weixinPay();
					break;
				
				default:
					break;
				}
			}
		});
		
		tvTimeRemain=(TextView)findViewById(R.id.tv_time_remain);
		// Starts the countdown at once by sending the full remainTime as the message's what value.
		btnHandler.sendEmptyMessage(remainTime);
	}
	
	void weixinPay(){
		showLoadingDialog();
		final PayReq req = new PayReq();
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		String json = "";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("orderNo", orderno);
			jsonObject.put("tradeType", "APP");
			jsonObject.put("wxOpenId","");
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clears earlier payment state, then records pay type 1 with this product type before the
		// request, so that later readers of PayHelper see the current payment.
		PayHelper.resetPay();
		PayHelper.setCurrentPayType(1, payPrudoctType);
		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_PAY_WEIXIN, json,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						hideLoadingDialog();
						// Each getString throws on a missing key; the catch then leaves that field
						// and all later ones as empty strings, and the request is still sent with
						// them.
						if (responseData.getResult()) {
							String prepayId = "";
							String Nonce_str = "";
							String Timestamp = "";
							String Mch_id = "";
							String Sign = "";
							try {
								JSONObject jsonObject = new JSONObject(responseData.getResponseString());
								prepayId = jsonObject.getString("prepayid");
								Nonce_str = jsonObject.getString("noncestr");
								Timestamp = jsonObject.getString("timestamp");
								Mch_id = jsonObject.getString("partnerid");
								Sign = jsonObject.getString("sign");
							} catch (Exception e) {
								e.printStackTrace();
							}

							DebugConfig.Log.v(LOGTAG, "response:"+responseData.getResponseString());

							// The signature is the one returned by the server, not computed here,
							// and packageValue is the fixed "Sign=WXPay" string.
							req.appId = "WX_APP_ID_PLACEHOLDER";
				        	req.partnerId=Mch_id;
				        	req.prepayId = prepayId;
				        	req.packageValue = "Sign=WXPay";
				        	req.nonceStr = Nonce_str;
				        	req.timeStamp =Timestamp;
				        	
				        	List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				            signParams.add(new BasicNameValuePair("appid", req.appId));
				            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				            signParams.add(new BasicNameValuePair("package", req.packageValue));
				            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
				            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
				            
				            req.sign =Sign;
				            msgApi.registerApp("WX_APP_ID_PLACEHOLDER");  
				            msgApi.sendReq(req);
						} else {
							showToast(responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						hideLoadingDialog();
						showToast("连接服务器失败");
					}
				});
	}
	
	/**
	 * Sets the PayHelper result before opening PayResultActivity so that screen can read it, then
	 * closes this one.
	 */
	void onPaySuccess(){
		PayHelper.setPayResult(true);
		Intent intent=new Intent(context, PayResultActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Stores both the failure flag and its text before opening the result screen.
	 */
	void onPayFail(String failDesc){
		PayHelper.setPayResult(false);
		PayHelper.setPayFailDesc(failDesc);
		Intent intent=new Intent(context, PayResultActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String partner,String seller_id,String out_trade_no
			,String subject,String body,String price,String notify_url
			,String service,String payment_type,String _input_charset,String it_b_pay) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称
		orderInfo += "&service=" + "\"" + service + "\"";

		// 支付类型
		orderInfo += "&payment_type=" + "\"" + payment_type + "\"";

		// 参数编码
		orderInfo += "&_input_charset=" + "\"" + _input_charset + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + it_b_pay + "\"";

		// Each value is wrapped in double quotes and joined with "&" without escaping, for example
		// partner="p"&seller_id="s"&...&it_b_pay="30m".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The key is the 10-character MMddHHmmss time plus the decimal text of a random int, cut
		// to 15 characters; for example "0312154530" plus "-123456789" gives "0312154530-1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Returns the fixed text sign_type="RSA", quotes included.
		return "sign_type=" + "\"" +"RSA"+ "\"";
	}

	@Override
	public void onBackPressed() {
		// Sends the cancel request before the screen closes; the reply is only logged and errors
		// are ignored.
		runHttpRequestForOrderCancel(orderno);
		super.onBackPressed();
	}
	
	void runHttpRequestForOrderCancel(String orderno){
		String json = "";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("orderNo", orderno);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_ORDER_CANCEL,
				json, new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG, "response:"+responseData.getResponseString());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		unRegisterReceiver();
		super.onDestroy();
	}
	
	void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinevia.pay.result");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	void unRegisterReceiver() {
		unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action closes the screen; the order submit screen listens
			// for the same action, so both close together.
			if (intent.getAction().equals("com.brinevia.pay.result")) {
				finish();
			}
		}
	};
}
