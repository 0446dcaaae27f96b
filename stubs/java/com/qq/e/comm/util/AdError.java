package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT ad SDK (not served, not rebuilt): the error handed to onNoAD.
 */
public class AdError {

    /**
     * Keeps neither value, unlike the SDK's AdError, which returns both through getters.
     */
    public AdError(int errorCode, String errorMsg) {
    }
}
