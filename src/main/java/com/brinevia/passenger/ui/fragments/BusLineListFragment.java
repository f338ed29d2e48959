/*
 * Fetches bus routes between a start and an end point from the web API and shows them in a list
 * with pull-to-refresh and a load-more footer. newInstance packs both points as JSON, plus a
 * default-or-custom flag, into the arguments, and onCreate decodes them. onCreateView builds the
 * views and fires the first request. The same request runs again after a refresh or load-more
 * gesture, and the isRefresh and isLoadMore flags tell the response callback which indicators to
 * stop and whether to drop old rows. Tapping a row opens one of two map screens, chosen by the
 * route's status.
 */
package com.brinevia.passenger.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForVoteActivity;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.OrderDefaultAdapter;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLineListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	GeoPoint startPoint;
	GeoPoint endPoint;

	LayoutInflater inflater;
	View view;
	final int LAYOUT = R.layout.fragment_buslinelist;
	private SwipeRefreshLayout mEmptyViewContainer;
	private RefreshLayout mListViewContainer;
	ListView listview;
	private View footerLayout;// listview底部布局
	private TextView textMore;
	private ProgressBar progressBar;
	boolean isRefresh = false;
	boolean isLoadMore = false;
	OrderDefaultAdapter orderAdapter;

	List<SchPlantDefault> list = new ArrayList<SchPlantDefault>();
	boolean isDefault = false;

	public BusLineListFragment() {

	}

	/**
	 * Points travel as Gson JSON strings under "data_1" and "data_2", so GeoPoint must round-trip
	 * through Gson; "data_3" selects the default or the custom route action.
	 */
	public static BusLineListFragment newInstance(GeoPoint start, GeoPoint end,
			boolean isDefaultPlants) {
		BusLineListFragment busLineListFragment = new BusLineListFragment();
		Bundle data = new Bundle();
		String startJson = gson.toJson(start);
		String endJson = gson.toJson(end);
		data.putString("data_1", startJson);
		data.putString("data_2", endJson);
		data.putBoolean("data_3", isDefaultPlants);
		busLineListFragment.setArguments(data);
		return busLineListFragment;
	}

	/**
	 * Arguments must have been set through newInstance, because a fragment built with the bare
	 * constructor gets null from getArguments and fails on the first read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle data = getArguments();
		isDefault = data.getBoolean("data_3");
		String startJson = data.getString("data_1");
		String endJson = data.getString("data_2");
		startPoint = gson.fromJson(startJson, GeoPoint.class);
		endPoint = gson.fromJson(endJson, GeoPoint.class);
		DebugConfig.Log.v(LOGTAG, "startPoint " + startPoint);
		DebugConfig.Log.v(LOGTAG, "endPoint " + endPoint);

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
		// The footer is added here, before setListView first calls setAdapter, which older
		// platform versions require for footers to show.
		mListViewContainer.setOnLoadListener(this);
		listview.addFooterView(footerLayout);
		mListViewContainer.setChildView(listview);
		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);
		// When the adapter has no rows the empty container shows instead, and because it is also
		// swipe-refreshable, a refresh still works on an empty list.
		listview.setEmptyView(mEmptyViewContainer);

		initLoadingView();
		// 进度条
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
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
	 * isRefresh is set only when the delayed request starts, 1000 ms after the gesture, so the
	 * response callback sees it together with that request.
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
		// No page or offset is sent, so rows from this response replace the current list.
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
		// A view built again (back from the back stack) starts from no rows, as the first one did.
		list.clear();
		runHttpRequest();

	}

	/**
	 * Called with both flags false for the first load, with isRefresh for a refresh, and with
	 * isLoadMore for a load-more. The flags decide the cleanup in the callbacks.
	 */
	private void runHttpRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A point's coordinates are sent only when its latitude is above 0, so a point at latitude
		// 0 or below leaves out its parameter and the server gets no filter for that end.
		if (startPoint.getLantitude() > 0)
			params.put("startpois", startPoint.getLatLanString());
		if (endPoint.getLantitude() > 0)
			params.put("endpois", endPoint.getLatLanString());
		// action 0: default route list, 9: custom route list
		int action;
		if (isDefault)
			action = WebApi.ACTION_SCH_PLANT_DEFAULT;
		else
			action = WebApi.ACTION_SCH_PLANT;
		WebApi.startHttpRequest(context, action, params,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						// The two checks are independent, and each one clears the list before new
						// rows are added, so a refresh or a load-more both end up showing only
						// this response.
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
						// appears.
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
							List<SchPlantDefault> datalist = gson.fromJson(
									responseData.getResponseString(),
									new TypeToken<List<SchPlantDefault>>() {
									}.getType());
							// A null parse, as from an empty body, adds nothing and leaves the
							// list as cleared above.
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
	 * A new adapter is built over the same list object on every response, and the click listener
	 * reads rows from that list by position.
	 */
	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");

		orderAdapter = new OrderDefaultAdapter(context, list);
		listview.setAdapter(orderAdapter);
		orderAdapter.setClickListener(new ClickListener() {

			@Override
			public void onClick(int position) {
				// A status of 2 opens BusLineDetailMapActivity with the id and time. Any other
				// status opens the vote screen, which also gets the vote count.
				if (list.get(position).getStatus() == 2) {
					Intent intent = new Intent(context,
							BusLineDetailMapActivity.class);
					intent.putExtra("data_1", list.get(position).getId());
					intent.putExtra("data_2", list.get(position).getTime());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							BusLineDetailMapForVoteActivity.class);
					intent.putExtra("data_1", list.get(position).getId());
					intent.putExtra("data_2", list.get(position).getTime());
					intent.putExtra("data_3", list.get(position).getVoteCount());
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * The null check covers a call made before any response has created an adapter.
	 */
	void notifiDataSetChanged() {
		if (orderAdapter != null)
			orderAdapter.notifyDataSetChanged();
	}
}
