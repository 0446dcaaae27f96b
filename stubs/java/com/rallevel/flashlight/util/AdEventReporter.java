package com.rallevel.flashlight.util;

import android.content.Context;

/**
 * Stand-in for the ad conversion reporting ("down", "ins") of an ad network, which cannot be had
 * here. It reports nothing.
 */
public class AdEventReporter {

    public static void report(Context context, String type, String trackingInfo, long timeMs, int retry) {
    }
}
