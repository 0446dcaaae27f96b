package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK (not served, not rebuilt): loading its native part does nothing.
 */
public class JLibrary {

    /**
     * Loads nothing, unlike the SDK.
     */
    public static void InitEntry(Context context) {
    }
}
