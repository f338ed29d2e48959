/*
 * Runs as a started service that tracks the device through the Baidu location SDK and, while an
 * upload is active, posts the latest position to the server. onCreate sets up a LocationClient
 * that delivers a bd09ll fix every 10 seconds to BusLocationListener, which stores it.
 * onStartCommand parses the upload payload and duration from the intent, starts the client and
 * launches a thread that uploads every 10 seconds until the deadline passes or onDestroy clears
 * isSubmit. The fix callback and the upload thread share the coordinate fields and the volatile
 * payload.
 */
package com.brinevia.passenger.ui.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.bean.GPSUpload;

public class LocationService extends Service {
    private final static String LOGTAG = LocationService.class.getSimpleName();

    public class BusLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            DebugConfig.Log.v( LOGTAG, "onReceiveLocation()");
            if (location == null ) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mCurrentLantitude =  location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            // Also copied to APPConfig's static fields, making the latest fix readable by code
            // that uses APPConfig.
            APPConfig.mCurrentLantitude = mCurrentLantitude;
            APPConfig.mCurrentLongitude = mCurrentLongitude;
            DebugConfig.Log.v( LOGTAG, "location:"+mCurrentLantitude + " "+ mCurrentLongitude);

        }

    }


    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private LocationClient mLocationClient;//声明LocationClient类
    private BusLocationListener mBusLocationListener;//声明定位回调监听器

    /**
     * Cleared by onDestroy, which ends the upload loop at its next check; the payload is nulled at
     * the same time, so an upload pending after the current sleep is skipped.
     */
    private volatile boolean isSubmit = false;
    private Thread mThread;
    private int time = 0;
    private static final int TIME_DELAY = 15;//补偿时间
    volatile GPSUpload gpsUpload;

    private static final int SUBMIT_SPAN = 10 * 1000;
    private static final String COOR_TYPE = "bd09ll";
    private static final int SCAN_SPAN =  10 * 1000;	//定位周期10秒

    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;



    /**
     * @Description : 设置定位参数
     */
    private void initMyLocation() {
        DebugConfig.Log.v( LOGTAG, "initMyLocation()");
        // Created and configured once in onCreate; onStartCommand only starts it, and onDestroy
        // stops it.
        mLocationClient = new LocationClient( this );
        mBusLocationListener = new BusLocationListener();

        mLocationClient.registerLocationListener(mBusLocationListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);//打开gps
        option.setCoorType( COOR_TYPE );//设置坐标类型为bd09ll;
        option.setScanSpan( SCAN_SPAN );//设置定位间隔
        mLocationClient.setLocOption(option);
    }


    @Override
    public void onCreate() {
        DebugConfig.Log.v(LOGTAG, "onCreate()");
        initMyLocation();


        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugConfig.Log.v(LOGTAG, "onDestroy()");
        isSubmit = false;
        gpsUpload = null;
        mLocationClient.stop();
        mLocationClient = null;
        mThread = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugConfig.Log.v(LOGTAG, "onStartCommand()");
        // A null intent skips the upload setup, but the location client is still started below.
        if(intent != null){
            isSubmit = true;

            //开启时间 补偿15分钟
            time =intent.getIntExtra( "gps_upload_time", 0) + TIME_DELAY;
            String uploadJson = intent.getStringExtra( "gps_upload" );
            // The payload arrives as JSON; the parsed GPSUpload object is later updated with each
            // position and serialized again.
            gpsUpload = new Gson().fromJson( uploadJson, GPSUpload.class);
            DebugConfig.Log.v(LOGTAG, "gpsUpload " + gpsUpload.toString());


            startSubmitThread();//变更车辆位置的线程;
        }



        if (!(mLocationClient.isStarted())) {
            mLocationClient.start();
        }


        // START_REDELIVER_INTENT makes the system restart a killed service with the last intent,
        // so the upload settings and thread are rebuilt.
        return Service.START_REDELIVER_INTENT;
    }

    void startSubmitThread(){
        DebugConfig.Log.v(LOGTAG, "startSubmitThread ");

        // If the loop is already running, a new start command only replaces the payload; the
        // running thread keeps the deadline it computed when it began.
        if( mThread!= null && mThread.isAlive() ){
            DebugConfig.Log.v(LOGTAG, "isAlive return");
            return;
        }

        mThread = new Thread(){

            @Override
            public void run() {
                DebugConfig.Log.v(LOGTAG, "Thread run ");
                try {
                    // upload until the given number of minutes has passed
                    long deadline = time * 60 * 1000 +  System.currentTimeMillis();
                    while (isSubmit && System.currentTimeMillis() <= deadline ) {
                        sleep( SUBMIT_SPAN );
                        runHttpRequest();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    super.run();
                }
            }
        };
        mThread.start();
    }
    private void runHttpRequest() {
        // Read once: onDestroy may clear the field between the check and its use.
        GPSUpload upload = gpsUpload;
        if( upload != null){
            // Writes into the shared payload, so each request carries the latest fix stored by
            // BusLocationListener.
            upload.setLatitude(mCurrentLantitude);
            upload.setLongitude(mCurrentLongitude);

            String body =new Gson().toJson( upload );

            WebApi.startHttpRequest(this, WebApi.ACITON_GPS_UPLOAD, body, new ApiRequestListener() {
                @Override
                public void onSuccess(ResponseData responseData) {
                    // The result is only logged; nothing is retried, and the next attempt is
                    // simply the next loop pass.
                    if (responseData.getResult()) {
                        DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    } else {
                        DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                    }
                }

                @Override
                public void onError(int statusCode, String responseString) {
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return  null;
    }



}
