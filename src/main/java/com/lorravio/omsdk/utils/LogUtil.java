/*
 * Thin Logcat wrapper: debug, error and info take an optional tag, while warning logs only under
 * TAG.
 */
package com.lorravio.omsdk.utils;

import android.util.Log;

/**
 * Logcat wrapper; the one-argument forms log under TAG.
 */
public class LogUtil {
    public static final String TAG = "LorraVio";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
