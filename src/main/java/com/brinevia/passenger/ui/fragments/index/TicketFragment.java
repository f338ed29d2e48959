/*
 * Lets a passenger pick a start and end location, start a route search, and browse a list of
 * default schedule entries from the server. onCreateView inflates the layout, and initView binds
 * the views, wires the click handlers and sends the HTTP request. The request's success callback
 * fills the shared list, and setListView builds or refreshes the adapter. Chosen locations come
 * back through setStartPoint and setEndPoint. startPoint and endPoint hold them until the search
 * button serializes both to JSON for SearchResultActivity. Each list row opens one of two detail
 * screens, chosen by the row's status.
 */
package com.brinevia.passenger.ui.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.ui.activites.BusLineDetailMapActivity;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForVoteActivity;
import com.brinevia.passenger.ui.activites.MapSearchActivity;
import com.brinevia.passenger.ui.activites.SearchResultActivity;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.OrderDefaultAdapter;
import com.brinevia.passenger.ui.component.ScrollListView;
import com.brinevia.passenger.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketFragment extends BaseFragment {

    View view;
    final int LAYOUT = R.layout.fragment_ticket;

    TextView tvStart;
    TextView tvEnd;
    Button btnSearch;
    ScrollListView listview;

    ImageView ivStartClear;
    ImageView ivEndClear;

    GeoPoint startPoint = new GeoPoint();
    GeoPoint endPoint = new GeoPoint();

    /**
     * One list instance is shared with the adapter and is filled in place, never reassigned, so
     * notifyDataSetChanged picks up new rows.
     */
    List<SchPlantDefault> list = new ArrayList<>();
    /**
     * Null means no adapter exists for the current list view, and the next setListView call
     * creates one.
     */
    OrderDefaultAdapter orderAdapter;

    GeoPoint myGeoPoint = new GeoPoint("", "", APPConfig.mCurrentLantitude, APPConfig.mCurrentLongitude);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LAYOUT, null);

        initView();
        return view;
    }

    void initView() {

        tvStart = (TextView) view.findViewById(R.id.tv_start_location);
        tvEnd = (TextView) view.findViewById(R.id.tv_end_location);

        ivStartClear = (ImageView) view.findViewById(R.id.iv_start_clear);
        ivEndClear = (ImageView) view.findViewById(R.id.iv_end_clear);

        btnSearch = (Button) view.findViewById(R.id.btn_search);
        listview = (ScrollListView) view.findViewById(R.id.listview);

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 marks the start-location pick, and 1003 below marks the
                // end-location pick.
                startActivityForResult(1002);
            }
        });

        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(1003);
            }
        });


        ivStartClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStart.setText("");
                ivStartClear.setVisibility(View.GONE);
                // Resets to a fresh GeoPoint so a later search does not send the cleared location.
                startPoint = new GeoPoint();
            }
        });


        ivEndClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEnd.setText("");
                ivEndClear.setVisibility(View.GONE);
                endPoint = new GeoPoint();
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows only when both latitudes are below zero. If either latitude is
                // zero or more, the search proceeds, so one chosen point is enough to start it.
                if(startPoint.getLantitude() < 0 && endPoint.getLantitude() < 0){
                   showToast("起点或终点不能为空");
                }else {
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    // Points travel as JSON strings in the extras data_1 and data_2, so the
                    // receiving activity has to parse them back into the same GeoPoint shape.
                    String startMsg = gson.toJson(startPoint);
                    String endMsg = gson.toJson(endPoint);
                    intent.putExtra("data_1", startMsg);
                    intent.putExtra("data_2", endMsg);
                    getActivity().startActivity(intent);
                }
            }
        });

        // This runs on every onCreateView, not once per fragment, so the new list view gets its own
        // adapter.
        orderAdapter = null;
        runHttpRequest();
    }

    private void runHttpRequest() {
        HashMap<String,String> params = new HashMap<>();
        // Builds the origin from the global coordinates as they are when the request runs.
        params.put("startpois",new GeoPoint(APPConfig.mCurrentLantitude,APPConfig.mCurrentLongitude).getLatLanString());
        WebApi.startHttpRequest(context, WebApi.ACTION_SCH_PLANT_DEFAULT,params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    // The body is parsed as a JSON array of SchPlantDefault, and a body holding
                    // JSON null yields a null list.
                    List<SchPlantDefault> plants = gson.fromJson(responseData.getResponseString(), new TypeToken<List<SchPlantDefault>>() {
                    }.getType());
                    if (plants != null) {
                        // Results replace the list, which outlives a rebuilt view.
                        list.clear();
                        list.addAll(plants);
                        DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                        setListView();
                    } else {
                        // A null parse leaves the rows already shown unchanged.
                        showToast("请求数据为空");
                        DebugConfig.Log.e(LOGTAG, "list is null");
                    }
                }else{
                    // A failed result empties the list and refreshes it, so stale rows from an
                    // earlier load disappear.
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    /**
     * The first call for a view creates the adapter and attaches the listeners. Later calls tell
     * the adapter that the list changed.
     */
    void setListView(){
        if (orderAdapter == null) {
            DebugConfig.Log.v(LOGTAG, "initListView()");
            orderAdapter = new OrderDefaultAdapter(context, list);
            orderAdapter.setClickListener(new ClickListener() {
                @Override
                public void onClick(int position) {
                    // Status 2 opens the plain line map with the id and time. Any other status
                    // opens the vote map, which also gets the vote count as data_3.
                    if (list.get(position).getStatus() == 2) {
                        Intent intent = new Intent(context, BusLineDetailMapActivity.class);
                        intent.putExtra("data_1", list.get(position).getId());
                        intent.putExtra("data_2", list.get(position).getTime());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BusLineDetailMapForVoteActivity.class);
                        intent.putExtra("data_1", list.get(position).getId());
                        intent.putExtra("data_2", list.get(position).getTime());
                        intent.putExtra("data_3", list.get(position).getVoteCount());
                        context.startActivity(intent);
                    }
                }
            });
            listview.setAdapter(orderAdapter);

            // The same routing is also attached as the list view's item click, so a row opens its
            // screen whether the adapter's listener or the list view reports the tap.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (list.get(position).getStatus() == 2) {
                        Intent intent = new Intent(context, BusLineDetailMapActivity.class);
                        intent.putExtra("data_1", list.get(position).getId());
                        intent.putExtra("data_2", list.get(position).getTime());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BusLineDetailMapForVoteActivity.class);
                        intent.putExtra("data_1", list.get(position).getId());
                        intent.putExtra("data_2", list.get(position).getTime());
                        intent.putExtra("data_3", list.get(position).getVoteCount());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // The adapter already reads from the same list, so a notify is enough to show the new
            // contents.
            orderAdapter.notifyDataSetChanged();
        }
    }

    void startActivityForResult(int code) {
        Intent intent = new Intent(getActivity(), MapSearchActivity.class);
        // This is launched from the host activity, so the result goes to the activity's
        // onActivityResult with this request code, not to this fragment.
        getActivity().startActivityForResult(intent, code);
    }

    public void onLoginSuccess() {

    }

    public void onLogoutSuccess() {

    }


    /**
     * Needs the views bound by initView, so calling this before onCreateView fails on tvStart.
     * Showing the clear icon lets the user undo the choice.
     */
    public void setStartPoint(GeoPoint start){
        startPoint = start;
        tvStart.setText(start.getName());
        ivStartClear.setVisibility(View.VISIBLE);
    }

    public void setEndPoint(GeoPoint end){
        endPoint = end;
        tvEnd.setText(end.getName());
        ivEndClear.setVisibility(View.VISIBLE);
    }


}
