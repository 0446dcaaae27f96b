package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt): banner callbacks.
 */
public interface AdViewListener {
    void onAdClick(JSONObject info);

    void onAdShow(JSONObject info);

    void onAdSwitch();

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClose(JSONObject info);
}
