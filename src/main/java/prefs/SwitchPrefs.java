/*
 * Stores two booleans in the private "ad_setting" preferences file. Each getter reads the file
 * again, so a change is seen at once, and each setter writes with apply(), which updates memory
 * immediately and the disk later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The two switches of the ad settings screen (personalised ads, recommendations); both on at first.
 */
public class SwitchPrefs {

    private final SharedPreferences prefs;

    public SwitchPrefs(Context context) {
        // This file name is what ties these switches to their stored values; using a different
        // name reads both back as their default, on.
        prefs = context.getSharedPreferences("ad_setting", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // Defaults to true, so a fresh install reports personalised ads as on.
        return prefs.getBoolean("personal_ad", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("personal_ad", enabled).apply();
    }

    public boolean isSecondEnabled() {
        // Also defaults to true until setSecondEnabled(false) is stored.
        return prefs.getBoolean("recommend", true);
    }

    public void setSecondEnabled(boolean enabled) {
        prefs.edit().putBoolean("recommend", enabled).apply();
    }
}
