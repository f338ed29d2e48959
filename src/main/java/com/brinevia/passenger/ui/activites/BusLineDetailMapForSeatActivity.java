/*
 * Shows one bus schedule on a Baidu map: its trip details, the road line, the stop markers, the
 * passenger's own position and a driver position that is refreshed on a timer. onCreate reads
 * three intent extras, then starts the schedule-detail request and the route-line request. The
 * detail reply fills the text views, places the stop markers and starts the driver-position
 * polling. Stop markers and the driver marker share markerList, so a tapped marker's index tells
 * which info window to show. The location client runs only between onStart and onStop, and
 * onDestroy cancels the pending poll.
 */
package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GPSUpload;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.bean.ViaPoisDetail;
import com.brinevia.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineDetailMapForSeatActivity extends BaseActivity {

    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Set to false by the first location fix, so only that fix moves the camera to the user; later
     * fixes update the dot without panning.
     */
    boolean isFirstLoc = true;

    // 定位相关
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Fallback centre that center2myLoc uses in onStart until BusLocationListener stores a real
     * fix.
     */
    private double mCurrentLantitude = 23.147809;
    private double mCurrentLongitude = 113.331548;
    private BusLocationListener mBusLocationListener;

    private static final float MAP_ZOOM = 12f;
    /**
     * Baidu lat/lng coordinates, which the map draws without conversion, so location fixes can be
     * placed on it as they arrive.
     */
    private static final String COOR_TYPE = "bd09ll";
    /**
     * Milliseconds between location fixes, also reused by initView as the delay before the first
     * driver-position request.
     */
    private static final int SCAN_SPAN = 4000;
    private static final int HANDLER_DRIVER_GPS_SPAN = 10000;

    /**
     * bdMyLoc is drawn at the driver's reported position by addDriverMarker, not at the user's
     * location; the other four icons are chosen per stop in initOverlay.
     */
    BitmapDescriptor bdMyLoc = BitmapDescriptorFactory.fromResource(R.mipmap.icon_driver);
    BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_start);
    BitmapDescriptor bdPassin = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_pass_in);
    BitmapDescriptor bdPassout = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_pass_out);
    BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_end);

    /**
     * Holds the stop markers in the same order as viaPoisDetailList, followed by at most one
     * driver marker. onMarkerClick relies on this order: with 5 stops, indices 0 to 4 are stops
     * and index 5 is the driver.
     */
    private List<Marker> markerList = new ArrayList<>();

    private SchPlantDefault schPlantDefault;
    private InfoWindow mInfoWindow;
    /**
     * Converted to pixels and negated in onCreate to form offset, the y offset given to every
     * InfoWindow so the window is shifted vertically from the marker point.
     */
    private static final int infoWindowOffset = 35;// dp
    int offset;
    /**
     * A single view, inflated once in initView, that both showInfoWindow paths fill and then turn
     * into a bitmap. Its text views keep the values from the last window until they are set again.
     */
    View mapPoiView;
    List<ViaPoisDetail> viaPoisDetailList;// 起终点
    /**
     * Road polyline points, appended by the route-line reply and drawn as one overlay by
     * drawLines.
     */
    List<LatLng> points = new ArrayList<LatLng>();// 道路

    /**
     * id selects the schedule for the detail and route-line requests, time goes only to the detail
     * request, and SchForSaleId only to the driver-position request.
     */
    String id = "";
    String time = "";
    String SchForSaleId = "";

    /**
     * Polling loop for the driver position. Each message sends one request and schedules the next
     * one HANDLER_DRIVER_GPS_SPAN (10 s) later, without waiting for the reply. It stops
     * rescheduling once the activity is finishing, and onDestroy drops the pending message.
     */
    Handler driverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                runHttpRequestForDriverGPS();
                driverHandler.sendEmptyMessageDelayed(0, HANDLER_DRIVER_GPS_SPAN);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_busline_map_forseat);

        // Example: on a screen with density 2, 35 dp becomes 70 px, so offset is -70.
        offset = DensityUtil.dip2px(context, infoWindowOffset) * -1;

        hasBackButton = true;
        // Must run before setMapView, because runHttpRequestForLine reads the id field that this
        // call fills from the intent.
        initOrderDetailData();
        setMapView();
    }

    void initOrderDetailData() {
        id = getIntent().getStringExtra("data_1");
        time = getIntent().getStringExtra("data_2");
        SchForSaleId = getIntent().getStringExtra("data_3");
        DebugConfig.Log.v(LOGTAG, "id:" + id);
        DebugConfig.Log.v(LOGTAG, "time:" + time);
        runHttpRequest(id, time);
    }

    void initView() {

        mapPoiView = View.inflate(this, R.layout.view_map_poi, null);
        // viaPoisDetailList is read here and by initOverlay and showInfoWindow, so it stays null
        // until the detail reply arrives, and before that no stop markers exist.
        viaPoisDetailList = schPlantDefault.getViaPoisDetail();

        initBusMsg();

        initOverlay();
        // Polling starts only after the schedule detail has loaded. The first driver request comes
        // 4 s later, and each later one comes 10 s after the one before it.
        driverHandler.sendEmptyMessageDelayed(0, SCAN_SPAN);

    }

    void initBusMsg() {
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvBusNumber = (TextView) findViewById(R.id.tv_bus_number);
        TextView tvStar = (TextView) findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) findViewById(R.id.tv_end);
        TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
        TextView tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);

        tvTime.setText(schPlantDefault.getTime() + "始发");
        tvDistance.setText(schPlantDefault.getDistinct() + "公里");
        tvBusNumber.setText(schPlantDefault.getSchCode());
        tvStar.setText(schPlantDefault.getStartPoiName());
        tvEnd.setText(schPlantDefault.getEndPoiName());
        tvEndTime.setText("到达" + schPlantDefault.getArriveAt());
        tvPrice.setText(schPlantDefault.getPrice() + "元");

    }

    void runHttpRequest(String id, String time) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("time", time);

        // On a true result the JSON body is parsed into schPlantDefault, and initView builds the
        // whole UI from it. On a false result or on onError nothing is built, so the screen keeps
        // only the map, the route line and the user's location.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLANT_DETAIL, params,
                new ApiRequestListener() {

                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            schPlantDefault = gson.fromJson(responseData.getResponseString(),
                                    new TypeToken<SchPlantDefault>() {
                                    }.getType());
                            DebugConfig.Log.v(LOGTAG, "bean:" + schPlantDefault.toString());
                            initView();
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
                                    + " errormsg:" + responseData.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
    }

    /**
     * Configures the map to normal type at zoom level 12 and prepares the location client. It then
     * requests the route line, which does not depend on the schedule-detail reply.
     */
    void setMapView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        // 普通地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(MAP_ZOOM);
        mBaiduMap.setMapStatus(msu);

        // 初始化我的位置的一些功能
        initMyLocation();

        runHttpRequestForLine();
    }

    private void runHttpRequestForLine() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SchPlantId", id);

        WebApi.startHttpRequest(context, WebApi.ACTION_LINEPOI, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    try {
                        // Expects a JSON object whose "Data" array holds objects with numeric
                        // "Lat" and "Lng". Any parse failure jumps to the catch, so drawLines is
                        // skipped, and points read before the failure stay in the list.
                        JSONArray jsonArray = new JSONObject(responseData.getResponseString())
                                .getJSONArray("Data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                points.add(new LatLng(temp.getDouble("Lat"), temp
                                        .getDouble("Lng")));
                            }
                        }

                        // Runs after the loop so that all points go into one polyline, not one
                        // overlay per point.
                        drawLines();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DebugConfig.Log.v(LOGTAG, "point list:" + points);
                } else {
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:"
                            + responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });

    }

    void drawLines() {
        // An empty list, such as a reply with an empty "Data" array, adds no overlay.
        if (!points.isEmpty()) {
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(getResources().getColor(R.color.blue_904090d2)).points(points);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    void initOverlay() {
        // 添加起点、途经点和终点的marker
        if (viaPoisDetailList != null) {
            if (mBaiduMap != null) {
                // Icon choice by position: index 0 always gets the start icon, the last index the
                // end icon, and the stops between get pass-in when PoiType is 1 and pass-out
                // otherwise. With 4 stops, 0 is start, 3 is end, and 1 and 2 depend on their type.
                // A one-stop list gets only the start icon because index 0 is checked first.
                for (int i = 0; i < viaPoisDetailList.size(); ++i) {
                    ViaPoisDetail viaPoisDetail = viaPoisDetailList.get(i);
                    LatLng latLng = new LatLng(viaPoisDetail.getLat(), viaPoisDetail.getLng());
                    BitmapDescriptor bd;
                    if (i == 0) {
                        bd = bdStart;
                    } else if (i == viaPoisDetailList.size() - 1) {
                        bd = bdEnd;
                    } else if (viaPoisDetail.getPoiType() == 1) {
                        bd = bdPassin;
                    } else {
                        bd = bdPassout;
                    }

                    try {
                        OverlayOptions overlayOptions = new MarkerOptions()
                                .position(latLng).icon(bd)
                                .zIndex(9).draggable(false);

                        if (overlayOptions != null) {
                            Marker m = (Marker) mBaiduMap.addOverlay(overlayOptions);
                            markerList.add(m);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning true marks the tap as handled. The marker's position in markerList is
                // used as the stop index, and positions at or past the stop count mean the driver
                // marker.
                mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        int posi = markerList.indexOf(marker);
                        showInfoWindow(posi);
                        return true;
                    }
                });

            }
        }

    }

    void showInfoWindow(final int posi) {
        // Because the driver marker is always added after every stop marker, any index not below
        // the stop count is treated as the driver and uses the last polled GPS reply.
        if (posi >= viaPoisDetailList.size()) {// last
            // 加载司机位置
            showInfoWindowWithDriverGps(lastGpsUpload);
        } else {
            TextView info = (TextView) mapPoiView.findViewById(R.id.tv_station_name);
            info.setText(viaPoisDetailList.get(posi).getTitle());

            TextView tvStationState = (TextView) mapPoiView.findViewById(R.id.tv_station_state);

            // PoiType 1 shows the get_position text and 2 the leave_position text. Any other type
            // sets neither, so the state line shows whatever text mapPoiView last held.
            if (viaPoisDetailList.get(posi).getPoiType() == 1) {
                tvStationState.setText(R.string.get_position);
            } else if (viaPoisDetailList.get(posi).getPoiType() == 2) {
                tvStationState.setText(R.string.leave_position);
            }

            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                }
            };
            LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi)
                    .getLng());
            // The filled view is turned into a bitmap at this moment, so later edits to mapPoiView
            // do not change a window that is already showing. Tapping the window hides it.
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPoiView), ll, offset,
                    listener);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }

    private void initMyLocation() {
        // 初始化定位相关的对象
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        mBusLocationListener = new BusLocationListener();
        mLocationClient.registerLocationListener(mBusLocationListener); // 注册监听函数

        // GPS is enabled and fixes are requested every 4 s in bd09ll. The client is only
        // configured here; onStart starts it and onStop stops it.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType(COOR_TYPE);// 返回的定位结果是百度经纬度
        option.setScanSpan(SCAN_SPAN);// 设置发起定位请求的间隔时间为4s
        mLocationClient.setLocOption(option);
    }

    /**
     * 移动到我的位置
     */
    private void center2myLoc() {
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Centres the map on stop posi, using the same coordinates that its marker and info window
     * use.
     */
    private void center2POI(int posi) {
        LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi)
                .getLng());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * lastGpsUpload is the newest parsed driver reply, read when the driver marker is tapped.
     * lastMarker is the driver marker now on the map, which addDriverMarker replaces on each
     * reply.
     */
    GPSUpload lastGpsUpload = null;
    Marker lastMarker = null;

    // 请求司机车辆位置信息
    private void runHttpRequestForDriverGPS() {

        HashMap<String, String> params = new HashMap<>();
        params.put("SchForSaleId", SchForSaleId);

        WebApi.startHttpRequest(context, WebApi.ACTION_USER_DRIVER_GPS, params,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, responseData.getResponseString());

                            try {
                                // The reply's "Data" object is turned back into a string and
                                // parsed by gson into GPSUpload. A failure at any step leaves
                                // lastGpsUpload and the driver marker unchanged.
                                JSONObject jsonObject = new JSONObject(responseData
                                        .getResponseString()).getJSONObject("Data");

                                GPSUpload gpsUpload = gson.fromJson(jsonObject.toString(),
                                        new TypeToken<GPSUpload>() {
                                        }.getType());
                                lastGpsUpload = gpsUpload;
                                addDriverMarker(gpsUpload);
                                DebugConfig.Log.v(LOGTAG, gpsUpload.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:"
                                    + responseData.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
    }

    /**
     * Removes the previous driver marker from both markerList and the map before adding the new
     * one. This keeps a single driver marker at the end of markerList, which the index check in
     * showInfoWindow relies on.
     */
    void addDriverMarker(GPSUpload gpsUpload) {
        try {
            if (lastMarker != null) {
                markerList.remove(lastMarker);
                lastMarker.remove();
            }

            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(
                            new LatLng(gpsUpload.getLatitude(), gpsUpload.getLongitude()))
                    .icon(bdMyLoc).zIndex(9)
                    .draggable(false);

            if (overlayOptions != null) {
                Marker m = (Marker) mBaiduMap.addOverlay(overlayOptions);
                lastMarker = m;
                markerList.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showInfoWindowWithDriverGps(GPSUpload gpsUpload) {

        // In this window the state line shows the driver's name and the title line shows the bus
        // number. The info window opens at the position of the GPS reply it is given.
        TextView tvStationState = (TextView) mapPoiView.findViewById(R.id.tv_station_state);
        tvStationState.setText(gpsUpload.getDriverName());

        TextView tvStationName = (TextView) mapPoiView.findViewById(R.id.tv_station_name);
        tvStationName.setText(gpsUpload.getBusNumber());

        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        LatLng ll = new LatLng(gpsUpload.getLatitude(), gpsUpload.getLongitude());
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPoiView), ll, offset,
                listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // The check avoids starting a client that is already running. center2myLoc then pans to
        // the last stored coordinates, or to the initial fallback before any fix.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        center2myLoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued poll message. Without this, the handler could issue another driver
        // request after the map has been destroyed.
        driverHandler.removeCallbacksAndMessages(null);

        mMapView.onDestroy();
        // Clearing mBaiduMap after mMapView.onDestroy means any later use of the map field fails
        // instead of touching a destroyed map.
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
        // Turning off the location layer and stopping the client in onStop pairs with onStart, so
        // location updates run only while the activity is visible. The driver polling is not
        // paused here.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    public class BusLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive with no location or no map view are ignored.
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
            // Rebuilt on each fix with NORMAL mode, direction shown and a null icon, which leaves
            // the map SDK's default location marker in use.
            MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode,
                    true, null);
            mBaiduMap.setMyLocationConfigeration(config);

            // 第一次定位时，移动到我的位置
            if (isFirstLoc) {
                isFirstLoc = false;
                // 移动到我的位置
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }
}
