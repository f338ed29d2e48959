/*
 * Loads one ticket order from the server by its number and shows it read-only, with buttons to
 * cancel the order or to go on and pay for it. onCreate reads the number, registers a receiver for
 * the pay-result broadcast and sends the detail request. Only when that request succeeds does
 * initView fill the bus, calendar, payment and button sections, so every view method depends on
 * userOrderDetail being parsed first. The receiver closes this page once a payment finishes
 * elsewhere, and onDestroy unregisters it.
 */
package com.brinevia.passenger.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserOrderDetail;
import com.brinevia.passenger.ui.component.CalendarUserDetailAdapter;
import com.brinevia.passenger.ui.view.MGridView;
import com.brinevia.utils.DateUtils;

import org.json.JSONObject;

/**
 * 用户订单详情页面
 * 
 */
public class OrderDetailRepayActivity extends BaseActivity {
	CalendarUserDetailAdapter calV;
	int orderno;
	String orderString;
	UserOrderDetail userOrderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_repay);
		hasBackButton = true;
		// Order number from the "data" extra, 0 if absent; used for both the detail request and
		// the cancel request.
		orderno = getIntent().getIntExtra("data", 0);
		// Registered before any request so a pay result that arrives while this page is open still
		// closes it; onDestroy undoes this.
		registerReceiver();
		getOrderNo();
	}
	
	/**
	 * 获取并解析订单信息
	 */
	void getOrderNo(){
		// Request body is just {"orderNo": n}.
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderNo", orderno);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_DETAIL, json, new ApiRequestListener() {
			@Override
			public void onSuccess(ResponseData responseData) {
				if(responseData.getResult()){
					orderString = responseData.getResponseString();
					DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
					// The response text is parsed straight into UserOrderDetail, and initView runs
					// only here, so the screen stays unfilled until the server answers.
					userOrderDetail = gson.fromJson(responseData.getResponseString(), new TypeToken<UserOrderDetail>(){}.getType());
					DebugConfig.Log.v(LOGTAG, "userOrderDetail:" + userOrderDetail.toString());
					initView();
				}
				else{
					// Without order data nothing can be shown, so both a failed result and a
					// network error close the page.
					showToast("数据出错");
					finish();
				}
			}
			@Override
			public void onError(int statusCode, String errorMsg) {
				showToast("连接服务器失败");
				finish();
			}
		});
	}
	
	/**
	 * 初始化View元素
	 */
	void initView(){
		initBusMsg();
		initCalendar();
		initPayInfo();
		initButton();
	}
	
	/**
	 * 初始化班次信息
	 */
	void initBusMsg(){
		TextView tvTime = (TextView)findViewById(R.id.tv_time);
		TextView tvBusNumber = (TextView)findViewById(R.id.tv_bus_number); 
		TextView tvStar = (TextView)findViewById(R.id.tv_start);
		TextView tvEnd = (TextView)findViewById(R.id.tv_end);
		TextView tvPrice = (TextView)findViewById(R.id.tv_price);
		
		tvTime.setText(userOrderDetail.getSchTime() + "始发");
		tvBusNumber.setText(userOrderDetail.getSchCode());
		tvStar.setText(userOrderDetail.getStartPoiName());
		tvEnd.setText(userOrderDetail.getEndPoiName());
		tvPrice.setText((userOrderDetail.getTotalMoney() / userOrderDetail.getTotalCount()) + "元");
	}
	
	/**
	 * 初始化购票日历信息
	 */
	void initCalendar(){
		//日历组件对象
		calV = new CalendarUserDetailAdapter(OrderDetailRepayActivity.this, getResources());
		TextView tvMoney = (TextView)findViewById(R.id.tv_money);
		TextView tvDay = (TextView)findViewById(R.id.tv_day);
		TextView tvMonth = (TextView)findViewById(R.id.tv_month);
		tvMonth.setText(DateUtils.monthToUppder(calV.getMonth()) + "月");
		calV.setOrderDetailInfo(userOrderDetail.getOrderDetail());
		//Gridview 布局
		MGridView gridView = (MGridView) findViewById(R.id.gridview);
		gridView.setAdapter(calV);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	/**
	 * 初始化支付信息
	 */
	void initPayInfo(){
		TextView tvTotalMoney = (TextView)findViewById(R.id.tv_total_money);
		TextView tvActuallyMoney = (TextView)findViewById(R.id.tv_actually_money);
		TextView tvPayType = (TextView)findViewById(R.id.tv_pay_type);
		TextView tvOrderno = (TextView)findViewById(R.id.tv_order_no);
		TextView tvOrderTime = (TextView)findViewById(R.id.tv_order_time);
		tvTotalMoney.setText("" + userOrderDetail.getTotalMoney());
		tvActuallyMoney.setText("" + userOrderDetail.getActuallyPaid());
		tvPayType.setText(userOrderDetail.getPayType());
		tvOrderno.setText(userOrderDetail.getOrderNo() + "(" + userOrderDetail.getTotalCount() + "张)");
		tvOrderTime.setText(userOrderDetail.getCreateTime());
	}
	
	/**
	 * 初始化按钮
	 */
	void initButton(){
		// btn_payback cancels the order through runHttpRequestForOrderCancel, while btn_pay opens
		// PayActivity for this order.
		Button btnPayback = (Button)findViewById(R.id.btn_payback);
		Button btnPay = (Button)findViewById(R.id.btn_pay);
		btnPayback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runHttpRequestForOrderCancel(orderno);
			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the field and takes the number from the parsed order rather
				// than from the intent extra.
				int orderno = userOrderDetail.getOrderNo();
				Intent intent = new Intent(OrderDetailRepayActivity.this, PayActivity.class);
				// PayActivity receives the payment type in "data_1" and the order number in
				// "data_2".
				intent.putExtra("data_1",APPConfig.PAY_TYPE_TICKET_ORDER);
				intent.putExtra("data_2", orderno);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sends the cancel request with no loading dialog; on success the page just finishes, and on
	 * failure it shows the server's message or a connection error and stays open.
	 */
	void runHttpRequestForOrderCancel(int orderno){
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderNo", orderno);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_CANCEL, json, new ApiRequestListener() {
			@Override
			public void onSuccess(ResponseData responseData) {
				if(responseData.getResult()){
					DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
					finish();
				}
				else{
					showToast(responseData.getErrorMsg());
				}
			}
			@Override
			public void onError(int statusCode, String errorMsg) {
				showToast("连接服务器失败");
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate; unregistering a receiver that is not
		// registered throws.
		unRegisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * Closes this order page when a payment-result broadcast arrives, so the user does not come
	 * back to an order that is no longer waiting for payment.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.brinevia.pay.result")){
				finish();
			}
		}
	};	
	
	/**
	 * This no-argument helper shares its name with Context.registerReceiver; the two-argument call
	 * inside it goes to the framework method.
	 */
	void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinevia.pay.result");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	void unRegisterReceiver(){
		unregisterReceiver(broadcastReceiver);
	}
}
