package com.netease.nis.basesdk;

import android.util.Log;

/**
 * Stand-in for the SDK maker's base library logger, which is not served: writes through
 * android.util.Log.
 */
public final class Logger {
    private static final String TAG = "NISSDK";

    private Logger() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
