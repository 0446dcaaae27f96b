package com.rallevel.flashlight.util;

import android.content.Context;

/**
 * Stand-in for the OAID (advertising id) SDK wrapper, which cannot be had here. There is no
 * device id provider, so init reports error 0 and never an id.
 */
public class OaidHelper {

    public interface IdCallback {
        void onOaid(String oaid);

        void onError(int code);
    }

    private final IdCallback callback;

    public OaidHelper(IdCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        callback.onError(0);
    }
}
