/*
 * Lists one user's orders for a single status and opens the matching detail screen when a row is
 * tapped. The status comes from the Bundle that newInstance builds and onCreate reads. It is sent
 * with each request and chooses both the adapter and the detail activity. runHttpRequest is the
 * only path to the server: it runs when the view is built, after pull-to-refresh, and after the
 * load-more footer fires. The isRefresh and isLoadMore flags tell its callbacks which spinner to
 * stop. Two swipe layouts share this fragment as their refresh listener, one around the list and
 * one around the empty view.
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

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserOrder;
import com.brinevia.passenger.ui.activites.OrderDetailActivity;
import com.brinevia.passenger.ui.activites.OrderDetailCancelActivity;
import com.brinevia.passenger.ui.activites.OrderDetailRepayActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

    final int LAYOUT = R.layout.fragment_list;
    View view;

    private SwipeRefreshLayout mEmptyViewContainer;
    private RefreshLayout mListViewContainer;
    ListView listview;
    UserOrderAdapter orderAdapter;
    /**
     * Set just before a refresh request goes out and cleared in either callback, so the callback
     * knows to stop both swipe spinners.
     */
    boolean isRefresh = false;
    /**
     * Set as soon as onLoad fires, two seconds before its request. While it is true the footer
     * shows the progress bar instead of the more text.
     */
    boolean isLoadMore = false;
    LayoutInflater inflater;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;

    /**
     * Status codes passed to newInstance and sent as the status parameter; each one picks a detail
     * activity in setListView.
     */
    public static final int ORDER_STATE_BUY = 0;
    public static final int ORDER_STATE_RETURN = 1;
    public static final int ORDER_STATE_PAY = 2;

    /**
     * Backing rows for the adapter. Both success paths clear it before adding, so it holds only
     * the latest response.
     */
    List<UserOrder> list = new ArrayList<>();

    int orderstate;
    public static OrderListFragment newInstance(int order_state) {
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("data",order_state);
        orderListFragment.setArguments(args);
        return orderListFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. A fragment built without newInstance has no arguments,
        // getArguments() returns null, and this call throws.
        orderstate = getArguments().getInt("data");
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(LAYOUT, null);
        initView();
        return view;
    }

    void initView(){
        mListViewContainer = (RefreshLayout)view. findViewById(R.id.swipeRefreshLayout_listView);
        mEmptyViewContainer = (SwipeRefreshLayout)view. findViewById(R.id.swipeRefreshLayout_emptyView);
        listview = (ListView)view.findViewById(R.id.listview);
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        textMore = (TextView)footerLayout. findViewById(R.id.text_more);
        progressBar = (ProgressBar)footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mListViewContainer.setOnLoadListener(this);
        // The footer is one extra row after the orders, which is why the item click listener
        // ignores positions past the end of the list.
        listview.addFooterView(footerLayout);
        mListViewContainer.setChildView(listview);
        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);
        // When the adapter has no rows, the ListView hides itself and shows this second swipe
        // layout, so an empty list can still be pulled to refresh.
        listview.setEmptyView(mEmptyViewContainer);

        initLoadingView();
        // show the list in place of the progress layout after a fixed delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs three seconds after the view is built, whether or not the first request has
                // answered.
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        },3000);
    }

    private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.yellow_ff4d02, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set inside the delayed task, so it is true only once this refresh's
                // request is actually being made.
                isRefresh = true;
                runHttpRequest();
            }
        },1000);
    }

    @Override
    public void onLoad() {
        isLoadMore = true;
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // After the two-second delay the same page-0 request runs again; on success the list is
        // cleared and refilled from the response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runHttpRequest();
            }
        },2000);
    }

    void initLoadingView(){
        runHttpRequest();
    }

    private void runHttpRequest(){
        // Without a known user there is no user id to send, so the host activity is closed instead
        // of making a request.
        if(!APPConfig.getUserMsg(context)){
            DebugConfig.Log.v(LOGTAG,"getUserMsg");
            getActivity().finish();
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("userid", APPConfig.UserData.getId());
        params.put("status",""+orderstate);
        // Every request asks for the first page of at most ten orders.
        params.put("page","0");
        params.put("limit","10");
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if(isRefresh){
                    // Refresh drops the old rows before adding the new ones, as load-more does below.
                    list.clear();
                    isRefresh = false;
                    mListViewContainer.setRefreshing(false);
                    mEmptyViewContainer.setRefreshing(false);
                }
                if(isLoadMore){
                    isLoadMore = false;
                    list.clear();
                    mListViewContainer.setLoading(false);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // A false result still empties the list and rebuilds the adapter, so the empty
                // view appears.
                if(responseData.getResult()){
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    // The response string is parsed as a JSON array of UserOrder; a null parse
                    // adds nothing.
                    List<UserOrder> orders = gson.fromJson(responseData.getResponseString(), new TypeToken<List<UserOrder>>(){}.getType());
                    if(orders != null)
                        list.addAll(orders);
                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                    setListView();
                    notifiDataSetChanged();
                }else {
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+responseData.getErrorCode()+" errormsg:"+responseData.getErrorMsg());
                }
            }

            // A transport error only stops the spinners, and the rows from the last success stay
            // on screen.
            @Override
            public void onError(int statusCode, String errorMsg) {
                if(isRefresh){
                    isRefresh = false;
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

    /**
     * Each call builds a new adapter over the same list and sets the click listener again.
     */
    void setListView(){
        DebugConfig.Log.v(LOGTAG, "initListView()");
        orderAdapter = new UserOrderAdapter(context,list,orderstate);
        listview.setAdapter(orderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                // The footer row after the list has no order behind it.
                if(position >= list.size()){
                    return;
                }
                // Example: in a fragment made with ORDER_STATE_RETURN, tapping row 3 opens
                // OrderDetailCancelActivity with that order's number under "data". Any other
                // status value opens nothing.
                switch (orderstate){
                    case ORDER_STATE_BUY:
                        Intent intent1  = new Intent(context,OrderDetailRepayActivity.class);
                        intent1.putExtra("data",list.get(position).getOrderNo());
                        startActivity(intent1);
                        break;
                    case ORDER_STATE_RETURN:
                        Intent intent3  = new Intent(context,OrderDetailCancelActivity.class);
                        intent3.putExtra("data",list.get(position).getOrderNo());
                        startActivity(intent3);
                        break;
                    case ORDER_STATE_PAY:
                        Intent intent2  = new Intent(context,OrderDetailActivity.class);
                        intent2.putExtra("data",list.get(position).getOrderNo());
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    /**
     * orderAdapter stays null until a successful response has called setListView, hence the check.
     */
    void notifiDataSetChanged(){
        if(orderAdapter!=null){
            orderAdapter.notifyDataSetChanged();
        }
    }

}
