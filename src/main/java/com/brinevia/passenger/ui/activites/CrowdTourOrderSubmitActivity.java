/*
 * Loads one crowdfunding item by the id in the "data" extra, fills the project views and keeps a
 * total of unit money times the chosen quantity on screen. The quantity can be changed with the
 * stepper or by typing it in a dialog. The pay button checks contact name, phone and that the item
 * has loaded, then submits the order and opens CrowdPayActivity with the order number and total
 * the server returns. crowdFundingItemBean is set only by the load callback and read by every
 * later step. The screen also closes on the same pay-result broadcast as the payment screen.
 */
package com.brinevia.passenger.ui.activites;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdFundingItemBean;
import com.brinevia.utils.Commons;

import java.util.HashMap;

import me.himanshusoni.quantityview.QuantityView;

import org.json.JSONObject;

public class CrowdTourOrderSubmitActivity extends BaseActivity{
	
	/**
	 * From the "data" extra, 0 when missing; it is the only input to the item request.
	 */
	int itemId;
	/**
	 * Null until the item request succeeds; the pay button refuses to submit while it is null.
	 */
	CrowdFundingItemBean crowdFundingItemBean;
	
	private RelativeLayout mTitleRelativeLayout;
	private TextView mProjNameTextView;
	private TextView mProjDescTextView;
	private TextView mProjTitleTextView;
	private EditText mFeedbackEditText;
	private TextView mNameTextView;
	private EditText mNameEditText;
	private TextView mPhoneTextView;
	private EditText mPhoneEditText;
	private TextView mPriceTextView;
	private TextView mTotalMoneyTextView;
	private QuantityView mCustomQuantityView;

	private Button mPayButton;
	
	int remainTime=15;
	private static HashMap<Integer, Integer> timeRemain=new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pairs with unRegisterReceiver in onDestroy.
		registerReceiver();
		
		itemId=getIntent().getIntExtra("data", 0);
		
		setContentView(R.layout.activity_crowd_tour_order_submit);
		
		mTitleRelativeLayout=(RelativeLayout)findViewById(R.id.layout_title);
		mProjNameTextView=(TextView)findViewById(R.id.tv_proj_name);
		mProjDescTextView=(TextView)findViewById(R.id.tv_proj_desc);
		mProjTitleTextView=(TextView)findViewById(R.id.tv_proj_title);
		mFeedbackEditText=(EditText)findViewById(R.id.edit_feedback);
		mNameTextView=(TextView)findViewById(R.id.tv_name);
		mNameEditText=(EditText)findViewById(R.id.edit_name);
		mPhoneTextView=(TextView)findViewById(R.id.tv_phone);
		mPhoneEditText=(EditText)findViewById(R.id.edit_phone);
		mCustomQuantityView=(QuantityView)findViewById(R.id.quantityView_custom);
		mPriceTextView=(TextView)findViewById(R.id.tv_price);
		mTotalMoneyTextView=(TextView)findViewById(R.id.tv_total_money);
		mPayButton=(Button)findViewById(R.id.btn_pay);
		
		// The phone field starts with the logged-in user's phone and can still be edited.
		mPhoneEditText.setText(APPConfig.UserData.getPhone());
		
		hasBackButton = true;
		initView();
	}
	
	void initView(){
		final Button btnPay=(Button)findViewById(R.id.btn_pay);
		// The load runs asynchronously, so the click listener below is attached before the item
		// arrives.
		runHttpRequestGetOrder();
		btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order name, phone, loaded item; the first failure shows its toast
				// and stops.
				if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
					showToast("联系人不能为空");
					return;
				}

				if (TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
					showToast("手机号码不能为空");
					return;
				}

				// The item has not loaded (its request failed or is still out), so there is nothing to order.
				if (crowdFundingItemBean == null) {
					showToast("加载数据失败");
					return;
				}
				
				runHttpRequestSubmitOrder();
			}
		});
		
	}
	
	void runHttpRequestGetOrder(){
		showLoadingDialog();
		String json = "";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("itemId", itemId);
			
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_ITEM,
				json, new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						hideLoadingDialog();
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG, "response:"+responseData.getResponseString());
							
							// The whole response body is parsed into the bean with the gson
							// instance from BaseActivity.
							crowdFundingItemBean=gson.fromJson(responseData.getResponseString()
									, new TypeToken<CrowdFundingItemBean>() {
									}.getType());
							// Called only after the bean is set, because it reads the bean
							// throughout.
							initItemView();
						} else {
							showToast(responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						hideLoadingDialog();
						Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	void initItemView(){
		// A limit of 0 means no per-person limit
		int maxQuantity=(crowdFundingItemBean.getLimitCountForEachPerson()==0?9999:crowdFundingItemBean.getLimitCountForEachPerson());
		mProjTitleTextView.setText(crowdFundingItemBean.getItemTitle());
		mProjNameTextView.setText(Html.fromHtml(crowdFundingItemBean.getItemDesc()));
		mProjDescTextView.setText(crowdFundingItemBean.getFulfillDesc());
		mPriceTextView.setText(Commons.SubZero(crowdFundingItemBean.getMoney()));
		
		// With a minimum of 1 the total shown is never zero.
		mCustomQuantityView.setMinQuantity(1);
		mCustomQuantityView.setMaxQuantity(maxQuantity);
		// Total is unit money times quantity, e.g. 2.5 × 3 = 7.5, formatted by Commons.SubZero.
		mTotalMoneyTextView.setText(Commons.SubZero(crowdFundingItemBean.getMoney()*mCustomQuantityView.getQuantity()));
		mCustomQuantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
			
			@Override
			public void onQuantityChanged(int newQuantity, boolean programmatically) {
				// Recomputes from the view's current quantity rather than the newQuantity
				// argument.
				mTotalMoneyTextView.setText(Commons.SubZero(crowdFundingItemBean.getMoney()*mCustomQuantityView.getQuantity()));
			}
			
			@Override
			public void onLimitReached() {
			}
		});
		
		// Tapping the number opens a dialog for typing a quantity instead of stepping.
		mCustomQuantityView.setQuantityClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("修改数量");
				View inflate = LayoutInflater.from(context).inflate(R.layout.custom_dialog_change_quantity, null, false);
				final EditText et = (EditText) inflate.findViewById(R.id.et_qty);
				final TextView tvPrice = (TextView) inflate.findViewById(R.id.tv_price);
				final TextView tvTotal = (TextView) inflate.findViewById(R.id.tv_total);
				et.setText(String.valueOf(mCustomQuantityView.getQuantity()));
				// The dialog preview concatenates raw numbers without Commons.SubZero, e.g. "￥
				// 7.5".
				tvPrice.setText("￥ "+crowdFundingItemBean.getMoney());
				tvTotal.setText("￥ "+mCustomQuantityView.getQuantity()*crowdFundingItemBean.getMoney());
				et.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Empty text leaves the previous preview total in place.
						if(!TextUtils.isEmpty(s)){
							int intNewQuantity=Integer.parseInt(s.toString());
							tvTotal.setText("￥ "+intNewQuantity*crowdFundingItemBean.getMoney());
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				builder.setView(inflate);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newQuantity=et.getText().toString();
						// An empty entry keeps the old quantity; otherwise the view's quantity is
						// set and the screen total refreshed from it.
						if(!TextUtils.isEmpty(newQuantity)){
							int intNewQuantity=Integer.parseInt(newQuantity);
							mCustomQuantityView.setQuantity(intNewQuantity);
							mTotalMoneyTextView.setText(Commons.SubZero(crowdFundingItemBean.getMoney()*mCustomQuantityView.getQuantity()));
						}
					}
				}).setNegativeButton("取消", null);
				builder.show();
            }
		});
	}
	
	/**
	 * The body carries the ids from the loaded item, the user id, the contact fields, the quantity
	 * and a total computed here as money times quantity.
	 */
	void runHttpRequestSubmitOrder(){
		showLoadingDialog();
		String json = "";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("projectId", crowdFundingItemBean.getProjectId());
			jsonObject.put("projectItemId", crowdFundingItemBean.getItemId());
			jsonObject.put("userId", APPConfig.UserData.getId());
			jsonObject.put("contact", mNameEditText.getText().toString());
			jsonObject.put("phone", mPhoneEditText.getText().toString());
			jsonObject.put("totalCount", mCustomQuantityView.getQuantity());
			jsonObject.put("totalMoney", crowdFundingItemBean.getMoney()*mCustomQuantityView.getQuantity());
			jsonObject.put("userRemark",""+mFeedbackEditText.getText().toString());
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_ORDER_SUBMIT,
				json, new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						hideLoadingDialog();
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG, "response:"+responseData.getResponseString());
							
							// If "OrderNo" is missing the parse throws before the total is read,
							// so startPay still runs with "" and 0.
							String OrderNo="";
							float totalMoney=0;
							try {
								JSONObject jsonObject = new JSONObject(responseData.getResponseString());
								OrderNo=jsonObject.getString("OrderNo");
								totalMoney=(float)jsonObject.getDouble("TotalMoney");
							} catch (Exception e) {
								e.printStackTrace();
							}

							startPay(OrderNo,totalMoney);
						} else {
							showToast(responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						hideLoadingDialog();
						Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * The extras use the keys CrowdPayActivity reads; product type 3 is also that screen's
	 * default.
	 */
	void startPay(String orderno,float totalMoney){
		Intent intent = new Intent(context, CrowdPayActivity.class);
		intent.putExtra("data_1", orderno);
		intent.putExtra("data_2", totalMoney);
		intent.putExtra("data_3", 3);
		startActivity(intent);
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
			// Closes this screen once a payment result is broadcast, so the user does not return
			// to a submitted order.
			if (intent.getAction().equals("com.brinevia.pay.result")) {
				finish();
			}
		}
	};
}
