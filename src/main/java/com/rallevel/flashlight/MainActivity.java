/*
 * Shares a volatile camera-busy flag across threads and supplies a fallback id read from the
 * Android id setting.
 */
package com.rallevel.flashlight;

import android.content.Context;
import android.provider.Settings;

/**
 * Holds the flag the torch threads read: true while a camera preview (the mirror) holds the
 * camera, so strobe and SOS leave the torch alone.
 */
public class MainActivity {
    /**
     * volatile makes a write from one thread visible to the torch threads on their next read.
     */
    public static volatile boolean cameraInUse = false;

    /** The id sent in place of the device id when that may not be read: the Android id. */
    public static String buildFallbackId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting becomes an empty string, so callers never receive null.
        return id == null ? "" : id;
    }
}
