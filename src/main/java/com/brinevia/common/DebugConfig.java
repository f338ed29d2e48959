package com.brinevia.common;

/**
 * Logging behind one switch: set DEBUG to false to silence all app logs.
 */
public class DebugConfig {

    public static final boolean DEBUG = true;

    public static class Log {

        public static void v(String tag, String msg) {
            if (DEBUG) {
                android.util.Log.v(tag, msg);
            }
        }

        /**
         * Logs only when both the global switch and the caller's own flag are on.
         */
        public static void v(boolean debug, String tag, String msg) {
            if (debug) {
                v(tag, msg);
            }
        }

        public static void e(String tag, String msg) {
            if (DEBUG) {
                android.util.Log.e(tag, msg);
            }
        }
    }
}
