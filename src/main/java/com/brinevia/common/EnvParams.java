package com.brinevia.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class EnvParams {

    /**
     * The installed versionName, or "" if the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
