/*
 * Shows the signed-in user's crowdfunding bus orders in a pull-to-refresh list with a load-more
 * footer. When the view is created, initView wires the two swipe containers and the footer, then
 * initLoadingView starts the first fetch. runHttpRequest posts the user id; its callback uses the
 * isRefresh and isLoadMore flags to decide which spinners to stop and whether to clear the shared
 * list before adding the parsed orders. setListView then builds a new adapter that binds each
 * order's project, reward item and order fields, and keeps a per-position expanded state. Each row
 * can open a two-button share dialog or, for order status 1, open the payment screen.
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
import com.brinevia.passenger.bean.CrowdBusMyOrderBean;
import com.brinevia.passenger.ui.activites.CrowdPayActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.Commons;
import com.brinevia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both listener interfaces, so this one instance handles pulls on both swipe containers
 * and load-more on the RefreshLayout.
 */
public class CrowdBusOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{
    /**
     * The layout must contain the ids looked up in initView, plus layout_progress and layout_list,
     * which the delayed runnable toggles.
     */
    final int LAYOUT = R.layout.fragment_list;
    View view;
    private SwipeRefreshLayout mEmptyViewContainer;
    private RefreshLayout mListViewContainer;
    ListView listview;
    QuickAdapter<CrowdBusMyOrderBean> orderAdapter;
    private View footerLayout;
    LayoutInflater inflater;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Set before a request goes out, then read and cleared in both callbacks to decide which
     * spinner to stop.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;
    /**
     * No arguments bundle is attached, so the fragment needs no state to be recreated.
     */
    public static CrowdBusOrderListFragment newInstance() {

        CrowdBusOrderListFragment fragment = new CrowdBusOrderListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because initView inflates the footer with it after onCreateView has passed it in.
        this.inflater = inflater;
        // The root is kept in a field so that initView and the delayed runnable can look up
        // children through it.
        view = inflater.inflate(LAYOUT,null);
        initView();
        return view;
    }

    void initView(){
        mListViewContainer = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
        listview = (ListView) view.findViewById(R.id.listview);
        footerLayout = inflater.inflate(R.layout.listview_footer,null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mListViewContainer.setOnLoadListener(this);
        // The footer is added here, before setListView ever calls setAdapter on this list.
        listview.addFooterView(footerLayout);
        mListViewContainer.setChildView(listview);

        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);
        // While the adapter is empty, the list is hidden and the empty container is shown, so a
        // pull works in both states.
        listview.setEmptyView(mEmptyViewContainer);
        initLoadingView();
        // After 3000 ms the progress layout is swapped for the list, whether or not the first
        // request has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);

            }
        },3000);
    }
    /**
     * Both containers get this fragment as their refresh listener and the same four spinner
     * colours.
     */
    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.yellow_ff4d02,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {

        // isRefresh is set only when the 1 s delay ends, just before the request. Several pulls
        // within that window each post their own request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                runHttpRequest();
            }
        },1000);

    }
    @Override
    public void onLoad() {

        // The flag is set at once, but the request waits 2 s. The footer shows the progress bar
        // instead of its text until a callback swaps them back.
        isLoadMore = true;
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runHttpRequest();
            }
        },2000);



    }

    void initLoadingView(){
        // Empties the shared list before the first fetch, so a fresh view never shows rows from an
        // earlier one.
        list.clear();
        runHttpRequest();
    }

    /**
     * Shared by every request callback and read by setListView to size the expand-state map and
     * fill the adapter.
     */
    List<CrowdBusMyOrderBean> list = new ArrayList<>();
    private void runHttpRequest() {

        // Without stored user data, no request is made and the host activity is finished. The
        // flags and spinners are left as they are.
        if(!APPConfig.getUserMsg(context)){
            DebugConfig.Log.v(LOGTAG, "getUserMsg");

            getActivity().finish();
            return;
        }
        String json = "";

        // If building the JSON throws, the stack trace is printed and the request is still sent
        // with whatever json holds.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", APPConfig.UserData.getId());
            // Every call sends page 1 and limit -1, so the first load, refresh and load-more all
            // post the same body.
            jsonObject.put("page", 1);
            jsonObject.put("limit",-1);
            json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_ORDER_LIST, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if(isRefresh){
                    // A refresh empties the list before new rows are appended, as a load-more does
                    // below.
                    list.clear();
                    isRefresh =false;
                    mListViewContainer.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                }
                // Load-more also clears the list, so its result replaces the rows instead of being
                // appended after them.
                if(isLoadMore){
                    isLoadMore = false;
                    list.clear();
                    mListViewContainer.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    // The response string is parsed as a JSON array of orders. Gson returns null
                    // for a literal null body, hence the guard before addAll.
                    List<CrowdBusMyOrderBean> orders = gson.fromJson(responseData.getResponseString(), new TypeToken<List<CrowdBusMyOrderBean>>(){}.getType());
                    if (orders != null)
                        list.addAll(orders);
                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());

                    // A new adapter is built from the list on every successful response. The
                    // notify call afterwards acts on that new adapter.
                    setListView();
                    notifiDataSetChanged();
                } else {
                    // On a failed result the list is emptied and rebound, so the empty view takes
                    // over.
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }


            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // Errors only reset the flags and spinners. The list and adapter keep the rows
                // from the last success.
                if(isRefresh){
                    isRefresh =false;
                    mListViewContainer.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                }
                if(isLoadMore){
                    isLoadMore = false;
                    mListViewContainer.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    void setListView(){
        DebugConfig.Log.v(LOGTAG, "initListView()");

        // Every position starts collapsed. The map is captured by this adapter only, so expanded
        // rows collapse again each time setListView runs.
        final SparseArray<Boolean> checkStateMap = new SparseArray<Boolean>(list.size());
        for(int i=0;i<list.size();i++){
            checkStateMap.put(i,false);
        }

        orderAdapter = new QuickAdapter<CrowdBusMyOrderBean>(context, R.layout.item_crowd_bus_order_detail) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CrowdBusMyOrderBean item) {
                // Html.fromHtml treats the inserted newline as plain whitespace, so the item and
                // fulfilment descriptions run together on one line unless they contain their own
                // markup.
                helper.setText(R.id.tv_name,item.getProject().getName()).
                        setText(R.id.tv_remark, item.getProject().getRemark()).
                        setText(R.id.tv_status_name, "" + item.getProject().getStatusName()).
                        setText(R.id.tv_percent,item.getProject().getPercent()+"%").
                        setText(R.id.tv_current_money,item.getProject().getCurrentTotalCount()+"人").
                        setText(R.id.tv_target_money,"目标人数"+item.getProject().getCount()+"人").
                        setText(R.id.tv_daydiff,""+item.getProject().getDateDiff()).
                        setText(R.id.tv_reback,item.getItem().getItemTitle()).
                        setText(R.id.tv_reback_desc,Html.fromHtml(item.getItem().getItemDesc()+" \n"+item.getItem().getFulfillDesc())).
                        setText(R.id.tv_project_order,"订单号 "+item.getOrder().getOrderNo())
                ;
                // Status 0 gets a green badge with the day countdown shown. Statuses 1 and 2 hide
                // the countdown and show the finish label with a gray or orange badge. Rows with
                // any other status keep what the recycled view last had.
                switch (item.getProject().getStatus()){
                    case 0:
                        helper.setTextBackbroundRes(R.id.tv_status_name,R.mipmap.icon_t_tips_process);
                        helper.setTextColor(R.id.tv_status_name,context.getResources().getColor(R.color.bus_green));
                        helper.setVisible(R.id.tv_daydiff,true);
                        helper.setVisible(R.id.tv_day,true);
                        helper.setVisible(R.id.tv_day_desc,true);
                        helper.setVisible(R.id.tv_crowd_finish,false);


                        break;
                    case 1:
                        helper.setTextBackbroundRes(R.id.tv_status_name,R.mipmap.icon_t_tips_end);
                        helper.setTextColor(R.id.tv_status_name,context.getResources().getColor(R.color.gray_959595));
                        helper.setVisible(R.id.tv_daydiff,false);
                        helper.setVisible(R.id.tv_day,false);
                        helper.setVisible(R.id.tv_day_desc,false);
                        helper.setVisible(R.id.tv_crowd_finish,true);

                        break;
                    case 2:
                        helper.setTextBackbroundRes(R.id.tv_status_name,R.mipmap.icon_t_tips_ok);
                        helper.setTextColor(R.id.tv_status_name,context.getResources().getColor(R.color.yellow_ff4d02));
                        helper.setVisible(R.id.tv_daydiff,false);
                        helper.setVisible(R.id.tv_day,false);
                        helper.setVisible(R.id.tv_day_desc,false);
                        helper.setVisible(R.id.tv_crowd_finish,true);

                        break;
                }
                // Runs after the switch and overrides it. For example, status 0 with dateDiff 0
                // still gets the gray badge and loses its countdown.
                if(item.getProject().getDateDiff()<=0){
                    helper.setTextBackbroundRes(R.id.tv_status_name,R.mipmap.icon_t_tips_end);
                    helper.setTextColor(R.id.tv_status_name,context.getResources().getColor(R.color.gray_959595));
                    helper.setVisible(R.id.tv_daydiff,false);
                    helper.setVisible(R.id.tv_day,false);
                    helper.setVisible(R.id.tv_day_desc,false);
                    helper.setVisible(R.id.tv_crowd_finish,true);
                }

                // Order status 1 shows the pay button and hides the detail toggle. Status 2 does
                // the reverse, and other values leave both as the recycled row had them.
                switch (item.getOrder().getStatus()){
                    case 1:
                        helper.setVisible(R.id.layout_gopay,true).setVisible(R.id.layout_toggle,false);
                        break;
                    case 2:
                        helper.setVisible(R.id.layout_gopay,false).setVisible(R.id.layout_toggle,true);
                        break;
                }

                helper.setText(R.id.tv_order_number, item.getOrder().getOrderNo()).
                setText(R.id.tv_order_time, DateUtils.convertDateAndTime(item.getOrder().getPayTime())).
                setText(R.id.tv_pay_type, item.getOrder().getPayType()).
                setText(R.id.tv_pay_money, Commons.SubZero(item.getOrder().getTotalMoney())).
                setText(R.id.tv_user_name, item.getOrder().getContact()).
                setText(R.id.tv_phone_number, item.getOrder().getPhone());


                final LinearLayout layoutDetail = helper.getView(R.id.layout_order_detail);
                RelativeLayout layoutToggle = helper.getView(R.id.layout_toggle);
                final ToggleButton tb = helper.getView(R.id.tb_expand_colapse);

                // Both animations are loaded again on every bind, so each row's listeners refer to
                // their own instances.
                final Animation slidedown = AnimationUtils.loadAnimation(context,R.anim.slide_down_crowd);
                final Animation slideup = AnimationUtils.loadAnimation(context,R.anim.slide_up_crowd);

                final TextView tvDetailView = helper.getView(R.id.tv_detail_view);
                // The checked-change listener sets the view INVISIBLE while it slides up, so it
                // keeps its space during the animation. It collapses to GONE only when the
                // animation ends.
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

                // Tapping the row area flips the toggle, updates the label and records the new
                // state under this row's position. setChecked then fires the listener below, which
                // plays the animation.
                layoutToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tb.isChecked()){
                            tvDetailView.setText("详情展开");
                            tb.setChecked(false);
                            checkStateMap.put(helper.getPosition(), false);
                        }else {
                            tvDetailView.setText("详情收起");
                            tb.setChecked(true);
                            checkStateMap.put(helper.getPosition(), true);
                        }
                    }
                });
                // Registered before the restore below. Because CompoundButton only fires on a real
                // change, rebinding a recycled view whose toggle state differs from this
                // position's state also plays the slide animation.
                tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(tb.isChecked()){
                            layoutDetail.startAnimation(slidedown);
                            layoutDetail.setVisibility(View.VISIBLE);

                        }else {
                            layoutDetail.startAnimation(slideup);
                            layoutDetail.setVisibility(View.INVISIBLE);

                        }
                    }
                });

                // Restores this position's state instead of the recycled view's, and sets the
                // label to match.
                tb.setChecked(checkStateMap.get(helper.getPosition()));
                if (tb.isChecked()) {
                    tvDetailView.setText("详情收起");
                } else {
                    tvDetailView.setText("详情展开");
                }
                // Each bind replaces the click listener, so the dialog always receives this row's
                // item.
                helper.setOnClickListener(R.id.layout_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogForShare(item);
                    }
                });

                helper.setOnClickListener(R.id.layout_gopay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's order number and total amount to the payment screen.
                        startPay(item.getOrder().getOrderNo(), item.getOrder().getTotalMoney());
                    }
                });

            }
        };
        // Replaces any earlier adapter, together with the expand-state map it captured.
        listview.setAdapter(orderAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        orderAdapter.addAll(list);

    }
    /**
     * Each button cancels the dialog before sharing. btn_share_1 shares to the timeline and
     * btn_share_2 does not.
     */
    void showDialogForShare(final CrowdBusMyOrderBean item){
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_weixinshare);
        dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(item,true);
            }
        });
        dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(item,false);
            }
        });

        dialog.show();

    }

    void shareToWX(CrowdBusMyOrderBean item,boolean isTimeline){
        // The title and content come from the project. The share link is built from the line's
        // schedule id and time.
        WXShare.ashareToWX(context,item.getProject().getShareRemarkTitle(),item.getProject().getShareRemarkContent(),isTimeline,
                "http://share.example/Crowdfunding/businfo/schplantid/"+item.getLine().getSchPlantId()+"/time/"+item.getLine().getTime()
        );
    }
    /**
     * The extras go under data_1 as a String and data_2 as a float, so CrowdPayActivity must read
     * them with those keys and types.
     */
    void  startPay(String orderNo,float totalMoney){

        Intent intent = new Intent(context,CrowdPayActivity.class);
        intent.putExtra("data_1",orderNo);
        intent.putExtra("data_2", totalMoney);
        startActivity(intent);
    }

    void notifiDataSetChanged(){
        // The adapter exists only after the first setListView, so calls made before then are
        // skipped.
        if(orderAdapter!=null){
            orderAdapter.notifyDataSetChanged();
        }


    }
}
