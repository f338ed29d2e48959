/*
 * Shows the signed-in user's made votes in a pull-to-refresh list with a load-more footer, and
 * opens a map detail screen when a row's click callback fires. onCreateView inflates the layout,
 * and initView wires both swipe containers and the footer, then sends the first request.
 * Pull-to-refresh and load-more each reach runHttpRequest after a delay, setting isRefresh or
 * isLoadMore so the response callbacks know which indicator to stop. Every successful response
 * rebuilds the adapter over the one shared list field, which holds all displayed rows.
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
import com.brinevia.passenger.ui.activites.BusLineDetailMapForVoteActivity;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserVoteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MadeVoteFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * The ListView shows this container as its empty view, so pull-to-refresh still works when
     * there are no rows.
     */
    private SwipeRefreshLayout mEmptyViewContainer;
    private RefreshLayout mListViewContainer;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;

    ListView listview;

    LayoutInflater inflater;

    View view;

    final int LAYOUT = R.layout.fragment_list;

    /**
     * These mark which gesture started the pending request, and onSuccess and onError read them to
     * stop the matching indicator. isRefresh is set only when the delayed request starts, while
     * isLoadMore is set at once.
     */
    boolean isRefresh = false;
    boolean isLoadMore = false;

    /**
     * Each adapter built in setListView is given this list, and the row click listener reads it at
     * click time, so it must stay in step with what is drawn.
     */
    List<MadeVote> list = new ArrayList<MadeVote>();
    UserVoteAdapter orderAdapter;

    public static MadeVoteFragment newInstance() {
        MadeVoteFragment madeVoteFragment = new MadeVoteFragment();
        return madeVoteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // With a null root, the layout params declared on the layout's root element are not
        // applied against container.
        view = inflater.inflate(LAYOUT, null);

        initView();

        return view;
    }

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
        // The footer is added here, before setListView first sets an adapter, which older Android
        // releases require.
        listview.addFooterView(footerLayout);
        mListViewContainer.setChildView(listview);
        onCreateSwipeToRefresh(mListViewContainer);
        onCreateSwipeToRefresh(mEmptyViewContainer);

        listview.setEmptyView(mEmptyViewContainer);

        // This first request sets neither flag, so onSuccess does not clear the list and the rows
        // are appended to whatever it already holds.
        initLoadingView();

        // Swap the loading indicator for the list after a fixed delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This reveals the list three seconds after setup, whether or not the first
                // request has returned.
                view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
                view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
            }
        }, 3 * 1000);
    }

    private void onCreateSwipeToRefresh(SwipeRefreshLayout mSwipeRefreshLayout) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // These four colors are cycled by the refresh spinner.
        mSwipeRefreshLayout.setColorScheme(R.color.yellow_ff4d02,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
    }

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
        runHttpRequest();
    }

    private void runHttpRequest() {
        // When getUserMsg returns false, the host activity is finished and no request is sent.
        if (!APPConfig.getUserMsg(context)) {
            DebugConfig.Log.v(LOGTAG, "getUserMsg");
            getActivity().finish();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The user id under "voter" is the only parameter, so every request asks for the same
        // result set.
        params.put("voter", APPConfig.UserData.getId());

        WebApi.startHttpRequest(context, WebApi.ACTION_USER_MADE_VOTE, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (isRefresh) {
                    // A refresh drops old rows, and so does a load-more below.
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

                // On a false result, the else branch empties the list and rebinds it, which brings
                // up the empty view.
                if (responseData.getResult()) {

                    String voteString = "";
                    try {
                        // The rows sit under the "Data" key of the response object. If parsing
                        // fails, voteString keeps its initial value and votes is null-checked before
                        // appending.
                        JSONObject data = new JSONObject(responseData.getResponseString());
                        voteString = data.getString("Data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());

                    // Gson returns null for an empty string, so when the "Data" lookup fails and
                    // voteString stays "", nothing is appended.
                    List<MadeVote> votes = gson.fromJson(voteString, new TypeToken<List<MadeVote>>() {
                    }.getType());
                    if(votes != null)
                        list.addAll(votes);

                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());

                    // setListView builds a fresh adapter over list for every response.
                    setListView();
                    notifiDataSetChanged();
                } else {
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:"
                            + responseData.getErrorMsg());
                }
            }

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
     * Each call replaces the adapter and both listeners, keeping the item click handler empty and
     * routing row taps through the adapter's own callback.
     */
    void setListView() {
        DebugConfig.Log.v(LOGTAG, "initListView()");
        orderAdapter = new UserVoteAdapter(context, list);
        listview.setAdapter(orderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        orderAdapter.setClickListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, BusLineDetailMapForVoteActivity.class);
                // The tapped row's id, time and vote count are passed as extras named data_1,
                // data_2 and data_3.
                intent.putExtra("data_1", list.get(position).getId());
                intent.putExtra("data_2", list.get(position).getTime());
                intent.putExtra("data_3", list.get(position).getVoteCount());
                context.startActivity(intent);
            }
        });
    }

    void notifiDataSetChanged() {
        // This guard covers calls made before the first response has created an adapter.
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
    }
}
