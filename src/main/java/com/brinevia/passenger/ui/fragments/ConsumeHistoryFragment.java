/*
 * Shows the signed-in user's consume history from the web API in a list with pull-to-refresh and a
 * load-more footer. onCreateView builds the views and fires the first request. Refresh and
 * load-more gestures send the same request again after a delay. Each request first checks the
 * stored user message through APPConfig and ends the host activity when that check fails. The
 * isRefresh and isLoadMore flags tell the shared callback which indicators to stop and when to
 * drop the old rows.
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
import com.brinevia.passenger.bean.ConsumeHistoryItem;
import com.brinevia.passenger.ui.component.ConsumeHistoryAdapter;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumeHistoryFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	LayoutInflater inflater;
	View view;
	final int LAYOUT = R.layout.fragment_wallet;
	private SwipeRefreshLayout mEmptyViewContainer;
	private RefreshLayout mListViewContainer;
	ListView listview;
	private View footerLayout;// listview底部布局
	private TextView textMore;
	private ProgressBar progressBar;
	boolean isRefresh = false;
	boolean isLoadMore = false;
	ConsumeHistoryAdapter orderAdapter;
	List<ConsumeHistoryItem> list = new ArrayList<ConsumeHistoryItem>();

	public ConsumeHistoryFragment() {

	}

	/**
	 * No arguments are needed, because the user id is read from APPConfig at request time.
	 */
	public static ConsumeHistoryFragment newInstance() {
		ConsumeHistoryFragment consumeHistoryFragment = new ConsumeHistoryFragment();
		return consumeHistoryFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(LAYOUT, null);
		initView();
		return view;
	}

	void initView() {

		mListViewContainer = (RefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout_listView);
		mEmptyViewContainer = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		listview = (ListView) view.findViewById(R.id.listview);

		footerLayout = inflater.inflate(R.layout.listview_footer, null);
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout
				.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mListViewContainer.setOnLoadListener(this);
		listview.addFooterView(footerLayout);
		mListViewContainer.setChildView(listview);
		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);
		// The empty container is also swipe-refreshable, so a user with no history can still pull
		// to refresh.
		listview.setEmptyView(mEmptyViewContainer);

		initLoadingView();
		// The progress layout is hidden after a fixed 3000 ms, whatever state the request is in.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.findViewById(R.id.layout_progress).setVisibility(
						View.GONE);
				view.findViewById(R.id.layout_list).setVisibility(
						View.VISIBLE);
			}
		}, 3000);
	}

	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		// Set the OnRefreshListener on the SwipeRefreshLayout
		refreshLayout.setOnRefreshListener(this);

		// Set the desired color scheme of the SwipeRefreshLayout by providing
		// 4 color resource ids
		refreshLayout.setColorScheme(R.color.yellow_ff4d02,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
	}

	/**
	 * isRefresh is set only when the delayed request actually starts, 1000 ms after the swipe.
	 */
	@Override
	public void onRefresh() {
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
		// Nothing tells the server which rows are already shown, so this response replaces the
		// list.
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

	/**
	 * Starts the first request with both flags false, so onSuccess neither clears the list nor
	 * stops any indicator before it adds rows.
	 */
	void initLoadingView() {

		runHttpRequest();

	}

	private void runHttpRequest() {
		// When APPConfig.getUserMsg returns false the host activity is finished and no request is
		// sent, so this fragment cannot load without user data.
		if (!APPConfig.getUserMsg(context)) {
			DebugConfig.Log.v(LOGTAG, "getUserMsg");
			getActivity().finish();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is read only after the check above has passed, and it is the one parameter of the
		// consume-history request.
		params.put("userid", APPConfig.UserData.getId());
		// action 29: user consume history
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_WALLET_CONSUME, params,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						// Old rows are dropped for a refresh or a load-more. Both spinners are stopped
						// because either container may have started it.
						if (isRefresh) {
							list.clear();
							isRefresh = false;
							mListViewContainer.setRefreshing(false);
							mEmptyViewContainer.setRefreshing(false);
						}
						if (isLoadMore) {
							isLoadMore = false;
							list.clear();
							mListViewContainer.setLoading(false);
							textMore.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						// On a false result the list is emptied and rebound, so the empty view
						// shows instead of stale rows.
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
							List<ConsumeHistoryItem> datalist = gson
									.fromJson(
											responseData.getResponseString(),
											new TypeToken<List<ConsumeHistoryItem>>() {
											}.getType());
							// A null parse adds no rows, and the list stays as the flag handling
							// above left it.
							if (datalist != null)
								list.addAll(datalist);
							DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
							setListView();
							notifiDataSetChanged();
						} else {
							list.clear();
							setListView();
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					// On a transport error only the indicators are reset and the rows already
					// shown stay.
					@Override
					public void onError(int statusCode, String errorMsg) {
						if (isRefresh) {
							isRefresh = false;
							mListViewContainer.setRefreshing(false);
							mEmptyViewContainer.setRefreshing(false);
						}
						if (isLoadMore) {
							isLoadMore = false;
							mListViewContainer.setLoading(false);
							textMore.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * A fresh adapter is built over the same list object on each response, so the next
	 * notifiDataSetChanged acts on the new adapter.
	 */
	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");

		orderAdapter = new ConsumeHistoryAdapter(context, list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * The null check covers a call made before the first response has created an adapter.
	 */
	void notifiDataSetChanged() {
		if (orderAdapter != null)
			orderAdapter.notifyDataSetChanged();
	}
}
