package com.brinevia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevia.passenger.bean.UserData;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user across restarts, as Gson JSON in SharedPreferences.
 */
public class DriverPrefs {

    private static final String PREFS_NAME = "user_prefs";
    private static final String KEY_USER = "user_msg";

    /**
     * A null user removes the saved one.
     */
    public static void saveUserMsg(Context context, UserData userData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (userData == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(userData));
        }
        editor.apply();
    }

    /**
     * Null when nothing is saved or the saved text cannot be read.
     */
    public static UserData getUserMsg(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
