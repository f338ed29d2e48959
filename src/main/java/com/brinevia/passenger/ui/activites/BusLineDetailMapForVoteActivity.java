/*
 * Shows one scheduled bus line so the user can vote for it. The intent's id and time fetch the
 * line's details, which then fill the header texts and place one marker per stop on a Baidu map. A
 * location client keeps the user's own position on the same map. onCreate sends the detail request
 * and then builds the map and the location client, and the overlay code checks that the map exists
 * when the response arrives. The vote button posts the line id and user id, the share text opens a
 * two-button share dialog, and tapping a stop marker shows an info window with that stop's title
 * and pick-up or drop-off state.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.bean.ViaPoisDetail;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLineDetailMapForVoteActivity extends BaseActivity {

    /**
     * Cleared by the first location fix, so only that fix recenters the map; later fixes only move
     * the location marker.
     */
    boolean isFirstLoc = true;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Fallback center that center2myLoc uses in onStart until a location fix overwrites these two
     * fields.
     */
    private double mCurrentLantitude = 23.147809;
    private double mCurrentLongitude = 113.331548;
    /**
     * Coordinate type the location client reports in; each fix is handed straight to the map with
     * no conversion.
     */
    private static final String COOR_TYPE = "bd09ll";
    private static final float MAP_ZOOM = 12;
    private LocationClient mLocationClient;
    private BusLocationListener mBusLocationListener;
    private InfoWindow mInfoWindow;
    /**
     * Distance in dp; onCreate turns it into the negative pixel value stored in offset.
     */
    private static final int infoWindowOffset = 35;
    /**
     * Interval between location requests, in milliseconds; a positive span makes the client report
     * repeatedly instead of once.
     */
    private static final int SCAN_SPAN = 4000;
    BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * One inflated layout reused for every info window; showInfoWindow rewrites its texts and
     * snapshots it into a bitmap each time.
     */
    View mapPoiView;
    BitmapDescriptor bdMyLoc = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_driver);
    /**
     * Stop icons chosen by initOverlay: start for the first stop, end for the last, and pass-in or
     * pass-out by poi type for the stops in between.
     */
    BitmapDescriptor bdStart = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_location_start);
    BitmapDescriptor bdPassin = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_location_pass_in);
    BitmapDescriptor bdPassout = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_location_pass_out);
    BitmapDescriptor bdEnd = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_location_end);
    /**
     * Markers are appended in stop order, so a marker's index here is used as its stop's index in
     * viaPoisDetailList.
     */
    private List<Marker> markerList = new ArrayList<>();
    List<LatLng> points = new ArrayList<LatLng>();
    List<ViaPoisDetail> viaPoisDetailList;
    /**
     * Vertical pixel offset for info windows. It is negative so the window is drawn above the
     * stop, for example -70 when dip2px turns 35 dp into 70 px.
     */
    int offset;
    String id = "";
    String time = "";
    private SchPlantDefault schPlantDefault;
    /**
     * Read from intent extra data_3 with default 0 and shown as the sign-up count; a successful
     * vote does not change it.
     */
    int voteCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_busline_map_forvote);
        offset = DensityUtil.dip2px(context, infoWindowOffset) * -1;
        hasBackButton = true;
        // The detail request is sent before setMapView runs; initOverlay later checks mBaiduMap
        // for null before drawing the stops.
        this.initOrderDetailData();
        setMapView();
    }

    void initOrderDetailData() {
        // Extra data_1 is the line id and data_2 the departure time; both are forwarded to the
        // detail request, and a missing extra leaves null.
        id = this.getIntent().getStringExtra("data_1");
        time = this.getIntent().getStringExtra("data_2");
        voteCount = this.getIntent().getIntExtra("data_3", 0);
        DebugConfig.Log.v(LOGTAG, "id:" + id);
        DebugConfig.Log.v(LOGTAG, "time:" + time);
        runHttpRequest(id, time);
    }

    /**
     * Runs only after a successful detail response, because every step here reads schPlantDefault.
     */
    void initView() {
        // Inflated with no parent; it is only ever used as the source bitmap for info windows.
        mapPoiView = View.inflate(this, R.layout.view_map_poi, null);
        viaPoisDetailList = schPlantDefault.getViaPoisDetail();
        this.initBusMsg();
        this.initOverlay();
    }

    void initBusMsg() {
        TextView tvTime = (TextView) this.findViewById(R.id.tv_time);
        TextView tvStar = (TextView) this.findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) this.findViewById(R.id.tv_end);
        TextView tvDistance = (TextView) this.findViewById(R.id.tv_distance);
        TextView tvVoteNumber = (TextView) this.findViewById(R.id.tv_vote_number);
        Button btnVote = (Button) this.findViewById(R.id.btn_vote);
        TextView tvShare = (TextView) this.findViewById(R.id.tv_share);
        // The suffixes label the values: 始发 marks the departure time, 公里 kilometres, and 人报名 the
        // sign-up count.
        tvTime.setText(schPlantDefault.getTime() + "始发");
        tvDistance.setText(schPlantDefault.getDistinct() + "公里");
        tvStar.setText(schPlantDefault.getStartPoiName());
        tvEnd.setText(schPlantDefault.getEndPoiName());
        tvVoteNumber.setText(voteCount + "人报名");
        btnVote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Votes with the id taken from the intent, not the id inside the loaded details.
                runHttpRequestForVote(id);
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShare();
            }
        });
    }

    /**
     * 启动分享
     */
    void openShare() {
        this.showDialogForShare();
    }

    /**
     * 弹出分享到微信选项
     */
    void showDialogForShare() {
        final Dialog dialog = new Dialog(this, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_weixinshare);
        dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(true);
            }
        });
        dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                shareToWX(false);
            }
        });
        dialog.show();
    }

    /**
     * 分享
     */
    void shareToWX(boolean timeline) {
        // timeline is true for the first dialog button and false for the second; the title and
        // link are built from the loaded line.
        WXShare.ashareToWX(context, getShareTitle(), getShareMsg(), timeline, getShareUrl());
    }

    String getShareTitle() {
        // Example: start "A" and end "B" give a title ending in 【A-B】.
        return "顺路一起来，米巴开通【" + schPlantDefault.getStartPoiName() + "-" + schPlantDefault.getEndPoiName() + "】";
    }

    String getShareMsg() {
        return "求报名！就差你一个，一起坐着空调去上班~";
    }

    String getShareUrl() {
        // Link layout: base path, then the line id, then the departure time, each followed by a
        // slash, then a fixed segment that is already URL-encoded.
        String url = "http://wechat.demo-transit.example/Bus/LineInfo/id/";
        url += schPlantDefault.getId() + "/";
        url += schPlantDefault.getTime() + "/";
        url += "20%3A51";//固定时段
        return url;
    }

    void runHttpRequestForVote(String id) {
        // Nothing happens when getUserMsg returns false; otherwise UserData supplies the user id
        // sent below.
        if (APPConfig.getUserMsg(context)) {
            if (TextUtils.isEmpty(id)) {
                showToast("线路ID为空，暂不能投票");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("schplantid", id);
                params.put("userid", APPConfig.UserData.getId());
                WebApi.startHttpRequest(context, WebApi.ACTION_USER_MADE_USER_VOTE, params, new ApiRequestListener() {

                    @Override
                    public void onSuccess(ResponseData responseData) {
                        // A false result means the server refused the vote, so its own message is
                        // shown to the user.
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            showToast("投票成功");
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                            showToast(responseData.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        // Reached on a network or HTTP failure, not on a refused vote.
                        showToast("访问服务器失败");
                    }
                });
            }
        }
    }

    void runHttpRequest(String id, String time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("time", time);
        // On an error or a false result, schPlantDefault stays null and initView never runs, so
        // the info views and stop markers stay empty; a toast says so.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLANT_DETAIL, params, new ApiRequestListener() {

            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                    // The whole response body is parsed as one SchPlantDefault before any view is
                    // built from it.
                    schPlantDefault = gson.fromJson(responseData.getResponseString(), new TypeToken<SchPlantDefault>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG, "bean:" + schPlantDefault.toString());
                    initView();
                } else {
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                    showToast("加载数据失败");
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast("连接服务器失败");
            }
        });
    }

    void setMapView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(MAP_ZOOM);
        mBaiduMap.setMapStatus(msu);
        initMyLocation();
    }

    void drawLines() {
        // Draws one 10-pixel polyline through points in list order; with no points, no overlay is
        // added.
        if (!points.isEmpty()) {
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(getResources().getColor(R.color.blue_904090d2)).points(points);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    void initOverlay() {
        // Needs both the stop list and the map; if either is missing, nothing is drawn and only an
        // error log remains.
        if (viaPoisDetailList != null && mBaiduMap != null) {
            for (int i = 0; i < viaPoisDetailList.size(); i++) {
                ViaPoisDetail viaPoisDetail = viaPoisDetailList.get(i);
                LatLng latLng = new LatLng(viaPoisDetail.getLat(), viaPoisDetail.getLng());
                BitmapDescriptor bd;
                // Example with four stops: index 0 gets the start icon, index 3 the end icon, and
                // indices 1 and 2 get pass-in for poi type 1 and pass-out otherwise. A single stop
                // gets only the start icon.
                if (i == 0) {
                    bd = bdStart;
                } else if (i == viaPoisDetailList.size() - 1) {
                    bd = bdEnd;
                } else {
                    if (viaPoisDetail.getPoiType() == 1) {
                        bd = bdPassin;
                    } else {
                        bd = bdPassout;
                    }
                }
                // A failure while adding one marker is logged, and the loop continues with the
                // next stop.
                try {
                    OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(9).draggable(false);
                    if (overlayOptions != null) {
                        Marker m = (Marker) mBaiduMap.addOverlay(overlayOptions);
                        markerList.add(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set once, after all markers exist; returning true marks the tap as handled.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    int posi = markerList.indexOf(marker);
                    showInfoWindow(posi);
                    return true;
                }
            });
        } else {
            DebugConfig.Log.e(LOGTAG, "viaPoisDetailList null");
        }
    }

    void showInfoWindow(final int posi) {
        TextView tvStationName = (TextView) mapPoiView.findViewById(R.id.tv_station_name);
        tvStationName.setText(viaPoisDetailList.get(posi).getTitle());
        TextView tvStationState = (TextView) mapPoiView.findViewById(R.id.tv_station_state);
        // Type 1 shows the pick-up text and type 2 the drop-off text; any other type keeps
        // whatever text the shared view had from the previous window.
        if (viaPoisDetailList.get(posi).getPoiType() == 1) {
            tvStationState.setText(R.string.get_position);
        } else if (viaPoisDetailList.get(posi).getPoiType() == 2) {
            tvStationState.setText(R.string.leave_position);
        }
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // Tapping the window closes it.
                mBaiduMap.hideInfoWindow();
            }
        };
        LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi).getLng());
        // fromView snapshots the view as it is at this moment, so the texts set above must be in
        // place before this call.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPoiView), ll, offset, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }


    /**
     * Only configures and registers the client. It is started in onStart and stopped in onStop, so
     * it must be created here in onCreate first.
     */
    private void initMyLocation() {
        mLocationClient = new LocationClient(this);
        mBusLocationListener = new BusLocationListener();
        mLocationClient.registerLocationListener(mBusLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        mLocationClient.setLocOption(option);
    }

    /**
     * 将地图中心移动至当前位置
     */
    private void center2myLoc() {
        // Before the first fix, these are the default coordinates.
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 将地图中心移动至指定站点
     */
    private void center2POI(int posi) {
        LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi).getLng());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible, this enables the location layer, starts the
        // client if it is stopped, and recenters on the last known or default position.
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        center2myLoc();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle calls here and in onResume and onPause mirror the activity's own
        // lifecycle.
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop while the activity is hidden; onStart turns them back on.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    /**
     * Receives fixes every SCAN_SPAN milliseconds once started; each fix updates the location data
     * on the map and the stored coordinates.
     */
    public class BusLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive with no fix object or no map view are dropped.
            if (bdLocation == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mCurrentLantitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();
            // NORMAL mode with direction enabled; the null icon keeps the map's default location
            // marker.
            MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
            mBaiduMap.setMyLocationConfigeration(config);
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

    }
}
