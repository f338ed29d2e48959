/*
 * Lists the signed-in user's ticket orders of one status and opens the matching detail screen for
 * a tapped row. The status comes from newInstance's arguments and is read in onCreate. It is sent
 * as the status parameter of every request and passed to the adapter. onCreateView wires the swipe
 * containers and footer and sends the first request, and pull-to-refresh and load-more repeat it
 * after a delay. The callback uses isRefresh and isLoadMore to stop the right indicator and clear
 * list, then fills list from the response and rebuilds the adapter.
 */
package com.brinevia.passenger.ui.fragments;

import android.content.Intent;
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
import com.brinevia.passenger.bean.UserOrder;
import com.brinevia.passenger.ui.activites.OrderDetailActivity;
import com.brinevia.passenger.ui.activites.OrderDetailCancelActivity;
import com.brinevia.passenger.ui.activites.OrderDetailRepayActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description 已购票
 *
 */
public class TicketOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
	final int LAYOUT=R.layout.fragment_list;
	
	private RefreshLayout mListViewContainer;
	private SwipeRefreshLayout mEmptyViewContainer;
	ListView listview;
	private View footerLayout ;
	private ProgressBar progressBar;
	private TextView textMore;
	LayoutInflater inflater;
	View view;
	UserOrderAdapter orderAdapter;
	
	/**
	 * These values are sent as the status parameter and pick the detail activity in setListView.
	 * For example, ORDER_STATE_PAY (2) opens OrderDetailActivity.
	 */
	public static final int ORDER_STATE_BUY = 0;	//已购票，未支付
	public static final int ORDER_STATE_RETURN = 1;	//已退票，已退款
	public static final int ORDER_STATE_PAY = 2;	//已支付
	
	boolean isRefresh=false;
	boolean isLoadMore=false;
	/**
	 * Status shown by this instance, read from the arguments in onCreate and used for the request,
	 * the adapter and row taps.
	 */
	int orderstate;
	List<UserOrder> list=new ArrayList<UserOrder>();
	public static TicketOrderListFragment newInstance(int order_state) {
		TicketOrderListFragment ticketOrderListFragment = new TicketOrderListFragment();
		Bundle args=new Bundle();
		// The status is stored under the key data, which onCreate reads back. Arguments are kept
		// when the system recreates the fragment.
		args.putInt("data", order_state);
		ticketOrderListFragment.setArguments(args);
		return ticketOrderListFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creating the fragment without newInstance leaves getArguments() null, so this line needs
		// the arguments bundle to be set.
		orderstate=getArguments().getInt("data");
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
		// The footer is added before setListView sets any adapter, which older ListView versions
		// require.
		listview.addFooterView(footerLayout);
		mListViewContainer.setChildView(listview);

		onCreateSwipeToRefresh(mListViewContainer);
		// A pull on either the full list or the empty view runs the same onRefresh, since both use
		// this fragment as listener.
		onCreateSwipeToRefresh(mEmptyViewContainer);
		listview.setEmptyView(mEmptyViewContainer);
		initLoadingView();
		// The list replaces the loading layout after a fixed 3 seconds, whether or not the first
		// request has returned.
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
				// isRefresh is set only when the delayed request starts, one second after the
				// pull.
				isRefresh = true;
				runHttpRequest();
			}
		}, 1000);
	}
	@Override
	public void onLoad() {
		// The flag and footer swap take effect at once, and the request follows 2 seconds later.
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
		params.put("status", orderstate+"");
		// Every request, load-more included, asks for page 0 with a limit of 10.
		params.put("page", "0");
		params.put("limit", "10");
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER, params,new ApiRequestListener () {

			@Override
			public void onSuccess(ResponseData responseData) {
				// A refresh or a load-more clears list before the new orders are added.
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
					// Unlike the cancelled-order list, the whole response string is parsed as the
					// order array. A null result leaves list unchanged.
					List< UserOrder > orders = gson.fromJson(responseData.getResponseString(), new TypeToken<List<UserOrder>>(){}.getType()); 
					if(orders != null)
						list.addAll(orders);
					DebugConfig.Log.v(LOGTAG, "List:"+list.toString());
					setListView();
					notifiDataSetChanged();
				}else{
					// A failed result empties list and rebuilds the adapter, so the ListView shows
					// its empty view.
					list.clear();
					setListView();
					DebugConfig.Log.v(LOGTAG, "errorcode:"+ responseData.getErrorCode()+" errormsg:"+responseData.getErrorMsg());
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				// A transport error only stops the indicators, and list keeps its previous
				// contents.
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
		// A new adapter over list is built on every response and given orderstate.
		orderAdapter=new UserOrderAdapter(context,list,orderstate);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// No header view is added, so position is the row's index in list. A state outside
				// the three constants opens nothing, and neither does the footer row after the list.
				if (position >= list.size()) {
					return;
				}
				// Each case sends the tapped row's order number under the key data. For example,
				// with orderstate 0 a tap on row 2 opens OrderDetailRepayActivity for list.get(2).
				switch (orderstate) {
				case ORDER_STATE_BUY:		//未支付
					Intent intentRepay=new Intent(context, OrderDetailRepayActivity.class);
					intentRepay.putExtra("data", list.get(position).getOrderNo());
					startActivity(intentRepay);
					break;
				case ORDER_STATE_RETURN:		//已退票
					Intent intentCancel=new Intent(context, OrderDetailCancelActivity.class);
					intentCancel.putExtra("data", list.get(position).getOrderNo());
					startActivity(intentCancel);
					break;
				case ORDER_STATE_PAY:		//已支付
					Intent intentDetail=new Intent(context, OrderDetailActivity.class);
					intentDetail.putExtra("data", list.get(position).getOrderNo());
					startActivity(intentDetail);
					break;
				default:
					break;
				}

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
