// Stand-in for the Umeng update SDK's UpdateConfig, not the vendor's code.
package com.umeng.update;

public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
