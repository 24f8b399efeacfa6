// Stand-in for TalkingData's TCAgent: events and page views go to the log instead of the analytics service.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (initialized) Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String pageName) {
        if (initialized) Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        if (initialized) Log.i(TAG, "page end " + pageName);
    }
}
