/*
 * Loads a list of crowdfunding projects from the API and shows them in a ListView with
 * pull-to-refresh and a load-more footer. onCreateView inflates the layout, and initView wires
 * both refresh containers to this fragment and starts the first request through initLoadingView.
 * runHttpRequest posts the request. Its callbacks read and clear the isRefresh and isLoadMore
 * flags to stop the matching indicator, parse the response into list, and call setListView, which
 * builds the adapter once and refills it on later calls. The list field is shared by the
 * callbacks, the adapter and the item click handler.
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
import com.brinevia.passenger.bean.CrownFundingProjectBean;
import com.brinevia.passenger.ui.activites.CrowdTourDetailActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 众筹游项目列表
 */
public class CrowdTourListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Sets no argument Bundle, so the fragment has nothing to restore from getArguments.
     */
    public static CrowdTourListFragment newInstance() {
        CrowdTourListFragment fragment = new CrowdTourListFragment();
        return fragment;
    }


    public CrowdTourListFragment() {
        // Required empty public constructor
    }


    final int LAYOUT = R.layout.fragment_crowd;
    View view;
    /**
     * Set just before a request and cleared in onSuccess or onError, so the callbacks know which
     * spinner to stop and whether to clear list. Both flags are checked independently, so if both
     * are true, both branches run.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so initView can inflate the footer layout with the same inflater.
        this.inflater = inflater;
        // With a null parent, the inflater ignores the layout params of the layout's root element.
        view = inflater.inflate(LAYOUT, null);
        initView();
        return view;
    }

    private RefreshLayout mListViewContainer;
    private SwipeRefreshLayout mEmptyViewContainer;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    ListView listview;

    void initView() {
        // One container wraps the list and the other is the empty view. Both get this fragment as
        // refresh listener, so the pull gesture works whether or not rows are shown.
        mListViewContainer = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
        listview = ((ListView) view.findViewById(R.id.listview));
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);

        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mListViewContainer.setOnLoadListener(this);
        // The footer is added here, before setListView assigns the adapter, because older ListView
        // versions reject addFooterView after setAdapter. It is not selectable, so a tap on it is no
        // row click.
        listview.addFooterView(footerLayout, null, false);
        mListViewContainer.setChildView(listview);

        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);
        // While the adapter is null or has no rows, ListView hides itself and shows this container
        // instead, so the empty container is visible before the first response.
        listview.setEmptyView(mEmptyViewContainer);
        // Starts the first request at once, with neither flag set.
        initLoadingView();

        // After a fixed 3000 ms, the progress layout is swapped for the list layout whether or not
        // the first response has arrived. The Handler is created on the main thread, so the swap
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        },3000);
    }

    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        // The arguments are color resource ids. The first is an app color and the other three are
        // platform colors.
        refreshLayout.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        // The spinner keeps showing for this 1000 ms delay. isRefresh is set only when the request
        // is actually sent, and onSuccess or onError is what stops the spinner.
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
        // The flag is set at once and the footer text is swapped for the progress bar. The request
        // itself is sent 2000 ms later, and the callbacks swap the footer back.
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
        // The fragment's fields can outlive its view. onSuccess appends without clearing when
        // neither flag is set, so this clear keeps a rebuilt view from showing every row twice.
        list.clear();
        runHttpRequest();
    }

    /**
     * Backing data for the adapter. onItemClick also indexes into it by position, so it must stay
     * in the same order as the adapter's rows.
     */
    List<CrownFundingProjectBean> list = new ArrayList<CrownFundingProjectBean>();

    /**
     * Every call sends the same body, page 1 and limit -1, with ACTION_USER_CORWDFUNDING. Refresh
     * and load-more differ only in the flags read in the callbacks.
     */
    private void runHttpRequest() {
        String json = "";
        // If building the body throws, the exception is only printed, and the request still goes
        // out with json at its initial value.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", 1);
            jsonObject.put("limit", -1);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData rd) {
                if (isRefresh) {
                    // On refresh, old rows are dropped before the parsed ones are added, so the
                    // response replaces the list.
                    list.clear();
                    isRefresh = false;
                    mListViewContainer.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    // Load-more also clears list before adding, so afterwards list holds only this
                    // response's rows.
                    list.clear();
                    mListViewContainer.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }


                // handle return message here
                if (rd.getResult()) {
                    DebugConfig.Log.v(LOGTAG, rd.getResponseString());
                    // The TypeToken keeps the generic element type, so Gson builds
                    // CrownFundingProjectBean objects rather than maps. Gson returns null for
                    // empty input, and the null check then adds nothing.
                    List<CrownFundingProjectBean> projects = gson.fromJson(rd.getResponseString(), new TypeToken<List<CrownFundingProjectBean>>() {
                    }.getType());
                    if (projects != null) {
                        list.addAll(projects);
                    }
                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                    setListView();
                } else {
                    // When the result flag is false, the rows are cleared and the adapter
                    // refilled. With no rows left, ListView shows the empty container.
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + rd.getErrorCode() + " errormsg:" + rd.getErrorMsg());
                    return;
                }
            }

            @Override
            public void onError(int error, String msg) {
                // On a transport error only the indicators are reset. list and the adapter are
                // left untouched, so the rows already shown stay.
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

    QuickAdapter<CrownFundingProjectBean> orderAdapter;

    void setListVieww() {
        if (orderAdapter == null) {
            DebugConfig.Log.v(LOGTAG, "initListView()");
            orderAdapter = new QuickAdapter<CrownFundingProjectBean>(context, R.layout.item_crowd_tour_project) {
                @Override
                protected void convert(BaseAdapterHelper helper, CrownFundingProjectBean crownFundingProjectBean) {
                    helper.setImageUrl(R.id.iv_pic_link, crownFundingProjectBean.getPicLink())
                            .setText(R.id.tv_name, crownFundingProjectBean.getName())
                            .setText(R.id.tv_remark, crownFundingProjectBean.getRemark())
                            .setText(R.id.tv_status_name, crownFundingProjectBean.getStatusName())
                            .setText(R.id.tv_percent, (int) crownFundingProjectBean.getPercent() + "%")
                            .setText(R.id.tv_current_money, "￥" + crownFundingProjectBean.getCurrentTotalMoney())
                            .setText(R.id.tv_target_money, "目标金额￥" + crownFundingProjectBean.getMoney())
                            .setText(R.id.tv_daydiff, crownFundingProjectBean.getDateDiff() + "");

                    switch (crownFundingProjectBean.getStatus()) {
                        case 0:
                            helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_tips_process);
                            helper.setVisible(R.id.tv_daydiff, true);
                            helper.setVisible(R.id.tv_day, true);
                            helper.setVisible(R.id.tv_day_desc, true);
                            helper.setVisible(R.id.tv_crowd_finish, false);
                            break;
                        case 1:
                            helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_tips_end);
                            helper.setVisible(R.id.tv_daydiff, false);
                            helper.setVisible(R.id.tv_day, false);
                            helper.setVisible(R.id.tv_day_desc, false);
                            helper.setVisible(R.id.tv_crowd_finish, true);
                            break;
                        case 2:
                            helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_tips_ok);
                            helper.setVisible(R.id.tv_daydiff, false);
                            helper.setVisible(R.id.tv_day, false);
                            helper.setVisible(R.id.tv_day_desc, false);
                            helper.setVisible(R.id.tv_crowd_finish, true);
                            break;
                    }
                    //当剩余天数小于等于0时
                    if (crownFundingProjectBean.getDateDiff() <= 0) {
                        helper.setTextBackbroundRes(R.id.tv_status_name, R.mipmap.icon_tips_end);
                        helper.setVisible(R.id.tv_daydiff, false);
                        helper.setVisible(R.id.tv_day, false);
                        helper.setVisible(R.id.tv_day_desc, false);
                        helper.setVisible(R.id.tv_crowd_finish, true);
                    }


                }
            };
            listview.setAdapter(orderAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CrowdTourDetailActivity.class);
                    intent.putExtra("data", list.get(position).getProjectId());
                    context.startActivity(intent);
                }
            });
            orderAdapter.addAll(list);
        }

    }

    /**
     * Creates the adapter and the click listener only on the first call. When an adapter already
     * exists, it is refilled from list.
     */
    void setListView() {
        if (orderAdapter == null) {
            DebugConfig.Log.v(LOGTAG, "initListView()");
            orderAdapter = new QuickAdapter<CrownFundingProjectBean>(context, R.layout.item_crowd_tour_projectttt) {
                @Override
                protected void convert(BaseAdapterHelper helper, CrownFundingProjectBean crownFundingProjectBean) {
                    helper.setImageUrl(R.id.iv_pic_link, crownFundingProjectBean.getPicLink())
                            .setText(R.id.tv_name, crownFundingProjectBean.getName())
                            .setText(R.id.tv_tag_name, crownFundingProjectBean.getTags())
                            .setText(R.id.tv_price, "￥" + Commons.SubZero(crownFundingProjectBean.getMinMoney()) + "元");
                    // This view's text is chosen by status: -1, 0, 1 or 2. For any other status
                    // the switch sets nothing, so the view keeps whatever text it already had.
                    TextView tvPayBack = (TextView) helper.getView(R.id.tv_proj_desc);
                    SpannableString spanStringPayBack;
                    ForegroundColorSpan spanPayBack;

                    switch (crownFundingProjectBean.getStatus()) {
                        case -1://准备开始
                            spanStringPayBack = new SpannableString("准备开始");
                            spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            // The span covers the whole string from 0 to its length, so every
                            // character takes the color.
                            spanStringPayBack.setSpan(spanPayBack, 0, spanStringPayBack.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvPayBack.setText(spanStringPayBack);
                            break;

                        case 0://完成百分比
                            // Example: if the formatted percent is "50", text becomes "完成50%". The
                            // span starts at "完成".length(), which is 2, and ends at 5, so only
                            // "50%" is colored.
                            String percent = Commons.moneyFloatFormatAndSubZero(crownFundingProjectBean.getPercent());
                            String text = "完成" + percent + "%";
                            spanStringPayBack = new SpannableString(text);
                            spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            spanStringPayBack.setSpan(spanPayBack, "完成".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvPayBack.setText(spanStringPayBack);
                            break;
                        case 1://众筹结束
                            // Status 1 is set as plain text, with no color span.
                            tvPayBack.setText("众筹结束");
                            break;
                        case 2://众筹成功
                            spanStringPayBack = new SpannableString("众筹成功");
                            spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.orange_fe9402));
                            spanStringPayBack.setSpan(spanPayBack, 0, spanStringPayBack.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvPayBack.setText(spanStringPayBack);
                            break;

                    }

                }
            };
            listview.setAdapter(orderAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CrowdTourDetailActivity.class);
                    // The list has no header views and the footer comes after the rows, so
                    // position here equals the index in list.
                    intent.putExtra("data", list.get(position).getProjectId());
                    context.startActivity(intent);
                }
            });
            // Fills the new adapter from list on the first call only.
            orderAdapter.addAll(list);
        } else {
            // On later calls the adapter's rows are swapped for the current contents of list, and
            // the existing adapter and click listener are kept.
            orderAdapter.replaceAll(list);
        }

    }

    public void onLoginSuccess() {

    }

    public void onLogoutSuccess() {

    }


}
