package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK (not served, not rebuilt): splash callbacks.
 */
public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError adError);
}
