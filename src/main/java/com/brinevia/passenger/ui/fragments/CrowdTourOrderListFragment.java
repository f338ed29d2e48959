/*
 * Loads the signed-in user's crowdfunding tour orders and shows them as cards in a pull-to-refresh
 * list with a load-more footer, each card having an expandable detail panel plus share and pay
 * actions. Building the view wires both swipe containers to this fragment and fires the first
 * request. A refresh or load-more sets a flag and calls runHttpRequest after a delay; the response
 * callback reads those flags to clear the shared list and stop the matching indicator. Every
 * successful response rebuilds the adapter from the shared list through setListView. Each request
 * sends the same page and limit values, so load-more replaces the list rather than appending to
 * it.
 */
package com.brinevia.passenger.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adapterhelp.BaseAdapterHelper;
import com.adapterhelp.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdTourMyOrderBean;
import com.brinevia.passenger.ui.activites.CrowdPayActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.Commons;
import com.brinevia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the refresh listener for both swipe containers and as the load listener for the list
 * container, so every pull or scroll-to-end ends up in runHttpRequest.
 */
public class CrowdTourOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    final int LAYOUT = R.layout.fragment_list;

    /**
     * Takes no arguments and sets no bundle, so the fragment depends only on the stored user data
     * that runHttpRequest checks.
     */
    public static CrowdTourOrderListFragment newInstance() {
        CrowdTourOrderListFragment fragment = new CrowdTourOrderListFragment();
        return fragment;
    }

    View view;
    ListView listview;
    LayoutInflater inflater;
    private View footerLayout;
    /**
     * Wraps the list and reports when the user reaches the end, which triggers onLoad.
     */
    private RefreshLayout mListViewContainer;
    /**
     * Set as the ListView's empty view, so a pull-to-refresh still works when there are no orders
     * to show.
     */
    private SwipeRefreshLayout mEmptyViewContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because initView inflates the footer with it after this method returns.
        this.inflater=inflater;
        view = inflater.inflate(R.layout.fragment_list, null);
        initView();
        return view;
    }

    /**
     * The footer is attached before setListView later calls setAdapter, and the first request
     * starts only after every container and listener is wired. The 3-second timer swaps the
     * progress layout for the list layout whether or not the request has answered by then.
     */
    void initView(){
        mListViewContainer = (RefreshLayout)view.findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout_emptyView);
        listview = (ListView)view.findViewById(R.id.listview);
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        mListViewContainer.setOnLoadListener(this);
        // ListView expects footers to be added before its adapter is set, which holds because the
        // adapter is only set in the response callback.
        listview.addFooterView(footerLayout);
        mListViewContainer.setChildView(listview);
        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);
        listview.setEmptyView(mEmptyViewContainer);
        initLoadingView();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        }, 3000);
    }


    /**
     * Both containers get the same listener and colours, so a pull on either one goes to
     * onRefresh.
     */
    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.yellow_ff4d02,
                android.R.color.holo_orange_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
    }

    /**
     * Set before a request and read and reset in its callbacks; they tell the callback which
     * indicator to stop and whether to clear the list first.
     */
    boolean isRefresh=false;
    boolean isLoadMore=false;
    @Override
    public void onRefresh() {
        // The flag is set inside the delayed runnable, so isRefresh stays false during the
        // 1-second delay and only turns true just before the request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh=true;
                runHttpRequest();
            }
        }, 1000);
    }
    private TextView textMore;
    private ProgressBar progressBar;
    @Override
    public void onLoad() {
        // Unlike refresh, the flag and footer change happen at once; the footer text hides behind
        // the progress bar until a callback restores it after the 2-second delayed request.
        isLoadMore=true;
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
     * Empties the shared list before the first request, since that response is appended without
     * the refresh or load-more clearing.
     */
    void initLoadingView() {
        list.clear();
        runHttpRequest();
    }

    /**
     * Shared between the request callbacks, which fill it, and setListView, which hands its
     * contents to a new adapter.
     */
    List<CrowdTourMyOrderBean> list=new ArrayList<CrowdTourMyOrderBean>();

    private void runHttpRequest() {
        // Without stored user data the hosting activity is closed and no request is sent.
        if (!APPConfig.getUserMsg(context)) {
            DebugConfig.Log.v(LOGTAG, "getUserMsg");
            getActivity().finish();
            return;
        }
        // If building the JSON throws, the request still goes out with this initial value.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", APPConfig.UserData.getId());
            jsonObject.put("page", 1);
            jsonObject.put("limit", -1);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_ORDER_LIST, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A refresh or a load-more clears the list before new rows are added; the first
                // load adds to the empty list.
                if (isRefresh) {
                    list.clear();
                    isRefresh = false;
                    mListViewContainer.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                }
                // Load-more also clears the list, so after it the list holds only the rows of the
                // latest response.
                if (isLoadMore) {
                    isLoadMore = false;
                    list.clear();
                    mListViewContainer.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // data setup
                if (responseData.getResult()) {

                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    // On a true result the response string is parsed as a JSON array of orders.
                    List<CrowdTourMyOrderBean> orders = gson.fromJson(responseData.getResponseString(), new TypeToken<List<CrowdTourMyOrderBean>>() {
                    }.getType());
                    // Guards against a null parse result, leaving the list unchanged instead of
                    // failing.
                    if (orders != null)
                        list.addAll(orders);
                    DebugConfig.Log.v(LOGTAG,"List:"+list.toString());
                    setListView();
                    notifiDataSetChanged();
                } else {
                    // A false result empties the list and rebuilds the adapter, so the empty view
                    // with its own refresh appears.
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // A network error stops the indicators and restores the footer but leaves the
                // current rows in place.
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
     * Replaced with a new instance on each setListView call.
     */
    QuickAdapter<CrowdTourMyOrderBean> orderAdapter;
    void setListView() {
        DebugConfig.Log.v(LOGTAG, "initListView()");
        // Holds the expanded state of each row by list position, outside the recycled row views;
        // it is rebuilt with every position false, so each reload collapses every detail panel.
        final SparseArray<Boolean> checkStateMap = new SparseArray<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++)
            checkStateMap.put(i, false);
        orderAdapter = new QuickAdapter<CrowdTourMyOrderBean>(context, R.layout.item_crowd_tour_order_detail) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CrowdTourMyOrderBean item) {
                // The percent is cut to an int, so 87.9 shows as "87%".
                helper.setImageUrl(R.id.iv_pic_link, item.getPicLink())
                        .setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_remark, item.getRemark())
                        .setText(R.id.tv_status_name, "" + item.getProjectStatusName())
                        .setText(R.id.tv_percent, (int) item.getPercent() + "%")
                        .setText(R.id.tv_current_money, "￥" + item.getCurrentTotalMoney())
                        .setText(R.id.tv_target_money, "目标金额￥" + item.getMoney())
                        .setText(R.id.tv_daydiff, "" + item.getDateDiff())
                        .setText(R.id.tv_reback, Html.fromHtml(item.getItemDesc()));

                // Status 0 shows the day counter; statuses 1 and 2 show the finished label; any
                // other value leaves the visibility a recycled row already had.
                switch (item.getProjectStatus()) {
                    case 0:
                        helper.setVisible(R.id.tv_daydiff, true);
                        helper.setVisible(R.id.tv_day, true);
                        helper.setVisible(R.id.tv_day_desc, true);
                        helper.setVisible(R.id.tv_crowd_finish, false);
                        break;
                    case 1:
                        helper.setVisible(R.id.tv_daydiff, false);
                        helper.setVisible(R.id.tv_day, false);
                        helper.setVisible(R.id.tv_day_desc, false);
                        helper.setVisible(R.id.tv_crowd_finish, true);
                        break;
                    case 2:
                        helper.setVisible(R.id.tv_daydiff, false);
                        helper.setVisible(R.id.tv_day, false);
                        helper.setVisible(R.id.tv_day_desc, false);
                        helper.setVisible(R.id.tv_crowd_finish, true);
                        break;
                }
                // A non-positive day difference overrides the status, so an item with status 0 and
                // a dateDiff of 0 still shows the finished label.
                if (item.getDateDiff() <= 0) {
                    helper.setVisible(R.id.tv_daydiff, false);
                    helper.setVisible(R.id.tv_day, false);
                    helper.setVisible(R.id.tv_day_desc, false);
                    helper.setVisible(R.id.tv_crowd_finish, true);
                }


                // Order status 1 shows the pay button and hides the detail toggle, status 2 does
                // the reverse, and other values leave the recycled row's settings.
                switch (item.getOrderStatus()) {
                    case 1:
                        helper.setVisible(R.id.layout_gopay, true).setVisible(R.id.layout_toggle, false);
                        break;
                    case 2:
                        helper.setVisible(R.id.layout_gopay, false).setVisible(R.id.layout_toggle, true);
                        break;
                }

                helper.setText(R.id.tv_order_number, item.getOrderNo())
                        .setText(R.id.tv_order_time, DateUtils.convertDateAndTime(item.getOrderCreateTime()))
                        .setText(R.id.tv_pay_type, item.getPayType())
                        .setText(R.id.tv_pay_money, Commons.SubZero(item.getTotalFee()))
                        .setText(R.id.tv_user_name, item.getContact())
                        .setText(R.id.tv_phone_number, item.getPhone())
                        .setText(R.id.tv_start_day, DateUtils.convertDate(item.getStartDate())+"(众筹成功后等待客服联系)");


                // detail order
                final LinearLayout layoutDetail = helper.getView(R.id.layout_order_detail);
                RelativeLayout layoutToggle = helper.getView(R.id.layout_toggle);

                final ToggleButton tb = helper.getView(R.id.tb_expand_colapse);
                // Animations are loaded on each bind, so every row gets its own instances and
                // listener bound to its own detail layout.
                final Animation slidedown = AnimationUtils.loadAnimation(context, R.anim.slide_down_crowd);
                final Animation slideup = AnimationUtils.loadAnimation(context, R.anim.slide_up_crowd);
                final TextView tvDetailView=helper.getView(R.id.tv_detail_view);
                // Collapsing sets the panel INVISIBLE at once so it keeps its space during the
                // slide-up; only when the animation ends does GONE remove that space.
                slideup.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutDetail.setVisibility(View.GONE);
                        layoutDetail.clearAnimation();
                    }
                });

                // Tapping the toggle row flips the button and records the new state by position;
                // the setChecked call fires the checked-change listener below, which runs the
                // animation.
                layoutToggle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tb.isChecked()) {
                            tvDetailView.setText("详情展开");
                            tb.setChecked(false);
                            checkStateMap.put(helper.getPosition(), false);
                        } else {
                            tvDetailView.setText("详情收起");
                            tb.setChecked(true);
                            checkStateMap.put(helper.getPosition(), true);
                        }
                    }
                });

                // Runs whenever the checked state changes, whether from a tap or from the restore
                // below, and picks the slide-down or slide-up by the new state.
                tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (tb.isChecked()) {
                            layoutDetail.startAnimation(slidedown);
                            layoutDetail.setVisibility(View.VISIBLE);
                        } else {
                            layoutDetail.startAnimation(slideup);
                            layoutDetail.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // Restores the stored state for this position; because the listener is already
                // attached, a recycled button whose state differs will play the matching animation
                // as the row binds.
                tb.setChecked(checkStateMap.get(helper.getPosition()));
                if (tb.isChecked()) {
                    tvDetailView.setText("详情收起");
                } else {
                    tvDetailView.setText("详情展开");
                }


                // The share action opens a dialog tied to this row's order.
                helper.setOnClickListener(R.id.layout_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialogForShare(item);
                    }
                });
                // The pay action passes the order number and total fee to the payment screen.
                helper.setOnClickListener(R.id.layout_gopay, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startPay(item.getOrderNo(), item.getTotalFee());
                    }
                });


            }
        };
        // A fresh adapter is set on every rebuild, so scroll position and row views start over.
        listview.setAdapter(orderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The adapter is given the list's current contents after it is attached to the ListView.
        orderAdapter.addAll(list);
    }


    /**
     * Offers two share buttons; both cancel the dialog before sharing, the first with isTimeline
     * true and the second with false.
     */
    void showDialogForShare(final CrowdTourMyOrderBean item){
        final Dialog dialog = new Dialog(context,  R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_weixinshare);
        dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(item, true);
            }
        });
        dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(item, false);
            }
        });
        dialog.show();
    }

    /**
     * The shared link is a fixed base address with the project id appended, and the title and text
     * come from the order's share fields.
     */
    void shareToWX(CrowdTourMyOrderBean item, boolean isTimeline){
        WXShare.ashareToWX(context, item.getShareRemarkTitle(), item.getShareRemarkContent(), isTimeline, "http://share.example/Crowdfunding/tourinfo/id/" + item.getProjectId());
    }

    /**
     * The payment screen gets the order number under "data_1" as a String and the amount under
     * "data_2" as a float, so the receiver must read those keys with the same types.
     */
    void startPay(String orderNo, float totalMoney) {

        Intent intent = new Intent(context, CrowdPayActivity.class);
        intent.putExtra("data_1", orderNo);
        intent.putExtra("data_2", totalMoney);
        startActivity(intent);
    }


    /**
     * Skips the call when no adapter has been built yet.
     */
    void notifiDataSetChanged() {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

}
