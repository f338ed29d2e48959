// Stand-in for the Umeng update SDK's UmengUpdateAgent, not the vendor's code. A check compares
// the app's version code with the latest version code that the system property
// "stub.update.version" gives (none by default) and answers the listener on the main thread with
// 0 and the newer version, or 1. A check asked for while one is waiting replaces it, so the
// listener gets one answer.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener listener;
    private static Runnable answer;

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(Context context) {
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        String latest = System.getProperty("stub.update.version");
        final UpdateResponse response = latest != null && Integer.parseInt(latest.trim()) > current
                ? new UpdateResponse(Integer.parseInt(latest.trim())) : null;
        handler.removeCallbacks(answer);
        answer = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(response != null ? 0 : 1, response);
                }
            }
        };
        handler.post(answer);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本号：" + response.versionCode)
                .setPositiveButton("确定", null)
                .show();
    }
}
