/*
 * Shows a pending ticket or wallet top-up order and lets the user pay it from the wallet balance,
 * through WeChat Pay or through Alipay. onCreate reads the payment kind and order number from the
 * intent, picks a layout and asks the server for the order; when it arrives, initView fills in the
 * summary, connects the pay button to the chosen channel and starts a per-minute countdown. Each
 * channel resets PayHelper and records itself there before calling the server. Wallet and Alipay
 * outcomes go through onPaySuccess or onPayFail, which store the result in PayHelper and open
 * PayResultActivity. A "com.brinevia.pay.result" broadcast also closes the screen, and pressing
 * back asks the server to cancel the order.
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

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.common.PayHelper;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.alipay.PayResult;
import com.brinevia.passenger.bean.UserOrderDetail;
import com.brinevia.utils.Commons;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayActivity extends BaseActivity{
    /**
     * Values of Message.what for mHandler; with SDK_PAY_FLAG, obj carries the raw result string
     * returned by the Alipay SDK.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static HashMap<Integer, Integer> timeRemain = new HashMap<Integer, Integer>();
    /**
     * Starting minute count, sent as the first countdown message, so the label first reads
     * "15:00".
     */
    int remainTime = 15;
    /**
     * Stays null until initView runs; the countdown handler checks for null before touching it.
     */
    TextView tvTimeRemain = null;

    /**
     * Both come from intent extras "data_1" and "data_2"; payType decides the layout, the server
     * calls and what PayHelper records, and orderno falls back to 0 when absent.
     */
    int payType;
    int orderno;

    // counts down the remaining minutes; msg.what is the number of minutes left
    Handler btnHandler = new Handler() {
        // Each message carries the minutes still left in msg.what, so the count travels in the
        // messages and not in a field.
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, no further message is posted, which ends the chain.
            if (!isFinishing()) {
                // With the start value 15, messages carry 15, 14, … 1 one minute apart, so 0
                // arrives 15 minutes after initView and closes the screen with a timeout toast.
                if(msg.what <= 0) {
                    showToast("支付超时");
                    finish();
                } else if(tvTimeRemain!=null) {
                    // Shows whole minutes only, e.g. what 7 shows "7:00".
                    tvTimeRemain.setText(msg.what+":00");
                    int a = msg.what - 1;
                    btnHandler.sendEmptyMessageDelayed(a, 60*1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the receiver is live for the whole lifetime and pairs with the
        // unregister in onDestroy.
        registerReceiver();

        // A missing extra is treated as a ticket order.
        payType = getIntent().getIntExtra("data_1", APPConfig.PAY_TYPE_TICKET_ORDER);
        orderno = getIntent().getIntExtra("data_2", 0);

        if(payType == APPConfig.PAY_TYPE_TICKET_ORDER) {
            setContentView(R.layout.activity_pay_ticket);
            hasBackButton = true;
            // Ticket orders also load the wallet balance, shown next to the wallet payment option
            // of that layout.
            getTicketOrder();
            getWalletMessage();
        } else if(payType == APPConfig.PAY_TYPE_WALLET_ORDER) {
            setContentView(R.layout.activity_pay_wallet);
            hasBackButton = true;
            getWalletOrder();
        } else {
            DebugConfig.Log.e(LOGTAG, "paytype error");
        }
    }

    void getTicketOrder() {
        String json = "";
        // Request body is {"orderNo": n}; if building it fails, the empty string is sent.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_DETAIL, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A reply with a false result is dropped quietly, so initView never runs: no
                // price, no working pay button and no countdown.
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());

                    UserOrderDetail userOrderDetail = gson.fromJson(responseData.getResponseString(), new TypeToken<UserOrderDetail>() {
                    }.getType());

                    DebugConfig.Log.v(LOGTAG, "userOrderDetail:"+userOrderDetail.toString());
                    // Summary line is the scheduled time, a space, then "start-end" stop names.
                    String schMsg = userOrderDetail.getSchTime()+" "+userOrderDetail.getStartPoiName()+"-"+userOrderDetail.getEndPoiName();
                    float actuallyPaid = userOrderDetail.getActuallyPaid();

                    initView(schMsg, actuallyPaid);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast("连接服务器失败");
            }
        });
    }

    private void getWalletMessage() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", APPConfig.UserData.getId());
        // This call sends form parameters keyed by user id, unlike the JSON bodies of the order
        // calls.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_WALLET, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if(responseData.getResult()){
                    float money = 0;
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    try{
                        JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                        // If parsing fails, money stays 0 and that zero is what gets displayed.
                        money = (float) jsonObject.getDouble("Money");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    ((TextView)findViewById(R.id.tv_mibus_money)).setText(Commons.SubZero(money + "") + "元");
                }
                else{
                    DebugConfig.Log.v(LOGTAG, "errorcode:"+responseData.getErrorCode()+" errormsg:"+responseData.getErrorMsg());
                    showToast("获取钱包信息失败");
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast("连接服务器失败");
            }
        });
    }

    void getWalletOrder() {
        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        WebApi.startHttpRequest(context, WebApi.ACTION_RECHARGE_ORDER_SEARCH, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A false result is ignored here too, leaving the screen without price or pay
                // handler.
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());

                    try{
                        JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                        float RechargeMoney = (float) jsonObject.getDouble("RechargeMoney");
                        float Gift = (float) jsonObject.getDouble("Gift");
                        // Amounts pass through Commons.SubZero as float strings such as "100.0";
                        // the text pairs the recharge amount with the gift amount.
                        String orderMsg = "充"+ Commons.SubZero(RechargeMoney+"")+"送"+Commons.SubZero(Gift+"");
                        // Only the recharge amount is charged; the gift is not part of the price.
                        float actuallyPaid = RechargeMoney;

                        initView(orderMsg, actuallyPaid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Shared by both order kinds, so both layouts must contain these view ids.
     */
    private void initView(String orderMsg, float actuallyPaid) {
        TextView tvMsg = (TextView) findViewById(R.id.tv_start_end_time);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        tvMsg.setText(orderMsg);
        tvPrice.setText(Commons.SubZero(actuallyPaid+"")+"元");

        final RadioGroup grPay = (RadioGroup) findViewById(R.id.rg_group_pay);
        Button btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no option checked the id is -1, no case matches and the click does nothing.
                switch (grPay.getCheckedRadioButtonId()) {
                    case R.id.rb_mibus_money:
                        walletPay();
                        break;
                    case R.id.rb_weixin:
                        weixinPay();
                        break;
                    case R.id.rb_alipay:
                        aliPay();
                        break;
                }
            }
        });

        // The countdown starts only after order data has arrived and the label view exists.
        tvTimeRemain = (TextView) findViewById(R.id.tv_time_remain);
        btnHandler.sendEmptyMessage(remainTime);
    }

    void weixinPay() {
        showLoadingDialog();

        final PayReq req = new PayReq();
        // The API object is created and registered with the app id before the server call; the
        // request itself is sent only after the prepay data returns.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WEIXIN_APP_ID");

        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);
            jsonObject.put("tradeType", "APP");
            // openId is sent empty for the "APP" trade type.
            jsonObject.put("openId", "");

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Reset comes before the new channel is recorded so no state from an earlier attempt
        // carries over.
        PayHelper.resetPay();
        int preorderAction = 0;
        if(payType == APPConfig.PAY_TYPE_TICKET_ORDER) {
            preorderAction = WebApi.ACTION_USER_WEIXIN_PREORDER;
            // First argument is 1 for this channel; the second is 2 for ticket orders and 1 for
            // top-ups.
            PayHelper.setCurrentPayType(1, 2);
        } else if(payType == APPConfig.PAY_TYPE_WALLET_ORDER) {
            preorderAction = WebApi.ACTION_USER_WEIXIN_PREORDER_WALLET;
            // Top-ups also raise the global APPConfig.isWalletPayToWeiXin flag.
            APPConfig.isWalletPayToWeiXin = true;
            PayHelper.setCurrentPayType(1, 1);
        }

        WebApi.startHttpRequest(context, preorderAction, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // The loading dialog is hidden on any reply, before the result flag is checked.
                hideLoadingDialog();
                if (responseData.getResult()) {

                    String prepayId = "";
                    String Nonce_str = "";
                    String Timestamp = "";
                    String Mch_id = "";
                    String Sign = "";
                    // A missing key stops parsing there, leaving that field and the ones after it
                    // as "" while the request is still sent.
                    try{
                        JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                        prepayId = jsonObject.getString("Prepay_id");
                        Nonce_str = jsonObject.getString("Nonce_str");
                        Timestamp = jsonObject.getString("TimeStamp");
                        Mch_id = jsonObject.getString("Mch_id");
                        Sign = jsonObject.getString("Sign");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());

                    req.appId = "YOUR_WEIXIN_APP_ID";
                    req.partnerId = Mch_id;
                    req.prepayId = prepayId;
                    // WeChat app payment expects this fixed package value.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = Nonce_str;
                    req.timeStamp = Timestamp;

                    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                    signParams.add(new BasicNameValuePair("appid", req.appId));
                    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                    signParams.add(new BasicNameValuePair("package", req.packageValue));
                    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

                    // The signature used is the one the server computed and returned as Sign.
                    req.sign = Sign;

                    msgApi.registerApp("YOUR_WEIXIN_APP_ID");
                    msgApi.sendReq(req);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                hideLoadingDialog();
                showToast("连接服务器失败");
            }
        });
    }

    void aliPay() {
        // Alipay records channel 2 with second value 2 for both order kinds.
        PayHelper.resetPay();
        PayHelper.setCurrentPayType(2, 2);
        showLoadingDialog();
        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        WebApi.startHttpRequest(context, WebApi.ACTION_USER_ALIPAY, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                hideLoadingDialog();
                if (responseData.getResult()) {
                    String partner = "";
                    String seller_id = "";
                    String out_trade_no = "";
                    String subject = "";
                    String body = "";
                    String total_fee = "";
                    String notify_url = "";
                    String service = "";
                    String payment_type = "";
                    String _input_charset = "";
                    String it_b_pay = "";
                    String sign = "";
                    // As with WeChat, a missing key leaves that field and the rest empty but the
                    // payment still starts.
                    try{
                        JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                        partner = jsonObject.getString("partner");
                        seller_id = jsonObject.getString("seller_id");
                        out_trade_no = jsonObject.getString("out_trade_no");
                        subject = jsonObject.getString("subject");
                        body = jsonObject.getString("body");
                        total_fee = jsonObject.getString("total_fee");
                        notify_url = jsonObject.getString("notify_url");
                        service = jsonObject.getString("service");
                        payment_type = jsonObject.getString("payment_type");
                        _input_charset = jsonObject.getString("_input_charset");
                        it_b_pay = jsonObject.getString("it_b_pay");
                        sign = jsonObject.getString("sign");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());

                    String orderInfo = getOrderInfo(partner, seller_id, out_trade_no, subject, body,
                            total_fee, notify_url, service, payment_type, _input_charset, it_b_pay);

                    try {
                        // The signature is percent-encoded so characters reserved in this
                        // key=value string survive inside the quotes.
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Result looks like partner="…"&…&it_b_pay="…"&sign="…"&sign_type="RSA",
                    // fields in the order getOrderInfo writes them.
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
                    // and hands the result back to the main thread through mHandler.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(PayActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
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
     * The body here uses lowercase keys "orderno", "paytype", "payno" and "userid", unlike the
     * "orderNo" of the other calls.
     */
    void walletPay() {
        PayHelper.resetPay();
        PayHelper.setCurrentPayType(3, 2);

        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderno", orderno);
            jsonObject.put("paytype", "钱包支付");
            jsonObject.put("payno", "");
            jsonObject.put("userid", APPConfig.UserData.getId());

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        // One server call both takes the wallet payment and locks the seat.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_WALLET_PAY_LOCKSEAT, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if(responseData.getResult()){
                    DebugConfig.Log.v(LOGTAG, "response:"+responseData.getResponseString());
                    onPaySuccess();
                }
                else{
                    // A refused wallet payment shows the server's message and keeps this screen
                    // open, unlike Alipay failures, which go to the result screen.
                    showToast(responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast("连接服务器失败");
            }
        });
    }

    void onPaySuccess() {
        // The result must be stored before starting PayResultActivity, which reads it in its
        // onCreate.
        PayHelper.setPayResult(true);
        Intent intent = new Intent(context, PayResultActivity.class);
        startActivity(intent);
        // Closing here takes the pay screen off the back stack, so leaving the result screen does
        // not return to it.
        finish();
    }

    void onPayFail(String failDesc) {
        // The description is shown as the failure text by PayResultActivity.
        PayHelper.setPayResult(false);
        PayHelper.setPayFailDesc(failDesc);
        Intent intent = new Intent(context, PayResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created on the main thread, so it runs there and can start activities and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    // Any status other than the two checked ends in the generic failure text.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else if(TextUtils.equals(resultStatus, "8000")) {
                        // "8000" is still being confirmed, not paid yet.
                        onPayFail("支付结果确认中");
                    } else {
                        onPayFail("支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever obj holds, prefixed by a fixed label.
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String partner, String seller_id, String out_trade_no, String subject, String body,
                               String price, String notify_url, String service, String payment_type, String _input_charset, String it_b_pay) {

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

        // Returns e.g. partner="a"&seller_id="b"&…&it_b_pay="k", with every value wrapped in
        // double quotes and inserted unescaped.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     *
     */
    public String getOutTradeNo() {
        // "MMddHHmmss" gives ten digits, for example "0102030405" in the month, day, hour, minute,
        // second order.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // nextInt may be negative, so a minus sign can follow the date digits.
        key = key + r.nextInt();
        // Keeps the ten date digits plus the first five characters of the random part, for 15 in
        // all.
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Appended last in payInfo, after the sign parameter.
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    @Override
    public void onBackPressed() {
        // Cancel is requested before the activity leaves; the reply only gets logged and any error
        // is ignored.
        runHttpRequestForOrderCancel(orderno);
        super.onBackPressed();
    }

    void runHttpRequestForOrderCancel(int orderno) {
        String json = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);

            json = jsonObject.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        // This listener may run after the activity has already finished.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_CANCEL, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * PayResultActivity sends this broadcast when payment succeeds, which closes this screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brinevia.pay.result")) {
                finish();
            }
        }
    };

    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinevia.pay.result");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }
}
