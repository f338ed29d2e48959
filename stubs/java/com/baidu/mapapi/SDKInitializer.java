// Stand-in for the Baidu map SDK's SDKInitializer, not the vendor's code.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Nothing to set up: the stand-in map needs no native library or key check. */
    public static void initialize(Context context) {
    }
}
