/*
 * Fetches the signed-in user's crowdfunding favourites from the server and shows them in a
 * ListView that has pull-to-refresh and a load-more footer. onCreateView calls initView, which
 * wires the views and starts the first load through initLoadingView. Pull-to-refresh and load-more
 * each set a flag and send the same request later. The response callbacks read these flags to stop
 * the matching indicator, then rebuild the adapter from list. Each row's cancel button sends a
 * cancel request, and on success removes that row from both list and the adapter.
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

import com.adapterhelp.BaseAdapterHelper;
import com.adapterhelp.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrownFundingProjectBean;
import com.brinevia.passenger.ui.activites.CrowdPayActivity;
import com.brinevia.passenger.ui.activites.CrowdTourDetailActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the favourites list in a ListView with pull-to-refresh and a load-more footer; the
 * favourites cancel request removes a single entry.
 */
public class CrowdTourFavOrderListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	/**
	 * Kept from onCreateView so initView can inflate the footer layout with the same inflater.
	 */
	LayoutInflater inflater;
	View view;
	final int LAYOUT = R.layout.fragment_list;
	/**
	 * Set before a pull-to-refresh request and cleared in both onSuccess and onError, which use it
	 * to stop the spinners of both refresh containers.
	 */
	boolean isRefresh = false;
	/**
	 * Set when load-more starts, and cleared by either callback, which then hides the footer
	 * progress bar and shows the "more" text again.
	 */
	boolean isLoadMore = false;
	private SwipeRefreshLayout mEmptyViewContainer;
	private RefreshLayout mListViewContainer;
	private View footerLayout;
	private TextView textMore;
	private ProgressBar progressBar;
	ListView listview;
	QuickAdapter<CrownFundingProjectBean> orderAdapter;
	/**
	 * Holds the rows in server order. setListView copies it into a new adapter, and a cancel
	 * removes entries from it at the same index as from the adapter.
	 */
	List<CrownFundingProjectBean> list = new ArrayList<CrownFundingProjectBean>();

	public static CrowdTourFavOrderListFragment newInstance() {
		CrowdTourFavOrderListFragment fragment = new CrowdTourFavOrderListFragment();
		return fragment;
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
		listview.addFooterView(footerLayout);// 注意此处
		// :将"加载更多"布局加入到ListView中，一定要在setAdapter方法之前.
		mListViewContainer.setChildView(listview);
		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);
		// With the empty container as the empty view, an empty result still shows a
		// pull-to-refresh area, so the user can reload from there.
		listview.setEmptyView(mEmptyViewContainer);

		// 初始化数据
		initLoadingView();

		// 延迟后隐藏加载进度并显示列表
		new Handler().postDelayed(new Runnable() {
			// The 3-second timer does not wait for the request, so if no response has arrived yet
			// the list area shows the empty view.
			public void run() {
				view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
				view.findViewById(R.id.layout_list)
						.setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	/**
	 * Both containers get this fragment as listener, so pulling either one reaches onRefresh.
	 */
	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(this);// 设置下拉刷新的监听器
		refreshLayout.setColorScheme(R.color.yellow_ff4d02,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// isRefresh is only set here, one second after the pull, just before the request
				// goes out.
				isRefresh = true;
				runHttpRequest();
			}
		}, 1000);

	}

	@Override
	public void onLoad() {
		// Unlike refresh, the flag is set at once, before the 2-second delay.
		isLoadMore = true;
		// The "more" text is hidden and the progress bar shown while loading.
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
		list.clear();
		runHttpRequest();
	}

	private void runHttpRequest() {
		// Without stored user info the hosting activity is closed and no request is sent.
		if (!APPConfig.getUserMsg(context)) {
			DebugConfig.Log.v(LOGTAG, "getUserMsg");
			getActivity().finish();
			return;
		}
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", APPConfig.UserData.getId());
			// The body is the same on every call: page 1, Type "1" and limit -1. There is no page
			// counter, so load-more fetches the same data as the first load.
			jsonObject.put("page", 1);
			jsonObject.put("Type", "1");
			jsonObject.put("limit", -1);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_LIST, json,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						// A pull-to-refresh or a load-more clears list first, so the response
						// replaces the existing rows.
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
						// A failed result clears list and rebuilds an empty adapter, so the empty
						// view shows.
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());

							// The response string is parsed as a JSON array of beans. A null parse
							// leaves list as it was after any clearing above.
							List<CrownFundingProjectBean> data = gson
									.fromJson(
											responseData.getResponseString(),
											new TypeToken<List<CrownFundingProjectBean>>() {
											}.getType());
							if (data != null)
								list.addAll(data);
							DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
							// Each successful load builds a fresh adapter from list instead of
							// updating the old one.
							setListView();
							notifiDataSetChanged();

						} else {
							list.clear();
							setListView();
							DebugConfig.Log.v(LOGTAG,
									"errorcode:" + responseData.getErrorCode()
											+ " errormsg:"
											+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						// On a network error only the indicators are reset; list and the adapter
						// keep their previous rows.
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
	 * Replaces the ListView's adapter on every call. The footer was added once in initView, before
	 * the first setAdapter.
	 */
	void setListView() {

		DebugConfig.Log.v(LOGTAG, "initListView()");
		orderAdapter = new QuickAdapter<CrownFundingProjectBean>(context,
				R.layout.item_crowd_tour_fav_order_detail) {

			@Override
			protected void convert(final BaseAdapterHelper helper,
					final CrownFundingProjectBean item) {
				// The percent is cast to int, which drops the fraction: 45.9 is shown as "45%".
				helper.setImageUrl(R.id.iv_pic_link, item.getPicLink())
						.setText(R.id.tv_name, item.getName())
						.setText(R.id.tv_remark, item.getRemark())
						.setText(R.id.tv_status_name,
								"" + item.getStatusName())
						.setText(R.id.tv_percent,
								(int) item.getPercent() + "%")
						.setText(R.id.tv_current_money,
								"￥" + item.getCurrentTotalMoney())
						.setText(R.id.tv_target_money,
								"目标金额￥" + item.getMoney())
						.setText(R.id.tv_daydiff, "" + item.getDateDiff());

				// Status 0 shows the days-left views. Status 1 or 2 shows the finished label
				// instead. Any other status leaves the visibility of these views as it was.
				switch (item.getStatus()) {
				case 0:
					helper.setVisible(R.id.tv_daydiff, true);
					helper.setVisible(R.id.tv_day, true);
					helper.setVisible(R.id.tv_day_desc, true);
					helper.setVisible(R.id.tv_crowd_finish, false);
					break;
				case 1:
				case 2:
					helper.setVisible(R.id.tv_daydiff, false);
					helper.setVisible(R.id.tv_day, false);
					helper.setVisible(R.id.tv_day_desc, false);
					helper.setVisible(R.id.tv_crowd_finish, true);
				}
				helper.setOnClickListener(R.id.layout_cancel_fav,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The item is passed, and its index into both list and the
								// adapter is looked up again on removal.
								runHttpRequestForCancelFav(
										item.getProjectId(),
										item);
							}
						});
				helper.setOnClickListener(R.id.layout_gopay,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Despite the button's id, this opens the detail screen, passing
								// the project id under "data".
								int id = item.getProjectId();
								Intent intent = new Intent(context,
										CrowdTourDetailActivity.class);
								intent.putExtra("data", id);
								context.startActivity(intent);
							}
						});
			}
		};
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		orderAdapter.addAll(list);
	}

	private void runHttpRequestForCancelFav(int projectId,
			final CrownFundingProjectBean item) {
		String json = "";
		String userId = "";
		// If no user data is loaded, the request is sent with an empty userId.
		if (null != APPConfig.UserData)
			userId = APPConfig.UserData.getId();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);
			jsonObject.put("userId", userId);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL, json,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						if (responseData.getResult()) {
							showToast("取消收藏");
							// list and the adapter are both updated so their positions stay
							// aligned, because setListView refills a new adapter from list on the
							// next successful load. A row already gone (a second tap, a reload)
							// stays as it is.
							int posi = list.indexOf(item);
							if (posi >= 0) {
								list.remove(posi);
								// The same index is valid in the adapter because setListView
								// filled it from list in the same order.
								orderAdapter.remove(posi);
								orderAdapter.notifyDataSetInvalidated();
							}
						} else {
							DebugConfig.Log.v(LOGTAG,
									"errorcode:" + responseData.getErrorCode()
											+ " errormsg:"
											+ responseData.getErrorMsg());
						}
					}

					// A network error is ignored, so the row stays and nothing is shown to the
					// user.
					@Override
					public void onError(int statusCode, String errorMsg) {
					}
				});
	}

	/**
	 * Passes the order number and amount to the pay screen under "data_1" and "data_2".
	 */
	void startPay(String orderNo, float totalMoney) {
		Intent intent = new Intent(context, CrowdPayActivity.class);
		intent.putExtra("data_1", orderNo);
		intent.putExtra("data_2", totalMoney);
		startActivity(intent);
	}

	void notifiDataSetChanged() {
		// The null check covers calls made before any load has created the adapter.
		if (null != orderAdapter)
			orderAdapter.notifyDataSetChanged();
	}
}
