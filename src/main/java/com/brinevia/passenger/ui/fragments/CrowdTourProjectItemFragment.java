/*
 * Shows the signed-in user's wallet consume history in a ListView. onCreateView saves the
 * inflater, inflates the layout and calls initView, which wires both swipe containers and the
 * footer and then sends the first request. A refresh or load-more callback sends the same request
 * again after a delay. One listener handles every response: it stops whichever indicator the flag
 * fields name, rebuilds the adapter over list and refreshes it. initView has to run before either
 * callback, since they use the views it looks up.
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

/**
 * List of ConsumeHistoryItem rows from the wallet consume request for the current user id.
 * Pull-down and load-more reuse the same request. The isRefresh and isLoadMore flags decide how
 * the result merges into list.
 */
public class CrowdTourProjectItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
RefreshLayout.OnLoadListener {

	/**
	 * Shown by ListView in place of the list whenever the adapter has no rows, so an empty screen
	 * can still be pulled to refresh.
	 */
	private SwipeRefreshLayout mEmptyViewContainer;
	/**
	 * Wraps listview and reports both the pull-down refresh and the load-more request through this
	 * fragment.
	 */
	private RefreshLayout mListViewContainer;
	private ProgressBar progressBar;

	/**
	 * Footer text and progress bar trade visibility: onLoad shows the bar, and either request
	 * callback shows the text again.
	 */
	private TextView textMore;
	private View footerLayout;
	View view;
	LayoutInflater inflater;
	/**
	 * The wallet layout must hold swipeRefreshLayout_listView, swipeRefreshLayout_emptyView,
	 * listview, layout_progress and layout_list, because initView looks up all of them.
	 */
	final int LAYOUT = R.layout.fragment_wallet;
	/**
	 * Set by onRefresh's delayed task and reset by either callback. While it is true, onSuccess
	 * empties list first and stops both spinners.
	 */
	boolean isRefresh = false;
	/**
	 * Set at once by onLoad, before its 2000 ms delay, and reset by either callback.
	 */
	boolean isLoadMore = false;

	ListView listview;
	ConsumeHistoryAdapter orderAdapter;

	public static CrowdTourProjectItemFragment newInstance() {

		CrowdTourProjectItemFragment fragment = new CrowdTourProjectItemFragment();

		return fragment;
	}

	public CrowdTourProjectItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with no parent. initView and the delayed reveal task both find their children
		// in this view, so it is assigned before initView runs.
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

		// Built with the inflater saved in onCreateView, so initView can only run after that field
		// is set.
		footerLayout = inflater.inflate(R.layout.listview_footer, null);
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);

		textMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		mListViewContainer.setOnLoadListener(this);
		listview.addFooterView(footerLayout);

		// 设置刷新setChildView
		mListViewContainer.setChildView(listview);
		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);
		// Both containers get this fragment as refresh listener, so a pull works on the full list
		// and on the empty view alike.
		listview.setEmptyView(mEmptyViewContainer);

		initLoadingView();

		// hide the loading view and show the list after a fixed delay
		new android.os.Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 3000 ms after initView whether or not the first response has come back,
				// swapping the progress layout for the list layout.
				view.findViewById(R.id.layout_progress)
						.setVisibility(View.GONE);
				view.findViewById(R.id.layout_list)
						.setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	/**
	 * 设置下拉刷新
	 **/
	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.yellow_ff4d02,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
	}

	/**
	 * 下拉刷新会调用的方法
	 **/
	@Override
	public void onRefresh() {
		// isRefresh is set only when this task runs, 1000 ms after the pull, just before the
		// request goes out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				runHttpRequest();
			}
		}, 1000);

	}

	/**
	 * 上拉加载更多会调用的方法
	 **/
	@Override
	public void onLoad() {
		isLoadMore = true;
		// The footer text stays hidden until a response or error resets it.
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
		// Emptied here because the first request runs with both flags false, so onSuccess then
		// adds its rows without clearing.
		list.clear();
		runHttpRequest();
	}

	private void runHttpRequest() {
		// get UserId
		if (!APPConfig.getUserMsg(context)) {
			DebugConfig.Log.v(LOGTAG, "getUserMsg");
			// With no stored user the host activity is closed, no request is sent and the flags
			// are left as they are.
			getActivity().finish();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// The user id goes under the key userid. MadeInitFragment sends the same id under
		// Initiator.
		params.put("userid", APPConfig.UserData.getId());

		WebApi.startHttpRequest(context,
				WebApi.ACTION_USER_WALLET_CONSUME, params,
				new ApiRequestListener() {
					@Override
					public void onSuccess(ResponseData responseData) {
						// Both containers stop refreshing because the pull may have come from
						// either one.
						if (isRefresh) {
							list.clear();
							isRefresh = false;
							mListViewContainer.setRefreshing(false);
							mEmptyViewContainer.setRefreshing(false);
						}

						if (isLoadMore) {
							isLoadMore = false;
							// Load-more also empties list, so the response replaces the shown rows
							// rather than adding after them.
							list.clear();
							mListViewContainer.setLoading(false);
							textMore.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}

						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());

							// The whole response string is parsed as a JSON array of
							// ConsumeHistoryItem. The null check keeps a null result out of
							// addAll.
							List<ConsumeHistoryItem> items = gson.fromJson(
									responseData.getResponseString(),
									new TypeToken<List<ConsumeHistoryItem>>() {
									}.getType());

							if (items != null) {
								list.addAll(items);
							}

							DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
							setListView();
							notifiDataSetChanged();

						} else {
							// A false result empties the list and rebinds, so ListView falls back
							// to the empty view.
							list.clear();
							setListView();
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						// On a transport error list keeps its rows. Only the flags and their
						// indicators are reset.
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

	List<ConsumeHistoryItem> list = new ArrayList<ConsumeHistoryItem>();

	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");

		// A new adapter is built on every call. orderAdapter therefore names the one now bound to
		// listview, which is the one notifiDataSetChanged reaches.
		orderAdapter = new ConsumeHistoryAdapter(context, list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Row taps are accepted but do nothing here.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	void notifiDataSetChanged() {
		// orderAdapter stays null until setListView first runs, so this call does nothing before
		// then.
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}
}
