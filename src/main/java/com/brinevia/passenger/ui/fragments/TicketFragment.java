/*
 * Builds the ticket search page: a start and an end location chosen on a map search screen, a
 * search button, and a list of default schedules loaded from the server. Tapping a location field
 * starts MapSearchActivity from the host activity. The chosen points come back through
 * setStartPoint and setEndPoint, which store them in startPoint and endPoint. The search button
 * passes both points as JSON to SearchResultActivity. runHttpRequest runs once when the view is
 * built and adds a point to the request only when its latitude is positive. Tapping a schedule row
 * opens one of two line detail screens, depending on the row's status.
 */
package com.brinevia.passenger.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketFragment extends BaseFragment {
    final int LAYOUT = R.layout.fragment_ticket;
    View view;
    TextView tvStart;
    TextView tvEnd;
    ImageView ivStartClear;
    ImageView ivEndClear;
    Button btnSearch;
    ScrollListView listview;
    /**
     * Replaced by setStartPoint and reset to a fresh GeoPoint by the clear icon. runHttpRequest
     * and the search button read whichever instance is current.
     */
    GeoPoint startPoint = new GeoPoint();
    GeoPoint endPoint = new GeoPoint();
    OrderDefaultAdapter orderAdapter;
    List<SchPlantDefault> list = new ArrayList<>();
    GeoPoint myGeoPoint = new GeoPoint("","",APPConfig.mCurrentLantitude,APPConfig.mCurrentLongitude);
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

    void initView(){
        tvStart = (TextView)view.findViewById(R.id.tv_start_location);
        tvEnd = (TextView)view.findViewById(R.id.tv_end_location);
        ivStartClear = (ImageView)view.findViewById(R.id.iv_start_clear);
        ivEndClear = (ImageView)view.findViewById(R.id.iv_end_clear);
        btnSearch = (Button)view.findViewById(R.id.btn_search);
        listview =(ScrollListView)view.findViewById(R.id.listview);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 is used for the start field and 1003 for the end field, so the
                // host can tell the two picks apart.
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
                // Text, clear icon and stored point are reset together so the field and the point
                // stay in step.
                tvStart.setText("");
                ivStartClear.setVisibility(View.GONE);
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
                if(startPoint.getLantitude() < 0 && endPoint.getLantitude() < 0 ){
                    showToast("起点或终点不能为空");
                }else {
                    Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                    // Both points are sent as Gson JSON under data_1 and data_2, so
                    // SearchResultActivity has to parse them back as GeoPoint.
                    String startMsg = gson.toJson(startPoint);
                    String endMsg = gson.toJson(endPoint);
                    intent.putExtra("data_1",startMsg);
                    intent.putExtra("data_2",endMsg);
                    getActivity().startActivity(intent);
                }
            }
        });
        runHttpRequest();
    }

    private void runHttpRequest(){
        HashMap<String,String> params = new HashMap<>();
        // Example: with only a start point of positive latitude set, the request carries startpois
        // from getLatLanString and no endpois.
        if(startPoint.getLantitude()>0){
            params.put("startpois",startPoint.getLatLanString());
        }
        if(endPoint.getLantitude()>0){
            params.put("endpois",endPoint.getLatLanString());
        }
        WebApi.startHttpRequest(context, WebApi.ACTION_SCH_PLANT_DEFAULT, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // On success the response is parsed as a JSON array of SchPlantDefault rows. A
                // false result empties the list and still rebinds it.
                if(responseData.getResult()){
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    List<SchPlantDefault> datalist = gson.fromJson(responseData.getResponseString(), new TypeToken<List<SchPlantDefault>>(){}.getType());
                    // Results replace the rows of an earlier view's request.
                    list.clear();
                    if(datalist != null)
                        list.addAll(datalist);
                    DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
                    setListView();
                }else {
                    list.clear();
                    setListView();
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+responseData.getErrorCode()+" errormsg:"+responseData.getErrorMsg());
                }
            }

            // Transport errors are ignored, leaving whatever rows were already shown.
            @Override
            public void onError(int statusCode, String errorMsg) {
            }
        });

    }

    void setListView(){
        // The adapter is created only once and keeps the same list instance. It is attached to the
        // list view of the current view, which is new each time the view is rebuilt.
        if(orderAdapter == null){
            DebugConfig.Log.v(LOGTAG, "initListView()");
            orderAdapter = new OrderDefaultAdapter(context,list);
            orderAdapter.setClickListener(new ClickListener() {
                @Override
                public void onClick(int position) {
                    // Rows with status 2 open the plain line map. Every other status opens the
                    // vote map, which also receives the vote count under data_3.
                    if(list.get(position).getStatus()==2){
                        Intent intent = new Intent(context,BusLineDetailMapActivity.class);
                        intent.putExtra("data_1",list.get(position).getId());
                        intent.putExtra("data_2",list.get(position).getTime());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(context,BusLineDetailMapForVoteActivity.class);
                        intent.putExtra("data_1",list.get(position).getId());
                        intent.putExtra("data_2",list.get(position).getTime());
                        intent.putExtra("data_3",list.get(position).getVoteCount());
                        context.startActivity(intent);
                    }
                }
            });
        }
        listview.setAdapter(orderAdapter);
    }

    // opens the map search; the result is delivered to the hosting activity with the given code
    void startActivityForResult(int code){
        Intent intent = new Intent(getActivity(),MapSearchActivity.class);
        getActivity().startActivityForResult(intent,code);
    }

    /**
     * Touches tvStart and ivStartClear, so call it only after onCreateView has run. It stores the
     * caller's instance, not a copy.
     */
    public void setStartPoint(GeoPoint startPoint){
        this.startPoint = startPoint;
        tvStart.setText(startPoint.getName());
        ivStartClear.setVisibility(View.VISIBLE);
    }
    /**
     * Same rules as setStartPoint, applied to the end field.
     */
    public void setEndPoint(GeoPoint endPoint){
        this.endPoint = endPoint;
        tvEnd.setText(endPoint.getName());
        ivEndClear.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing shown on this page is read from the user data, so login changes need no work here.
     */
    public void onLoginSuccess(){}

    public void onLogoutSuccess(){}


}
