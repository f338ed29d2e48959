/*
 * Shows one ticket order whose JSON arrives in the launching intent and lets the user refund
 * chosen days of it. onCreate reads the order number and JSON, getOrderNo parses the JSON, and
 * initView fills the bus, calendar, payment and button sections in that order. Each tap on the
 * calendar grid stores the count of selected days and redraws the refund amount, which is days
 * times unit price. The refund button sends the order number, the selected detail ids and that
 * amount, and on success opens OrderDetailResult and closes this page.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserOrderDetail;
import com.brinevia.passenger.ui.component.CalendarUserDetailAdapter;
import com.brinevia.passenger.ui.view.MGridView;
import com.brinevia.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户订单详情页面
 * 
 */
public class OrderDetailPayBackActivity extends BaseActivity {
	CalendarUserDetailAdapter calV;
	int orderno;
	String orderString;
	UserOrderDetail userOrderDetail;
	/**
	 * Static, so every instance of this page shares these two values; initCalendar resets them
	 * each time a page is built.
	 */
	static int days = 0; 
	static float price = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_payback);
		hasBackButton = true;
		// The order number comes from "data_1" (0 if absent) and is what payBack sends; "data_2"
		// carries the order JSON that getOrderNo parses.
		orderno = getIntent().getIntExtra("data_1", 0);
		orderString = getIntent().getStringExtra("data_2");
		getOrderNo();
	}
	
	/**
	 * 解析订单信息
	 */
	void getOrderNo(){
		// initView must run only after this parse, because every section it fills reads
		// userOrderDetail.
		userOrderDetail = gson.fromJson(orderString, new TypeToken<UserOrderDetail>(){}.getType());
		initView();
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
		// Unit price is total money divided by ticket count, e.g. 30 over 3 tickets shows "10元";
		// initCalendar derives price the same way.
		tvPrice.setText((userOrderDetail.getTotalMoney() / userOrderDetail.getTotalCount()) + "元");
	}
	
	/**
	 * 初始化购票日历信息
	 */
	void initCalendar(){
		// Cleared first so a rebuilt page does not keep the previous page's selection or price in
		// the shared static fields.
		price = 0.0f;
		days = 0;
		price = userOrderDetail.getTotalMoney() / userOrderDetail.getTotalCount();
		//日历组件对象
		calV = new CalendarUserDetailAdapter(OrderDetailPayBackActivity.this, getResources());
		Button button = (Button)findViewById(R.id.btn_pay);
		TextView tvMonth = (TextView)findViewById(R.id.tv_month);
		tvMonth.setText(DateUtils.monthToUppder(calV.getMonth()) + "月");	
		calV.setOrderDetailInfo(userOrderDetail.getOrderDetail());
		//Gridview 布局
		MGridView gridView = (MGridView) findViewById(R.id.gridview);
		gridView.setAdapter(calV);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter updates the selection for the tapped cell and returns the value used
				// as the day count, so the refund text always follows the latest tap.
				days = calV.setSelected(position);
				setPaybackMsg();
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
		// Concatenating with "" turns the numeric amount into text for setText.
		tvTotalMoney.setText("" + userOrderDetail.getTotalMoney());
		tvActuallyMoney.setText("" + userOrderDetail.getActuallyPaid());
		tvPayType.setText(userOrderDetail.getPayType());
		// Shows the order number followed by the ticket count, e.g. "1024(3张)".
		tvOrderno.setText(userOrderDetail.getOrderNo() + "(" + userOrderDetail.getTotalCount() + "张)");
		tvOrderTime.setText(userOrderDetail.getCreateTime());
	}
	
	/**
	 * 初始化按钮
	 */
	void initButton(){
		Button btnPayback = (Button)findViewById(R.id.btn_pay_back);
		btnPayback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> ids = calV.getSelectedItems();
				// With nothing selected, only a toast appears and no request is sent.
				if(ids.isEmpty()){
					showToast("请选择退票日期");
				}
				else
				{
					payBack(ids);
				}
			}
		});
	}
	
	void setPaybackMsg(){
		TextView tv = (TextView)findViewById(R.id.tv_payback_money);
		// For example, 2 selected days at a price of 10.0 shows "退20.0".
		tv.setText("退" + (days * price));
	}
	
	/**
	 * Builds a body with orderNo, orderDetailIds and money, and recomputes money from days and
	 * price so it matches the amount shown on screen.
	 */
	void payBack(List<Integer> ids){
		showLoadingDialog();
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderNo", orderno);
			JSONArray idArr = new JSONArray();
			for(int i : ids){
				idArr.put(i);
			}
			jsonObject.put("orderDetailIds", idArr);
			jsonObject.put("money", (days * price));
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loading dialog opened at the start is hidden in both callbacks, whatever the
		// outcome.
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_PAYBACK, json, new ApiRequestListener() {
			@Override
			public void onSuccess(ResponseData responseData) {
				hideLoadingDialog();
				if(responseData.getResult()){
					DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
					try {
						JSONObject objects = new JSONObject(responseData.getResponseString());
						// getString throws when "Msg" is absent; the refund is done all the same, so
						// the result page opens below either way.
						objects.getString("Msg");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(OrderDetailPayBackActivity.this,OrderDetailResult.class);
					startActivity(intent);
					// Finishing here means pressing back on the result page does not return to
					// this refund form.
					finish();
				}
				else{
					// A server-side refusal keeps the page open so the user can change the
					// selection and retry.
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
}
