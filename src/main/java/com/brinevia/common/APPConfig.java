package com.brinevia.common;

import android.content.Context;
import android.content.Intent;

import com.brinevia.passenger.bean.UserData;
import com.brinevia.passenger.ui.activites.LoginActivity;

/**
 * Process-wide state: the logged-in user, the last location fix and a few server settings.
 */
public class APPConfig {

    /**
     * Values of the "data_1" extra that tells PayActivity what is being paid.
     */
    public static final int PAY_TYPE_TICKET_ORDER = 1;
    public static final int PAY_TYPE_WALLET_ORDER = 2;

    /**
     * The logged-in user, or null when logged out.
     */
    public static UserData UserData;

    /**
     * Ticket sale cut-off notice; SplashActivity replaces it with the server's text.
     */
    public static String SERVER_CF_SALE_STOP = "发车前停止售票";

    public static boolean isWalletPayToWeiXin = false;

    /**
     * Last location fix (bd09ll), 0 until one arrives.
     */
    public static double mCurrentLantitude;
    public static double mCurrentLongitude;

    /**
     * True when a user is logged in, also when one is found in the saved preferences. Otherwise
     * opens LoginActivity and answers false.
     */
    public static boolean getUserMsg(Context context) {
        if (UserData != null) {
            return true;
        }
        UserData = DriverPrefs.getUserMsg(context);
        if (UserData != null) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    public static void logout(Context context) {
        UserData = null;
        DriverPrefs.saveUserMsg(context, null);
    }
}
