/*
 * Runs once at process start, before any activity. It loads the stored user data into
 * APPConfig.UserData, then initializes the Baidu map SDK with the application context.
 */
package com.brinevia.passenger;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DriverPrefs;

public class BusApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        initUserData();
        SDKInitializer.initialize(getApplicationContext());
    }

    void initUserData() {
        APPConfig.UserData = DriverPrefs.getUserMsg(getApplicationContext());
    }
}
