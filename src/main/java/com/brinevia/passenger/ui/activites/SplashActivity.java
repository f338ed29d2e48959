/*
 * Shows a full-screen splash for one second and then replaces itself with TabActivity. While it
 * waits, it sends a system-config request; a non-empty "Data" value in the response is stored in
 * APPConfig.SERVER_CF_SALE_STOP. It also starts the location client, whose listener writes each
 * fix's latitude and longitude into APPConfig. The location client is stopped in onStop, and the
 * pending switch to TabActivity is cancelled in onDestroy.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private final static String LOGTAG = "SplashActivity";

    /**
     * Milliseconds the splash stays before TabActivity opens.
     */
    private long DELAY = 1000;
    private static final String COOR_TYPE = "bd09ll";
    /**
     * Interval in milliseconds between location requests, so the client reports about every four
     * seconds while started.
     */
    private static final int SCAN_SPAN = 4000;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    private LocationClient mLocationClient;
    private BusLocationListener mBusLocationListener;
    private Handler handler;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal and the full-screen flag are set before setContentView, since window
        // features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        runHttpRequestForSystem();
        // initMyLocation creates mLocationClient, so it must run before the isStarted check below.
        initMyLocation();
        if(!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        start();
    }

    void runHttpRequestForSystem() {
        // Stays empty if building the JSON fails, and that empty string is what gets passed to the
        // request.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Code", "CF_SALE_STOP");
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebApi.startHttpRequest(this, WebApi.ACTION_SYSTEM_CONFIG, data, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Only a successful result is read. A missing "Data" key throws and is caught, and
                // an empty value keeps whatever SERVER_CF_SALE_STOP held before.
                if(responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                    try {
                        JSONObject jobj = new JSONObject(responseData.getResponseString());
                        String code = jobj.getString("Data");
                        if(!TextUtils.isEmpty(code)) {
                            APPConfig.SERVER_CF_SALE_STOP = code;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors are ignored, which leaves SERVER_CF_SALE_STOP unchanged.
            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

    void start() {
        handler = new Handler();
        // The runnable is posted on this handler so onDestroy can remove it; with DELAY at 1000,
        // TabActivity opens about one second after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, DELAY);
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, TabActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from TabActivity does not return here.
        finish();
    }

    private void initMyLocation() {
        mLocationClient = new LocationClient(this);
        mBusLocationListener = new BusLocationListener();
        mLocationClient.registerLocationListener(mBusLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The coordinate type and scan span reach the client through setLocOption before onCreate
        // calls start.
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        mLocationClient.setLocOption(option);
    }

    /**
     * 手机定位SDK监听的listener
     */
    public class BusLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 地图定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Each fix overwrites the position held in APPConfig's static fields, so the latest
            // report wins.
            APPConfig.mCurrentLantitude = location.getLatitude();
            APPConfig.mCurrentLongitude = location.getLongitude();

        }
    }

    @Override
    protected void onStop() {
        // 退出时停止定位
        mLocationClient.stop();
        // Stopping here ends location updates once the splash is no longer visible, including
        // after it finishes on its way to TabActivity.
        super.onStop();
    }

    /**
     * Leaving the splash (back) before DELAY drops the pending start of TabActivity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
