package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt). The splash never shows an ad: it
 * reports onAdFailed on the main thread.
 */
public class SplashAd {

    /**
     * Requests nothing, unlike the SDK, and a null listener throws later.
     */
    public SplashAd(Activity activity, ViewGroup container, final SplashLpCloseListener listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad (stand-in)");
            }
        });
    }
}
