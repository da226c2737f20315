package com.tencent.hawk.bridge;

import android.util.Log;

/**
 * The bridge's log: errors and warnings always, info and debug only after enableDebug. T-mode adds
 * the calling thread to every line.
 */
public class HawkLogger {
    private static final String TAG = "TApm";
    private static boolean debug = false;
    private static boolean tMode = false;

    public static void enableDebug() {
        debug = true;
    }

    public static void enableTMode() {
        tMode = true;
    }

    private static String msg(String m) {
        return tMode ? "[" + Thread.currentThread().getName() + "] " + m : String.valueOf(m);
    }

    public static void e(String m) {
        Log.e(TAG, msg(m));
    }

    public static void w(String m) {
        Log.w(TAG, msg(m));
    }

    public static void i(String m) {
        if (debug) {
            Log.i(TAG, msg(m));
        }
    }

    public static void d(String m) {
        if (debug) {
            Log.d(TAG, msg(m));
        }
    }
}
