package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (not served, not rebuilt). No device here gives an OAID: the
 * listener hears "not supported" with no supplier.
 */
public class MdidSdkHelper {

    /** The SDK's code for a device that does not support the id. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * Always answers "not supported" at once, whatever the device, unlike the SDK.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
