/*
 * Shows the signed-in user's favorited crowd-funded bus routes in a pull-to-refresh list, where a
 * favorite can be cancelled or a route's detail screen opened. onCreateView builds the views, and
 * initLoadingView sends the first fetch through runHttpRequest. A pull-down (onRefresh) or
 * reaching the bottom (onLoad) sends the same request after a delay. The isRefresh and isLoadMore
 * flags tell the shared callback which gesture started the request, so it can stop the right
 * spinner before replacing the list. Each successful fetch rebuilds the adapter from the list
 * field in setListView.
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
import com.brinevia.passenger.bean.CrowdBusFavBean;
import com.brinevia.passenger.ui.activites.CrowdBusDetailActivity;
import com.brinevia.passenger.ui.activites.CrowdPayActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the refresh listener for both swipe containers and as the load-more listener for the
 * list container.
 */
public class CrowdBusFavOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {


    /**
     * Wraps the list and calls onLoad when the user reaches its end.
     */
    private RefreshLayout mListViewContainer;
    /**
     * Set as the list's empty view, so pull-to-refresh still works when there are no rows.
     */
    private SwipeRefreshLayout mEmptyViewContainer;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    ListView listview;
    LayoutInflater inflater;
    View view;

    final int LAYOUT = R.layout.fragment_list;
    /**
     * Set just before a refresh request goes out and cleared by whichever callback answers it;
     * decides whether that answer stops the refresh spinners.
     */
    boolean isRefresh = false;
    /**
     * Plays the same role for load-more; while it is true, the footer shows the progress bar in
     * place of the "more" text.
     */
    boolean isLoadMore = false;

    /**
     * Holds the items of the latest fetch; setListView fills a new adapter from it, and a
     * cancelled favorite is removed from both at the same index.
     */
    List<CrowdBusFavBean> list = new ArrayList<>();
    QuickAdapter<CrowdBusFavBean> orderAdapter;

    public static CrowdBusFavOrderListFragment newInstance() {
        CrowdBusFavOrderListFragment fragment = new CrowdBusFavOrderListFragment();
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
        // Inflated with no parent, so the root's layout attributes from XML are not applied here.
        view = inflater.inflate(LAYOUT, null);
        initView();
        return view;
    }

    /**
     * Must run after inflater and view are set in onCreateView, since it uses both.
     */
    void initView() {
        mListViewContainer = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);

        listview = (ListView) view.findViewById(R.id.listview);
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mListViewContainer.setOnLoadListener(this);
        // The footer is added before setListView sets the first adapter; on older Android
        // versions, adding a footer after setAdapter throws.
        listview.addFooterView(footerLayout);
        mListViewContainer.setChildView(listview);

        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);

        // With no rows, the list is hidden and this container is shown in its place.
        listview.setEmptyView(mEmptyViewContainer);


        // The first fetch starts only here, after the footer and listeners are wired, because its
        // callback touches them.
        initLoadingView();

        // After a fixed 3000 ms, the loading layout is hidden and the list shown whether or not
        // the first response has arrived; if the answer is slower, an empty list shows until it
        // lands.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    /**
     * Both containers get the same setup, so a pull on either one calls onRefresh.
     */
    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.yellow_ff4d02, //下拉刷新 样式的颜色设置
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {//onRefresh refreshList
        // isRefresh is set inside the delayed runnable, so it becomes true only when the request
        // actually goes out, one second after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                runHttpRequest();
            }
        }, 1000);
    }

    @Override
    public void onLoad() {// onLoad more data
        // The flag and footer change at once, so the progress bar shows through the 2000 ms wait;
        // the request sent is the same one a refresh sends.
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
        // Empties the list before the first fetch, because that fetch appends without clearing and
        // items kept in the field from an earlier view would otherwise be shown twice.
        list.clear();
        runHttpRequest();

    }

    private void runHttpRequest() {
        // With no stored user data, the host activity is closed and no request is sent.
        if (!APPConfig.getUserMsg(context)) {
            DebugConfig.Log.v(LOGTAG, "getUserMsg");
            getActivity().finish();
            return;
        }

        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", APPConfig.UserData.getId());
            jsonObject.put("page", 1);
            jsonObject.put("Type", "5");
            jsonObject.put("limit", -1);

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both callbacks reset whichever flag is set, so a failed request does not leave a spinner
        // running.
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_LIST, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {

                // A refresh or a load-more clears the list here. On the first load, the
                // parsed items are added to the empty list.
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

                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());

                    // The response string is parsed as a JSON array of beans; a null parse leaves
                    // the list empty after the clears above.
                    List<CrowdBusFavBean> favBeans = gson.fromJson(responseData.getResponseString(), new TypeToken<List<CrowdBusFavBean>>() {
                    }.getType());
                    if (favBeans != null)
                        list.addAll(favBeans);
                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                    // A new adapter is built and filled here, and the notify call afterwards only
                    // refreshes it.
                    setListView();
                    notifiDataSetChanged();
                } else {
                    // On a failed result, the list is emptied and an empty adapter is set, so the
                    // empty view appears.
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // On a network error, the spinners stop, but the list and adapter keep their
                // earlier rows.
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

        // Builds a new adapter on every call, so each row's click handlers capture items from this
        // fetch.
        orderAdapter = new QuickAdapter<CrowdBusFavBean>(context, R.layout.item_crowd_bus_fav_order_detail) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CrowdBusFavBean item) {

                // The percent is cast to int, which truncates; for example, 66.9 shows as "66%".
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_remark, item.getRemark())
                        .setText(R.id.tv_status_name, "" + item.getStatusName())
                        .setText(R.id.tv_percent, (int) item.getPercent() + "%")
                        .setText(R.id.tv_current_money, item.getCurrentTotalCount() + "人")
                        .setText(R.id.tv_target_money, "目标人数" + item.getCount() + "人")
                        .setText(R.id.tv_daydiff, "" + item.getDateDiff());

                // Status 0 shows the day countdown in green, while 1 and 2 hide it and show the
                // finished label, differing only in badge and color. Any other status changes none
                // of these views.
                switch (item.getStatus()){
                    case 0:
                        helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_t_tips_process);
                        helper.setTextColor(R.id.tv_status_name, context.getResources().getColor(R.color.bus_green));
                        helper.setVisible(R.id.tv_daydiff, true);
                        helper.setVisible(R.id.tv_day, true);
                        helper.setVisible(R.id.tv_day_desc, true);
                        helper.setVisible(R.id.tv_crowd_finish, false);
                        break;
                    case 1:
                        helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_t_tips_end);
                        helper.setTextColor(R.id.tv_status_name, context.getResources().getColor(R.color.gray_959595));
                        helper.setVisible(R.id.tv_daydiff, false);
                        helper.setVisible(R.id.tv_day, false);
                        helper.setVisible(R.id.tv_day_desc, false);
                        helper.setVisible(R.id.tv_crowd_finish, true);
                        break;
                    case 2:
                        helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_t_tips_ok);
                        helper.setTextColor(R.id.tv_status_name, context.getResources().getColor(R.color.yellow_ff4d02));
                        helper.setVisible(R.id.tv_daydiff, false);
                        helper.setVisible(R.id.tv_day, false);
                        helper.setVisible(R.id.tv_day_desc, false);
                        helper.setVisible(R.id.tv_crowd_finish, true);
                        break;
                }

                helper.setOnClickListener(R.id.layout_cancel_fav, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is passed, and its row is looked up again when the answer
                        // comes, to remove it from both list and adapter.
                        runHttpRequestForCancelFav(item.getProjectId(), item);
                    }
                });

                helper.setOnClickListener(R.id.layout_gopay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the route's schPlantId as data_1 and its
                        // schPlantTime as data_2.
                        Intent intent = new Intent(context, CrowdBusDetailActivity.class);
                        intent.putExtra("data_1", item.getSchPlantId());
                        intent.putExtra("data_2", item.getSchPlantTime());
                        context.startActivity(intent);
                    }
                });

            }
        };
        // The adapter is attached before it is filled from list below.
        listview.setAdapter(orderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }


        });

        orderAdapter.addAll(list);

    }


    /**
     * Sends the projectId and userId; userId stays an empty string when no user data is loaded,
     * and the request is still sent.
     */
    private void runHttpRequestForCancelFav(int projectId, final CrowdBusFavBean item) {
        String json = "";
        String userId = "";
        if (APPConfig.UserData != null){
            userId = APPConfig.UserData.getId();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", projectId);
            jsonObject.put("userId", userId);

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {

                if (responseData.getResult()) {
                    showToast("取消收藏");
                    // Removing from list and adapter keeps the two in step. The row's index is
                    // the item's at this time; a row already gone (a second tap, a reload) stays.
                    int posi = list.indexOf(item);
                    if (posi >= 0) {
                        list.remove(posi);
                        orderAdapter.remove(posi);
                        orderAdapter.notifyDataSetInvalidated();
                    }

                } else {
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }
            }

            // A network error leaves the row in place and shows no message.
            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    /**
     * Opens the payment screen with the order number as data_1 and the total as a float in data_2.
     */
    void startPay(String orderNo, float totalMoney){
        Intent intent = new Intent(context, CrowdPayActivity.class);
        intent.putExtra("data_1", orderNo);
        intent.putExtra("data_2", totalMoney);
        startActivity(intent);
    }

    /**
     * The null check is needed because orderAdapter exists only after the first setListView call.
     */
    void notifiDataSetChanged() {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

}
