package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu Mobile Statistics SDK (analytics service, not available here).
 * Only the members the app calls; it sends nothing and only logs the events.
 */
public class StatService {

    private static final String TAG = "StatService";

    /**
     * Only logs, while the SDK sends the event to its statistics service.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setOaid(Context context, String oaid) {
    }

    public static void browseMode(boolean browseMode) {
    }
}
