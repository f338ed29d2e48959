/*
 * Lists the signed-in user's wallet recharge records in a pull-to-refresh list with a load-more
 * footer. onCreateView inflates the layout, and initView wires the swipe containers and footer,
 * then sends the first request. Refresh and load-more call runHttpRequest after a delay, and the
 * response callbacks use isRefresh and isLoadMore to stop the right indicator. Every successful
 * response rebuilds the adapter over the shared list field.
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
import com.brinevia.passenger.bean.RechargeItem;
import com.brinevia.passenger.ui.component.RechargeHistoryAdapter;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeHistoryFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	/**
	 * The ListView uses this as its empty view, so pulling down still triggers onRefresh when no
	 * records are shown.
	 */
	private SwipeRefreshLayout mEmptyViewContainer;
	private RefreshLayout mListViewContainer;
	private View footerLayout;
	private TextView textMore;
	private ProgressBar progressBar;

	ListView listview;

	LayoutInflater inflater;

	View view;

	/**
	 * findViewById in initView expects this layout to contain swipeRefreshLayout_listView,
	 * swipeRefreshLayout_emptyView, listview, layout_progress and layout_list.
	 */
	final int LAYOUT = R.layout.fragment_wallet;

	/**
	 * isRefresh is set only once the delayed refresh request starts, while isLoadMore is set as
	 * soon as the footer gesture fires.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;

	/**
	 * This list is handed to every adapter that setListView creates, so clearing or filling it
	 * changes what the list shows.
	 */
	List<RechargeItem> list = new ArrayList<RechargeItem>();
	RechargeHistoryAdapter orderAdapter;

	public static RechargeHistoryFragment newInstance() {
		RechargeHistoryFragment rechargeHistoryFragment = new RechargeHistoryFragment();
		return rechargeHistoryFragment;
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
		// The footer is added before setListView first sets an adapter, which older Android
		// releases require.
		listview.addFooterView(footerLayout);
		mListViewContainer.setChildView(listview);
		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);

		listview.setEmptyView(mEmptyViewContainer);

		// With neither flag set, the first response is appended without clearing the list.
		initLoadingView();

		// Swap the loading indicator for the list after a fixed delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is revealed after three seconds even if the first request has not
				// returned yet.
				view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
				view.findViewById(R.id.layout_list)
						.setVisibility(View.VISIBLE);
			}
		}, 3 * 1000);
	}

	private void onCreateSwipeToRefresh(SwipeRefreshLayout mSwipeRefreshLayout) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.yellow_ff4d02,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
	}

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
		// The request has the same "userid" parameter as a refresh, and onSuccess clears the list,
		// so load-more reloads the same records instead of adding more.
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

	void initLoadingView() {
		runHttpRequest();
	}

	private void runHttpRequest() {
		if (!APPConfig.getUserMsg(context)) {
			DebugConfig.Log.v(LOGTAG, "getUserMsg");
			getActivity().finish();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// No paging value is sent, only the user id.
		params.put("userid", APPConfig.UserData.getId());

		WebApi.startHttpRequest(context, WebApi.ACTION_USER_WALLET_RECHARGE, params, new ApiRequestListener() {
			@Override
			public void onSuccess(ResponseData responseData) {
				if (isRefresh) {
					// A refresh clears rows, and so does a load-more below.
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

				if (responseData.getResult()) {
					DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
					// The whole response body is read as a JSON array of RechargeItem, with no
					// wrapper key. Gson yields null for an empty body, which the check below
					// covers.
					List<RechargeItem> items = gson.fromJson(
							responseData.getResponseString(),
							new TypeToken<List<RechargeItem>>() {
							}.getType());
					if (items != null)
						list.addAll(items);

					DebugConfig.Log.v(LOGTAG, "List:" + list.toString());

					setListView();
					notifiDataSetChanged();
				} else {
					// A false result empties the list, so the empty view appears.
					list.clear();
					setListView();
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
							+ " errormsg:" + responseData.getErrorMsg());
				}
			}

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

	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");
		// A new adapter is built on every response, and its item click handler does nothing.
		orderAdapter = new RechargeHistoryAdapter(context, list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	void notifiDataSetChanged() {
		// Before any response arrives there is no adapter, so the call is skipped.
		if (orderAdapter != null)
			orderAdapter.notifyDataSetChanged();
	}

}
