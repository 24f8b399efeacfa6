/*
 * Shows the given text as a toast for the short or long system duration.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void shortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
