/*
 * Shows the signed-in user's booked seats in a list with pull-to-refresh and load-more, fetched
 * with the ACTION_USER_ORDER_SEAT request. When the adapter reports a click on an item, it opens a
 * full-screen ticket popup with a QR code. Every load path runs through runHttpRequest, whose
 * callbacks read the isRefresh and isLoadMore flags set by the trigger to decide which indicators
 * to reset and whether to clear the list first. While a ticket is open, a Handler loop recolours
 * its date and time views every 300 ms until dismissal clears them.
 */
package com.brinevia.passenger.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.SeatInfo;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserSeatAdapter;
import com.brinevia.utils.DateUtils;
import com.brinevia.utils.DensityUtil;
import com.brinevia.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener 
{
	final int LAYOUT = R.layout.fragment_car;
	View     view;
	View headView;
	UserSeatAdapter orderAdapter;

	/**
	 * Set by onRefresh and onLoad, then read and cleared by the request callbacks to know which
	 * progress indicators to reset.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;

	
	private SwipeRefreshLayout mEmptyViewContainer;
	private SwipeRefreshLayout mListViewContainer;

	private View footerLayout;

	private TextView textMore;

	private ProgressBar progressBar;
	
	ListView listview;
	LayoutInflater inflater;
	/**
	 * Backing list shared with every adapter built in setListView; it is cleared and refilled in
	 * place rather than replaced.
	 */
	List<SeatInfo> list = new ArrayList<SeatInfo>();

	/**
	 * Non-null only while a ticket popup is shown; the colour Handler stops as soon as either is
	 * null.
	 */
	TextView tvDateView = null;
	TextView tvTimeView = null;
	
	public CarFragment() 
	{
	}
	
	public static CarFragment newInstance() 
	{
		CarFragment carFragment = new CarFragment();
		return carFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
    	 this.inflater = inflater;
    	 // Inflated with no parent; the header is kept so initView can attach it to the list.
    	 view = inflater.inflate(LAYOUT,null);	
    	 headView = inflater.inflate(R.layout.item_order_header,null);		
		initView();
		return view;
     }

     void initView(){
        	mListViewContainer = (SwipeRefreshLayout) view
 					.findViewById(R.id.swipeRefreshLayout_listView);
 			mEmptyViewContainer = (SwipeRefreshLayout) view
 					.findViewById(R.id.swipeRefreshLayout_emptyView);


        	listview = (ListView)view.findViewById(R.id.listview);
 			footerLayout = inflater.inflate(R.layout.listview_footer, null);
 			textMore = (TextView) footerLayout.findViewById(R.id.text_more);
 			progressBar = (ProgressBar) footerLayout
 					.findViewById(R.id.load_progress_bar);
 			textMore.setOnClickListener(new View.OnClickListener() {

 				@Override
 				public void onClick(View v) {
 					
 				}
 			});


 			// The header is added here, before setListView first calls setAdapter.
 			listview.addHeaderView(headView);
 	    	onCreateSwipeToRefresh(mListViewContainer);
 	    	onCreateSwipeToRefresh(mEmptyViewContainer);
 			// Both containers use this fragment as refresh listener, so pulling works whether the
 			// list or the empty view is showing.
 			listview.setEmptyView(mEmptyViewContainer);	
 			

 			
 			// Starts the first load at once.
 			initLoadingView();
 			// After 3000 ms the loading layout is swapped for the list, whatever the state of the
 			// request.
 			new Handler().postDelayed(new Runnable() {

 				@Override
 				public void run() {
 					view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
 					view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
 				}
 			}, 3000);
     }
     private void onCreateSwipeToRefresh(SwipeRefreshLayout mSwipeRefreshLayout){
 		// 设置下拉进度的主题颜色
 		mSwipeRefreshLayout.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light,
     		 android.R.color.holo_green_light, android.R.color.holo_red_light);
 		mSwipeRefreshLayout.setOnRefreshListener(this);
						
 	}
     @Override
 	public void onRefresh() {
 		// isRefresh is set only inside the delayed runnable, 1000 ms after the pull.
 		new Handler().postDelayed(new Runnable() {

 			@Override
 			public void run() {
 				isRefresh = true;
 				runHttpRequest();
 			}
 		}, 1000);

 	}

 	@Override
 	public void onLoad() {
 		// The flag and footer change at once; the request follows 2000 ms later.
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
     	// 在数据更新之前先判断用户是否登录成功
		if (!checkLogin() ){
			// With no login no request is sent, so a running refresh spinner is stopped here;
			// otherwise no callback would stop it.
			if (isRefresh) {
				isRefresh = false;
				mListViewContainer.setRefreshing(false);
				mEmptyViewContainer.setRefreshing(false);
			}

		
		}else{
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	
			// Always asks for page 0 with limit 10, passed as strings.
			params.put("userid",  APPConfig.UserData.getId());
			params.put("page", "0");
			params.put("limit", "10");

			WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_SEAT, params, new ApiRequestListener() {

				@Override
				public void onSuccess(ResponseData responseData) {
					// A refresh replaces the data, so the list is emptied before the new seats are
					// added below.
					if (isRefresh) {
						list.clear();
						isRefresh = false;
						mListViewContainer.setRefreshing(false);
						mEmptyViewContainer.setRefreshing(false);

					}
					if (isLoadMore) {
						isLoadMore = false;
						list.clear();
						textMore.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
					// False when the body contained errcode, as decided by ResponseData.
					if(responseData.getResult()){
						
						DebugConfig.Log.v(LOGTAG,responseData.getResponseString());
						DebugConfig.Log.v(LOGTAG,"responseData:" + responseData.getResponseString());
						// The body is read as a JSON array of SeatInfo; a null result adds
						// nothing.
						List<SeatInfo> seats = gson.fromJson(responseData.getResponseString(), new TypeToken<List<SeatInfo>>() {}.getType());
						if (seats != null)
							list.addAll(seats);
						DebugConfig.Log.v(LOGTAG,"List:" + list.toString());
						// setListView builds a fresh adapter over list, so the notify call after
						// it only reaches that new adapter.
						setListView();
						notifiDataSetChanged();
					}else{	
						// An error response empties the list so the empty view shows.
						list.clear();
						setListView();
						DebugConfig.Log.v(LOGTAG,"errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
					}
				}

				@Override
				public void onError(int statusCode, String errorMsg) {
					// A network failure only resets the indicators; the current list is kept.
					if (isRefresh) {
						isRefresh = false;
						mListViewContainer.setRefreshing(false);
						mEmptyViewContainer.setRefreshing(false);
					}
					if (isLoadMore) {
						isLoadMore = false;
						textMore.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				}

			});
		}
     }
     void setListView(){
 		DebugConfig.Log.v(LOGTAG,"initListView()" );
  		// A new adapter is created on each call, and its click listener is set again each time.
  		orderAdapter = new UserSeatAdapter(context,list);
        listview.setAdapter(orderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
        orderAdapter.setClickListener(new ClickListener() {

			@Override
			public void onClick(int position) {
				// The adapter's click position is used as an index into list.
				showTicket(position);
			}
		});
     
     }
     void showTicket(int posi) {
 		
 		// posi must be a valid index into list, otherwise get throws.
 		SeatInfo info = list.get(posi);
 		
  		View contentView = LayoutInflater.from(context).inflate(
 				R.layout.window_car_ticket, null);
 		
  		//让PopupWindow在全屏中显示  
  		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);  
  	
  		popupWindow.setTouchable(true); 
  		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
  		// Returning false lets touch events go on to the popup's own handling.
  		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
  		 @Override
  		 public boolean onTouch(View v, MotionEvent event) {
  		  return false;   
  		 }});
  		RelativeLayout mainLayout = (RelativeLayout) contentView.findViewById(R.id.layout_main);
  		ImageView ivQrcode = (ImageView)contentView.findViewById(R.id.iv_qrcode);
  		TextView tvDate = (TextView)contentView.findViewById(R.id.tv_date);
  		TextView tvTime = (TextView)contentView.findViewById(R.id.tv_time);
  		TextView tvStartEnd = (TextView)contentView.findViewById(R.id.tv_start_end);
  		ImageView ivClose = (ImageView)contentView.findViewById(R.id.iv_close);
  		
  			
  		tvDate.setText(DateUtils.convertDateIgnoreYearWithLine(info.getSchDate()));
  		tvTime.setText(info.getSchTime());
		tvStartEnd.setText(info.getStartPoiName() + " 至 " + info.getEndPoiName());
		// Kept in fields so the colour Handler can reach them until dismissal.
		tvDateView = tvDate;
		tvTimeView = tvTime;
  		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
  		// The QR code encodes the seat's id.
  		String qrcodeMsg = list.get(posi).getId();
  		// 300 dp is converted to pixels for a square code, and the app icon is passed to the QR
  		// builder.
  		int width = DensityUtil.dip2px(context, 300);
  		Bitmap appIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.app_icon);
  		Bitmap qrCode = QRCodeUtil.createQRImage(qrcodeMsg, width, width, appIcon);
  		ivQrcode.setImageBitmap(qrCode);
  		// A tap anywhere on the main layout closes the ticket, as the close icon does.
  		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
 		//设置PopupWindow 背景色
 		ColorDrawable dw = new ColorDrawable(0x50bababa);  
 		// ARGB 0x50bababa is grey at alpha 0x50 of 0xFF, about 31% opaque.
 		popupWindow.setBackgroundDrawable(dw);  
	
 		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Clearing these ends the colour loop at its next tick.
				tvDateView = null;
				tvTimeView = null;
			}
		});
 		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);  
 		// Starts the colour loop with counter 0.
 		mHandler.sendEmptyMessage(0);
 		
     }
     
    // cycles the ticket's date and time colors every 300 ms while the ticket is shown
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if( tvDateView == null || tvTimeView == null){
    			return;
    		}
    		// msg.what carries the tick counter. With what 5, setColor picks 5 % 4 = 1, the
    		// blue_2996F1 colour, and message 6 is posted 300 ms later.
    		int i = msg.what;
    		setColor(tvDateView,tvTimeView,i);
    		mHandler.sendEmptyMessageDelayed(++i,300);
    	};

    };
     void setColor(TextView tvDate,TextView tvTime,int color){
  		// The counter modulo 4 picks one of four colours in order 0 to 3, then repeats.
  		int i = color % 4;
		switch(i){
		case 0:
			if( tvDate == null || tvTime == null){
				break;
			}
			tvDate.setTextColor(getActivity().getResources().getColor(R.color.yellow_ff4d02));	
			tvTime.setTextColor(getActivity().getResources().getColor(R.color.yellow_ff4d02));
			break;
		case 1:
			if( tvDate == null || tvTime == null){
				break;
			}
			tvDate.setTextColor(getActivity().getResources().getColor(R.color.blue_2996F1));	
			tvTime.setTextColor(getActivity().getResources().getColor(R.color.blue_2996F1));	
			break;
		case 2:
			if( tvDate == null || tvTime == null){
				break;
			}
			tvDate.setTextColor(getActivity().getResources().getColor(R.color.green_39b44a));	
			tvTime.setTextColor(getActivity().getResources().getColor(R.color.green_39b44a));	
			break;
		case 3:
			if( tvDate == null || tvTime == null){
				break;
			}
			tvDate.setTextColor(getActivity().getResources().getColor(R.color.blue_4090d2));	
			tvTime.setTextColor(getActivity().getResources().getColor(R.color.blue_4090d2));	
			break;
		}

     }
	

	@Override
	public void onDestroy() {
		// A ticket popup still open keeps the colour cycle posting; stop it with the fragment.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	void notifiDataSetChanged(){
		// Null until setListView has run once.
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}		
	}
	boolean checkLogin()
	{
		// 在数据更新之前先判断用户是否登录成功
		return APPConfig.getUserMsg(context);
	}	
	public void onLoginSuccess(){	
		// Reruns initView, which starts a new request.
		initView();
	}
	public void onLogoutSuccess(){	
		// Empties the list and rebinds it, so the empty view shows.
		list.clear();
		setListView();
	}
}
