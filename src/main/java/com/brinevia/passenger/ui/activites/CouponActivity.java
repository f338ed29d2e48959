/*
 * Shows the signed-in user's coupons fetched from the server and lets the user redeem a new coupon
 * by code. Pull-to-refresh and load-more each re-run the same list request after a delay. They set
 * isRefresh or isLoadMore so that onSuccess clears the old rows and stops the matching spinner. A
 * successful redemption calls initView, which clears the list and fetches it again. When started
 * with boolean extra "data" set to true, tapping a usable coupon returns its name and id to the
 * caller with result code 1017.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CouPonItem;
import com.brinevia.passenger.ui.component.CouponAdapter;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券界面
 * 
 */
public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	LayoutInflater inflater;
	ListView listview;
	CouponAdapter orderAdapter;
	private SwipeRefreshLayout mEmptyViewContainer;
	private RefreshLayout mListViewContainer;
	
	/**
	 * Backing list shared with the adapter; every response handler mutates it in place, so it is
	 * created once in the constructor and never replaced.
	 */
	List<CouPonItem> list;
	boolean isRefresh = false;
	boolean isLoadMore = false;
	private TextView textMore;
	private ProgressBar progressBar;
	private View footerLayout;
	/**
	 * Read from the intent's "data" extra; only when true do item taps return a result.
	 */
	boolean isFromPay = false;//true表示从支付界面进入
	
	public CouponActivity(){
		list =  new ArrayList<CouPonItem>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		hasBackButton = true;
		isFromPay = getIntent().getBooleanExtra("data", false);
        inflater = getLayoutInflater();
        initView();
        initAddView();
	}
	
	void initView() {
		// initView runs again after each successful redemption, so the old rows are dropped before
		// the list is fetched again.
		list.clear();
		mListViewContainer = (RefreshLayout) findViewById(R.id.swipeRefreshLayout_listView);
		mEmptyViewContainer = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_emptyView);
		listview = (ListView) findViewById(R.id.listview);	
		// The null check keeps repeated initView calls from stacking extra footers onto the
		// ListView.
		if (footerLayout == null) {
			footerLayout = inflater.inflate(R.layout.listview_footer, null);
			listview.addFooterView(footerLayout);
		}
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		mListViewContainer.setOnLoadListener(this);
		mListViewContainer.setChildView(listview);

		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);
		// With no rows, the ListView swaps in this second refresh container, so pull-to-refresh
		// still works on an empty list.
		listview.setEmptyView(mEmptyViewContainer);
		
		//加载
		initLoadingView();
		// The progress overlay is hidden after a fixed 3000 ms whether or not the request has
		// answered.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.layout_progress).setVisibility(View.GONE);
				findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
			}
		}, 3000);
	}
	
	/**
	 * 滑动刷新列表视图
	 * 
	 * @param container
	 */
	private void onCreateSwipeToRefresh(SwipeRefreshLayout container) {
		container.setOnRefreshListener(this);
		container.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
	}

	@Override
	public void onRefresh() {
		//一秒后重新请求数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is set inside the delayed task, one second after the pull, and is read
				// by onSuccess or onError of this request.
				isRefresh = true;
				runHttpRequest();
			}
		}, 1000);
	}

	@Override
	public void onLoad() {
		// The flag is set before the 2000 ms delay, so the footer shows its progress bar for the
		// whole wait.
		isLoadMore = true;
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runHttpRequest();
			}
		}, 2000);
	}
	
	void initLoadingView(){
		runHttpRequest();
	}
	
	private void runHttpRequest(){
		// Only the user id is sent, with no page or offset, so a load-more fetches the same full
		// list as a refresh.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("userid", APPConfig.UserData.getId());
		
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_GOUPON_LIST, params, new ApiRequestListener(){
			@Override
			public void onSuccess(ResponseData responseData) {
				//隐藏顶部刷新
				if(isRefresh){
					// A pull-to-refresh replaces the list contents, and so does a load-more below.
					list.clear();
					isRefresh = false;
					mListViewContainer.setRefreshing(false);
					mEmptyViewContainer.setRefreshing(false);
				}
				//隐藏底部刷新
				if(isLoadMore){
					isLoadMore = false;
					list.clear();
					mListViewContainer.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				
				if (responseData.getResult()) {
					String dataStr = "";
					try {
						JSONObject json = new JSONObject(responseData.getResponseString());
						// If the response does not parse or lacks "Data", dataStr stays empty and
						// Gson returns null for empty input, which leads to the error toast below.
						dataStr = json.getString("Data");
					} catch (Exception e) {
						e.printStackTrace();
					}
					DebugConfig.Log.v(LOGTAG, dataStr);
					
					List<CouPonItem> coupons = gson.fromJson(dataStr, new TypeToken<List<CouPonItem>>() {}.getType());
					if (coupons != null) {
						DebugConfig.Log.v(LOGTAG, coupons.toString());
						list.addAll(coupons);
						
						setListView();
						notifiDataSetChanged();
					} else {
						showToast("请求数据出错,请重新刷新列表");
						DebugConfig.Log.e(LOGTAG, "list is null");
					}
				} else {
					// A failed result empties the list, and the rebuilt adapter then lets the
					// empty view show.
					list.clear();
					
					setListView();
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
				}
			}
			
			@Override
			public void onError(int statusCode, String errorMsg) {
				// On a connection error the flags and spinners are reset, but the current rows are
				// kept.
				if(isRefresh){
					isRefresh = false;
					mListViewContainer.setRefreshing(false);
					mEmptyViewContainer.setRefreshing(false);
				}
				if(isLoadMore){
					isLoadMore = false;
					mListViewContainer.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				showToast("连接服务器失败");
			}
		});
	}
	
	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");
		// A new adapter is built over the same list on every successful response and replaces the
		// previous one.
		orderAdapter = new CouponAdapter(context, list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only coupons whose status is neither 1 (used) nor 9 (expired) are returned. The
				// footer row's position is list.size() and picks nothing.
				if(isFromPay && position < list.size()){
					CouPonItem couPonItem = list.get(position);
					// Status 1 and 9 only produce a toast and the screen stays open.
					if(couPonItem.getStatus() == 1){//优惠券已使用
						showToast("代金券已使用");
					}else if(couPonItem.getStatus() == 9){//优惠劵状态为过期
						showToast("代金券已过期");
					}else{
						Intent intent = new Intent();
		                intent.putExtra("data_1", couPonItem.getCouponName());//名称
		                intent.putExtra("data_2", couPonItem.getCouponId());//id
		                // The caller must match result code 1017 and read "data_1" (name) and
		                // "data_2" (id).
		                setResult(1017, intent);
		                finish();
					}
				}
			}
		});

	}

	void notifiDataSetChanged(){
		// Guarded because the adapter exists only after setListView has run at least once.
		if(orderAdapter!=null) orderAdapter.notifyDataSetInvalidated();
	}
	
	void initAddView(){
		Button btnCoupon = (Button)findViewById(R.id.btn_goupon_add);
		final EditText editCoupon = (EditText)findViewById(R.id.edit_validate_code);
		btnCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String couponStr = editCoupon.getText().toString();
				// Empty input is rejected here before any request, and the field is cleared as
				// soon as the request is sent, before its outcome is known.
				if(TextUtils.isEmpty(couponStr)){
					showToast("请输入兑换码");
				}else{
					runHttpRequestAddCoupon(couponStr);
					editCoupon.setText("");
				}
			}
		});
	}
	
	/**
	 * 添加优惠券请求网络
	 */
	private void runHttpRequestAddCoupon(String couponStr){
		// The loading dialog is hidden in both the success and the error callback, so every path
		// that shows it also hides it.
		showLoadingDialog();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("userid", APPConfig.UserData.getId());
		params.put("couponCode", couponStr);
		
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_GOUPON_EXCHANGE, params, new ApiRequestListener(){
			@Override
			public void onSuccess(ResponseData responseData) {
				hideLoadingDialog();
				if (responseData.getResult()) {
					DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
					showToast("兑换成功");
					// initView clears the list and sets no refresh flag, so the new response is
					// simply appended to the empty list.
					initView();//刷新列表页面
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
					showToast("兑换失败");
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
