/*
 * Wraps the default SharedPreferences in static getters and setters. Every call goes through
 * getPrefs, which caches the instance on its first call. Each put uses apply, so the write is
 * queued in the background and the call returns at once.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    /**
     * Once this is set, the Context passed to later calls is no longer used, because the cached
     * instance is returned as it is.
     */
    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        return getPrefs(context).getBoolean(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int value) {
        return getPrefs(context).getInt(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The boxed Float default is unboxed for the call, so a null default throws
     * NullPointerException.
     */
    public static Float getFloat(Context context, String key, Float value) {
        return getPrefs(context).getFloat(key, value);
    }

    public static void putFloat(Context context, String key, Float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * As with getFloat, a null Long default throws NullPointerException when it is unboxed.
     */
    public static Long getLong(Context context, String key, Long value) {
        return getPrefs(context).getLong(key, value);
    }

    public static void putLong(Context context, String key, Long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns null when the key is absent; getStringOrDefault lets the caller choose the fallback
     * instead.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static String getStringOrDefault(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

}
