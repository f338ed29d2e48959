/*
 * Fetches crowdfunded bus projects from the server and shows them in a ListView that supports
 * pull-to-refresh and a load-more footer. onCreateView inflates the layout, initView wires the two
 * swipe containers, the footer and the empty view, and initLoadingView then sends the first
 * request. runHttpRequest serves the first load, a refresh and a load-more alike, and the
 * isRefresh and isLoadMore flags tell its callbacks which spinner to stop and whether to clear
 * list before adding the parsed rows. setListView builds the adapter once and later refills it
 * from list, which the row and button click handlers also index into.
 */
package com.brinevia.passenger.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdBusProjectBean;
import com.brinevia.passenger.ui.activites.CrowdBusDetailActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrowdBusListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    /**
     * Shown by the ListView in place of the list when the adapter has no rows, so pull-to-refresh
     * still works on an empty screen.
     */
    private SwipeRefreshLayout mEmptyViewContainer;
    /**
     * Wraps the list and calls onLoad for a load-more; both containers call onRefresh.
     */
    private RefreshLayout mListViewContainer;
    private TextView textMore;
    private ProgressBar progressBar;
    private View footerLayout;

    LayoutInflater inflater;

    View view;
    ListView listview;

    final int LAYOUT = R.layout.fragment_crowd_bus;

    /**
     * isRefresh is set inside onRefresh's delayed runnable, and isLoadMore is set as soon as
     * onLoad runs; either callback of the request resets whichever flag is set.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;

    /**
     * Single source of rows: the adapter is filled from it, and both click handlers look up the
     * tapped project in it by position.
     */
    List<CrowdBusProjectBean> list = new ArrayList<>();

    QuickAdapter<CrowdBusProjectBean> orderAdapter;

    public static CrowdBusListFragment newInstance() {
        CrowdBusListFragment fragment = new CrowdBusListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        // Inflated without a parent, so the container is not used to resolve the root's layout
        // attributes.
        view = inflater.inflate(LAYOUT, null);

        initView();

        return view;
    }

    public void onLogoutSuccess() {

    }

    public void onLoginSuccess() {

    }

    void initView() {

        mListViewContainer = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);

        listview = (ListView) view.findViewById(R.id.listview);

        // Needs the inflater stored in onCreateView, so initView must run after that assignment.
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);

        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mListViewContainer.setOnLoadListener(this);
        // On older platform versions, footers must be added before setAdapter, which happens later
        // in setListView. The footer is not selectable, so a tap on it is no row click.
        listview.addFooterView(footerLayout, null, false);
        mListViewContainer.setChildView(listview);
        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);

        // Both containers are given the same refresh handling, so a refresh that starts from the
        // empty view reaches the same onRefresh.
        listview.setEmptyView(mEmptyViewContainer);

        initLoadingView();

        // Hides the progress layout and shows the list layout after a fixed 3000 ms, whether or
        // not the first request has returned by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        }, 3 * 1000);

    }

    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        // setColorScheme takes color resource ids; the first is an app color and the other three
        // are platform colors.
        refreshLayout.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        // The flag is set only when the runnable fires, 1000 ms later and right before the request
        // goes out.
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
        // The footer swaps its text for the progress bar at once, and the request follows 2000 ms
        // later; onSuccess and onError swap them back.
        isLoadMore = true;
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runHttpRequest();
            }
        }, 2 * 1000);
    }

    void initLoadingView() {
        // The first load runs with neither flag set, so its results are appended to the list,
        // emptied here in case a recreated view finds the rows of the last one.
        list.clear();
        runHttpRequest();
    }

    private void runHttpRequest() {

        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is the same on every path: page 1 and limit -1.
            jsonObject.put("page", 1);
            jsonObject.put("limit", -1);

            json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_LIST, json,
                new ApiRequestListener() {

                    @Override
                    public void onSuccess(ResponseData responseData) {

                        // The list is cleared on a refresh or a load-more. The first load appends the
                        // parsed projects to the empty list.
                        if (isRefresh) {
                            list.clear();
                            isRefresh = false;
                            mListViewContainer.setRefreshing(false);
                            mEmptyViewContainer.setRefreshing(false);
                        }

                        // A load-more also empties list, so after it the list holds only the
                        // projects from the latest response.
                        if (isLoadMore) {
                            isLoadMore = false;
                            list.clear();
                            mListViewContainer.setLoading(false);
                            textMore.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        // When the result flag is false, list is emptied and the adapter refilled,
                        // so the empty view takes the place of the rows.
                        if (responseData.getResult()) {

                            DebugConfig.Log.v(LOGTAG, responseData.getResponseString());

                            // The response string is parsed as a JSON array of projects, with a
                            // TypeToken supplying the generic list type to Gson.
                            List<CrowdBusProjectBean> projects = gson.fromJson(responseData.getResponseString(),
                                    new TypeToken<List<CrowdBusProjectBean>>() {
                                    }.getType());
                            // If parsing yields null, nothing is added, but setListView still runs
                            // so the adapter matches list.
                            if(projects != null) {
                                list.addAll(projects);
                            }
                            DebugConfig.Log.v(LOGTAG, "List:" + list.toString());

                            setListView();

                        } else {

                            list.clear();
                            setListView();

                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

                        }

                    }

                    // On an error only the spinners and the footer are reset; list and the adapter
                    // keep the rows from the last success.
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
     * The adapter is built and filled from list on the first call. Later calls refill it from
     * list, so the rows and the clicks stay in step with it.
     */
    void setListView() {

        if (orderAdapter == null) {

            DebugConfig.Log.v(LOGTAG, "initListView()");

            // convert binds one project to one row view, which the adapter may reuse for other
            // rows.
            orderAdapter = new QuickAdapter<CrowdBusProjectBean>(context, R.layout.item_crowd_bus_project) {
                @Override
                protected void convert(final BaseAdapterHelper helper, CrowdBusProjectBean item) {

                    helper
                            .setText(R.id.tv_time, item.getLine().getTime() + "始发")
                            .setText(R.id.tv_start, item.getLine().getStartPoiName())
                            .setText(R.id.tv_end, item.getLine().getEndPoiName())
                            .setOnClickListener(R.id.btn_support, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CrowdBusDetailActivity.class);
                                    // The row's position is read at click time, and it indexes
                                    // list because the adapter is always refilled from list.
                                    intent.putExtra("data_1", list.get(helper.getPosition()).getLine().getSchPlantId());
                                    intent.putExtra("data_2", list.get(helper.getPosition()).getLine().getTime());
                                    context.startActivity(intent);
                                }
                            });

                    TextView tvPayBack = helper.getView(R.id.tv_proj_desc);
                    SpannableString spanStringPayBack;
                    ForegroundColorSpan spanPayBack;
                    // Statuses -1 and 2 color the whole label, 0 colors only the percent, and 1
                    // sets plain text; any other status sets no text in this switch.
                    switch (item.getProject().getStatus()) {

                        case -1:

                            spanStringPayBack = new SpannableString("准备开始");
                            spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            spanStringPayBack.setSpan(spanPayBack, 0, spanStringPayBack.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tvPayBack.setText(spanStringPayBack);

                            break;

                        case 0:

                            // For example, if the percent formats as "45", text is "完成45%" and the
                            // span runs from 2, the length of "完成", to 5, coloring "45%".
                            String percent = Commons.moneyFloatFormatAndSubZero(item.getProject().getPercent());
                            String text = "完成" + percent + "%";
                            SpannableString spanStringPercent = new SpannableString(text);

                            ForegroundColorSpan spanPercent = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            spanStringPercent.setSpan(spanPercent, "完成".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tvPayBack.setText(spanStringPercent);

                            break;

                        case 1:

                            tvPayBack.setText("众筹结束");

                            break;

                        case 2:

                            spanStringPayBack = new SpannableString("众筹成功");
                            spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            spanStringPayBack.setSpan(spanPayBack, 0, spanStringPayBack.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tvPayBack.setText(spanStringPayBack);

                            break;

                    }

                    // A date difference of zero or less overrides whatever the switch set, even
                    // status 2, with plain uncolored text.
                    if (item.getProject().getDateDiff() <= 0) {
                        tvPayBack.setText("众筹结束");
                    }

                }
            };

            listview.setAdapter(orderAdapter);
            // The position indexes list directly, since no header views are added; the footer was
            // added as not selectable.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CrowdBusDetailActivity.class);
                    intent.putExtra("data_1", list.get(position).getLine().getSchPlantId());
                    intent.putExtra("data_2", list.get(position).getLine().getTime());
                    context.startActivity(intent);
                }
            });

            // The new adapter starts empty and is filled here; later calls take the replaceAll
            // branch instead.
            orderAdapter.addAll(list);

        } else {
            orderAdapter.replaceAll(list);
        }

    }

}
