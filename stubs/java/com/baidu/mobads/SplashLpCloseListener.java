package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt): splash callbacks.
 */
public interface SplashLpCloseListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();
}
