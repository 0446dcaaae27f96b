/*
 * Stores the ad config JSON as one string in the private preferences file "app_config". Each
 * getInstance call makes a fresh wrapper over the same file, so all instances see the same value.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cached ad config JSON (empty until a config has been stored).
 */
public class AppConfig {

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public String getDataJson() {
        // Returns the empty string, not null, when nothing has been stored.
        return prefs.getString("dataJson", "");
    }

    public void saveDataJson(String dataJson) {
        // apply writes to disk in the background; the new value can be read back at once.
        prefs.edit().putString("dataJson", dataJson).apply();
    }
}
