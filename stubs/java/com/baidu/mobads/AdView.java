package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt). The banner never shows an ad: once
 * a listener is set it reports onAdFailed on the main thread.
 */
public class AdView extends FrameLayout {

    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public static void setAppSid(Context context, String appSid) {
    }

    /**
     * Setting the listener alone triggers the failure here, while the SDK first loads an ad.
     */
    public void setListener(AdViewListener adViewListener) {
        listener = adViewListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad (stand-in)");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
