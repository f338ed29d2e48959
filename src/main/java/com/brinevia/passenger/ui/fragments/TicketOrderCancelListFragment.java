/*
 * Shows the signed-in user's cancelled ticket orders in a pull-to-refresh list. onCreateView
 * inflates the layout, wires both swipe containers and the footer, and sends the first request at
 * once. Refresh and load-more send the same request after a delay. Each request sends only the
 * user id. Its callback clears list when a refresh or load-more was pending, fills list from the
 * response's Data array and rebuilds the adapter. isRefresh and isLoadMore are shared between the
 * gesture handlers and the callback, and tell the callback which indicator to stop.
 */
package com.brinevia.passenger.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brinevia.passenger.bean.UserCancelOrder;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserOrderCancelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @description 已退票
 *
 */
public class TicketOrderCancelListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
	final int LAYOUT=R.layout.fragment_list;
	
	/**
	 * Wraps the ListView and raises onLoad for load-more. mEmptyViewContainer is what the ListView
	 * shows instead when it has no rows.
	 */
	private RefreshLayout mListViewContainer;
	private SwipeRefreshLayout mEmptyViewContainer;
	ListView listview;
	private View footerLayout ;
	private ProgressBar progressBar;
	private TextView textMore;
	LayoutInflater inflater;
	View view;
	UserOrderCancelAdapter orderAdapter;
	
	public static final int ORDER_STATE_BUY = 0;	//已购票，未支付
	public static final int ORDER_STATE_RETURN = 1;	//已退票，已退款
	public static final int ORDER_STATE_PAY = 2;	//已支付
	
	/**
	 * Set when a refresh or load-more request starts and reset by either callback. The callback
	 * then stops the matching indicator and, on success, empties list first.
	 */
	boolean isRefresh=false;
	boolean isLoadMore=false;
	
	/**
	 * Backing data for the adapter. The same object is handed to each new adapter, so changes here
	 * show after notifiDataSetChanged.
	 */
	List<UserCancelOrder> list=new ArrayList<UserCancelOrder>();
	public static TicketOrderCancelListFragment newInstance() {
		TicketOrderCancelListFragment ticketOrderCancelListFragment = new TicketOrderCancelListFragment();
		return ticketOrderCancelListFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater=inflater;
		view=inflater.inflate(LAYOUT, null);
		initView();	
		return view;
	}
	
	void initView(){
		mListViewContainer=(RefreshLayout) view.findViewById(R.id.swipeRefreshLayout_listView);
		mEmptyViewContainer=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
		listview=(ListView) view.findViewById(R.id.listview);
		
		footerLayout = inflater.inflate(R.layout.listview_footer, null);
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mListViewContainer.setOnLoadListener(this);
		// The footer is added here, before setListView sets any adapter, which older ListView
		// versions require.
		listview.addFooterView(footerLayout);
		mListViewContainer.setChildView(listview);

		onCreateSwipeToRefresh(mListViewContainer);
		// Both containers use this fragment as refresh listener, so a pull on the full list or on
		// the empty view runs the same onRefresh.
		onCreateSwipeToRefresh(mEmptyViewContainer);
		listview.setEmptyView(mEmptyViewContainer);
		initLoadingView();
		// The loading layout is swapped for the list after a fixed 3 seconds, whether or not the
		// first request has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
				view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
			}
		}, 3*1000);
	}
	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// isRefresh is set only when the delayed request actually starts, one second after
				// the pull.
				isRefresh = true;
				runHttpRequest();
			}
		}, 1000);
	}
	@Override
	public void onLoad() {
		// The flag and the footer swap happen at once, and the request follows 2 seconds later.
		isLoadMore=true;
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runHttpRequest();
			}
		}, 2*1000);
	}
	void initLoadingView(){
		runHttpRequest();
	}
	private void runHttpRequest(){
		// When APPConfig.getUserMsg returns false, no request is sent and the host activity is
		// closed.
		if(!APPConfig.getUserMsg(context)){
			DebugConfig.Log.v(LOGTAG, "getUserMsg");
			getActivity().finish();
			return;
		}
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("userid", APPConfig.UserData.getId());

		WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_CANCEL_LIST, params,new ApiRequestListener () {

			@Override
			public void onSuccess(ResponseData responseData) {
				// A refresh or a load-more replaces the contents, so list is cleared before new orders
				// are added.
				if(isRefresh){
					list.clear();
					isRefresh = false;
					mListViewContainer.setRefreshing(false);
					mEmptyViewContainer.setRefreshing(false);
				}
				if(isLoadMore){
					isLoadMore=false;
					list.clear();
					mListViewContainer.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				if(responseData.getResult()){
					DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
					String dataString = "";
					try {
						// Only the Data field of the response holds the order array. If it can't
						// be read, the exception is printed and dataString keeps its initial
						// value.
						dataString = new JSONObject(responseData.getResponseString()).getString("Data");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A null result from Gson leaves list as it is.
					List< UserCancelOrder > orders = gson.fromJson(dataString, new TypeToken<List<UserCancelOrder>>(){}.getType()); 
					if(orders != null)
						list.addAll(orders);
					DebugConfig.Log.v(LOGTAG, "List:"+list.toString());
					setListView();
					notifiDataSetChanged();
				}else{
					// A failed result empties list and rebuilds the adapter, so the ListView falls
					// back to its empty view.
					list.clear();
					setListView();
					DebugConfig.Log.v(LOGTAG, "errorcode:"+ responseData.getErrorCode()+" errormsg:"+responseData.getErrorMsg());
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				// On a transport error only the indicators are stopped, and list and adapter keep
				// their previous contents.
				if(isRefresh){
					isRefresh=false;
					mListViewContainer.setRefreshing(false);
					mEmptyViewContainer.setRefreshing(false);
				}
				if(isLoadMore){
					isLoadMore=false;
					mListViewContainer.setLoading(false);
					textMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}


	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");
		// A new adapter is built over list on every response that reaches this method.
		orderAdapter=new UserOrderCancelAdapter(context,list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

			}
		});
	}

	void notifiDataSetChanged() {
		// orderAdapter stays null until the first response reaches setListView.
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}
}
