/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen as JSON. On
 * start, a location client gets a GPS fix. The first fix centres the map, turns location updates
 * off and reverse-geocodes that point. Whenever a map movement finishes, the map centre is
 * reverse-geocoded the same way. The nearby points of interest refill geoPointList, which backs
 * the list adapter. A place picked in MapLocationSearchActivity recentres the map. Tapping an
 * adapter row finishes with result 1004 and the chosen GeoPoint. Back finishes with 1005 and no
 * data.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.MapGeoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点界面，集成定位与周边兴趣点列表
 */
public class MapSearchActivity extends BaseActivity {
    TextView tvSearchLocation;
    View mapPoiView;
    BaiduMap mBaiduMap;
    MapView mMapView;
    // UI相关
    ListView lvGeoPoint;
    MapGeoAdapter adapter;

    /**
     * Cleared by the first location fix, so only that fix moves the camera and triggers a reverse
     * geocode; later fixes only update the location marker.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;


    /**
     * Interval passed to setScanSpan, in milliseconds, so the client keeps asking for fixes while
     * it runs.
     */
    private static final int SCAN_SPAN = 4000;
    private int mXDirection;
    /**
     * Starting coordinates that center2myLoc uses in onStart until BusLocationListener overwrites
     * them with a real fix.
     */
    private double mCurrentLantitude=23.147809;
    private double mCurrentLongitude=113.331548;
    /**
     * Baidu latitude/longitude coordinate type, so fixes are in the same coordinates the map uses.
     */
    private static final String COOR_TYPE = "bd09ll";

    private BusLocationListener mBusLocationListener;
    private float mCurrentAccracy;
    private LocationClient mLocationClient;

    /**
     * Filled in place by updateReverseGeoCode and handed to the adapter at construction; list
     * positions from the adapter index into it.
     */
    List<GeoPoint> geoPointList = new ArrayList<>();
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapsearch);
        hasBackButton=true;
        initView();
        setMapView();
    }

    /**
     * The list shows nearby places. The search text opens a separate place search whose answer
     * comes back through onActivityResult.
     */
    void initView() {
        mapPoiView = View.inflate(this, R.layout.view_map_poi, null);
        adapter = new MapGeoAdapter(context, geoPointList);
        lvGeoPoint = (ListView) findViewById(R.id.lv_poi);
        lvGeoPoint.setAdapter(adapter);
        lvGeoPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only marks that row as selected. Returning a place happens through the
                // adapter's own click callback below.
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setClickListener(new ClickListener() {
            @Override
            public void onClick(int position) {
                stopActivity(geoPointList.get(position));
            }
        });

        tvSearchLocation = (TextView) findViewById(R.id.tv_search_location);
        tvSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapSearchActivity.this, MapLocationSearchActivity.class);
                // Request code 1013 is the one onActivityResult checks for.
                startActivityForResult(intent, 1013);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1013:
                // Only result code 1014 carries a place: a GeoPoint serialized as JSON under the
                // "data" extra.
                if (resultCode == 1014) {
                    String d = data.getStringExtra("data");
                    final GeoPoint p = gson.fromJson(d, new TypeToken<GeoPoint>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG, "onActivityResult GEOPOINT " + p.toString());
                    tvSearchLocation.setText(p.getName());
                    // Centres the map on the returned point one second later, on the thread that
                    // created this Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            center2Loc(new LatLng(p.getLantitude(), p.getLongitude()));
                        }
                    }, 1000);
                }
                break;
        }
    }


    //返回 地点
    void stopActivity(GeoPoint geoPoint) {
        // With a point, result 1004 carries it as JSON under "data". Without one, as on back
        // press, result 1005 carries no extra. The activity finishes either way.
        Intent intent = new Intent(this, TabActivity.class);
        if (geoPoint != null) {
            String data = gson.toJson(geoPoint);
            intent.putExtra("data", data);
            setResult(1004, intent);
        } else {
            setResult(1005, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with result 1005 and no place.
        stopActivity(null);
    }

    //初始化地图
    void setMapView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Starts at zoom level 15 before any location is known.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        initMyLocation();
        // Only the finish callback acts, so reverse geocoding runs once per completed move rather
        // than on every intermediate frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateReverseGeoCode(mapStatus.target);
            }
        });
    }


    /**
     * 反地理编码并更新周边兴趣点列表
     */
    void updateReverseGeoCode(LatLng latlng) {
        // 获取地址详情，搜索周边兴趣点
        GeoCoder geoCoder = GeoCoder.newInstance();
        // A new GeoCoder and listener are made on each call. Results arrive asynchronously, and
        // the list changes only when a result comes back.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A missing or failed result returns early, so the previous list stays visible.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                // Clearing first means each successful result replaces the list. A result with no
                // POI list leaves it empty, for example zero rows instead of the previous five.
                geoPointList.clear();
                DebugConfig.Log.v(LOGTAG, result.getAddress() + result.getBusinessCircle() + " " + result.getAddressDetail());
                List<PoiInfo> infos = result.getPoiList();
                if (infos != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        PoiInfo info = infos.get(i);
                        // Each POI becomes a GeoPoint of name, address, latitude and longitude.
                        // Three POIs give three rows in the order returned.
                        geoPointList.add(new GeoPoint(info.name, info.address, info.location.latitude, info.location.longitude));
                        DebugConfig.Log.v(LOGTAG, info.name + "  " + info.address);
                    }
                }
                updateAdapter();
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Only reverseGeoCode is requested here, so this forward-geocode callback just
                // logs if it is ever called.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    DebugConfig.Log.v(LOGTAG, "my:" + result.getAddress());
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

    }


    /**
     * 我的位置相关
     */
    private void initMyLocation() {
        // Configures the client but does not start it; onStart starts it and onStop stops it.
        mLocationClient = new LocationClient(this);
        mBusLocationListener = new BusLocationListener();
        //注册监听器
        mLocationClient.registerLocationListener(mBusLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        mLocationClient.setLocOption(option);

    }

    private void center2myLoc() {
        // Before any fix this centres on the starting coordinates held in the fields; after a fix,
        // on the last received position.
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    private void center2Loc(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    protected void onStart() {
        super.onStart();
        //开启图层定位
        mBaiduMap.setMyLocationEnabled(true);
        // The guard avoids calling start on a client that is already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        center2myLoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView must be destroyed with the activity; mBaiduMap is cleared afterwards.
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the client on every onStop means onStart must start it again on return.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }


    /**
     * Runs for each fix while the client is started: it updates the location marker and the stored
     * coordinates. Only the first fix also recentres the map and loads nearby places.
     */
    public class BusLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, or a map already released, is ignored.
            if (bdLocation == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mCurrentAccracy = bdLocation.getRadius();
            mBaiduMap.setMyLocationData(locData);
            mCurrentLantitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();
            // Applies the NORMAL mode each time, with the direction shown and the default marker
            // icon.
            MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
            mBaiduMap.setMyLocationConfigeration(config);
            // 首次定位
            if (isFirstLoc) {
                // Cleared before anything else, so a fix arriving during the animation does not
                // repeat this block.
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // After the first fix, location updates and the location layer are switched off.
                // The POI list then comes from reverse geocoding that position, and later from map
                // moves.
                mBaiduMap.setMyLocationEnabled(false);
                mLocationClient.stop();
                updateReverseGeoCode(ll);
            }
        }
    }

    void updateAdapter() {
        // Guards against a call before initView has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
