/*
 * Lists the votes the signed-in user started, read from the Data field of the WebApi response
 * object. onCreateView saves the inflater, inflates the list layout and calls initView, which
 * wires both swipe containers and the footer and sends the first request. onRefresh and onLoad
 * send the same request again after 1000 ms and 2000 ms. One listener checks the two flag fields
 * to stop the right indicator, parses Data into MadeVote objects and binds list through a fresh
 * adapter. Tapping a vote passes three of its values to BusLineDetailMapForInitActivity.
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
import com.brinevia.passenger.bean.MadeVote;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForInitActivity;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserInitiatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * List of MadeVote rows from request 24 for the current user sent as Initiator. Pull-down and
 * load-more reuse the same request. The isRefresh and isLoadMore flags decide which indicators the
 * result stops; either way it replaces list. A tapped row opens the map detail screen.
 */
public class MadeInitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    /**
     * ListView shows this container instead of the list whenever the adapter has no rows, so an
     * empty screen still responds to a pull.
     */
    private SwipeRefreshLayout mEmptyViewContainer;
    /**
     * Hosts listview and calls back into this fragment for both the pull-down refresh and the
     * load-more request.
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
     * The list layout must hold swipeRefreshLayout_listView, swipeRefreshLayout_emptyView,
     * listview, layout_progress and layout_list, because initView looks up all of them.
     */
    final int LAYOUT = R.layout.fragment_list;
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
    UserInitiatorAdapter orderAdapter;

    public static MadeInitFragment newInstance() {

        MadeInitFragment madeInitFragment = new MadeInitFragment();

        return madeInitFragment;
    }

    public MadeInitFragment() {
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

        // Uses the inflater saved in onCreateView, so initView depends on that field being set
        // first.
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
        // list is not emptied before this first request. With both flags false, onSuccess adds the
        // returned votes to whatever list already holds.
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
        // The user id goes under the key Initiator, so the reply holds the votes this user
        // started.
        params.put("Initiator", APPConfig.UserData.getId());

        WebApi.startHttpRequest(context,
                WebApi.ACTION_USER_MADE_INITIATOR, params,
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
                            // Load-more empties list too, so the votes in this response replace
                            // the rows already shown.
                            list.clear();
                            mListViewContainer.setLoading(false);
                            textMore.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        if (responseData.getResult()) {
                            // Keeps its starting value if the body is not a JSON object or has no
                            // Data field. The exception is only printed, and parsing goes on with
                            // that value.
                            String dataString = "";
                            try {
                                JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                                dataString = jsonObject.getString("Data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DebugConfig.Log.v(LOGTAG, responseData.getResponseString());

                            // Data carries the vote array as JSON text, which Gson turns into
                            // MadeVote objects. The null check keeps a null result out of addAll.
                            List<MadeVote> votes = gson.fromJson(dataString, new TypeToken<List<MadeVote>>() {
                            }.getType());

                            if (votes != null) {
                                list.addAll(votes);
                            }

                            DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                            // Each success builds a new adapter over the same list, so the
                            // change notice reaches only that new adapter.
                            setListView();
                            notifiDataSetChanged();

                        } else {
                            // A false result empties the list and rebinds, so ListView shows the
                            // empty view again.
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

    List<MadeVote> list = new ArrayList<MadeVote>();

    void setListView() {
        DebugConfig.Log.v(LOGTAG, "initListView()");

        // A new adapter is built on every call. orderAdapter therefore names the one now bound to
        // listview, which is the one notifiDataSetChanged reaches.
        orderAdapter = new UserInitiatorAdapter(context, list);
        listview.setAdapter(orderAdapter);
        // Installed again with each adapter. The listener reads list at tap time, so it always
        // sees the rows of the latest response.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the footer row has no vote behind it
                if (position >= list.size()) {
                    return;
                }

                // Past the guard, position indexes list directly. For example, with 4 votes, taps
                // on rows 0 to 3 reach here, while position 4 is the footer and has already
                // returned.
                Intent intent = new Intent(context,
                        BusLineDetailMapForInitActivity.class);
                // The detail screen receives the id, time and vote count under data_1, data_2 and
                // data_3, in that order.
                intent.putExtra("data_1", list.get(position).getId());
                intent.putExtra("data_2", list.get(position).getTime());
                intent.putExtra("data_3", list.get(position).getVoteCount());
                context.startActivity(intent);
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
