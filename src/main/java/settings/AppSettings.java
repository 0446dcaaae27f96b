/*
 * Wraps the "app_settings" preferences file with one getter and setter pair per key. Getters read
 * the file again each time, and setters use apply(), so a later read in this process sees a write
 * at once, while the disk is written later. Holding the application context keeps an instance from
 * retaining an Activity.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file.
 */
public class AppSettings {

    private static final String FILE = "app_settings";

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Version of the bundled files (the skin package) last copied out of the assets. */
    public int getConfigVersion() {
        // Returns 0 until setConfigVersion has stored a version.
        return prefs.getInt("config_version", 0);
    }

    public void setConfigVersion(int version) {
        prefs.edit().putInt("config_version", version).apply();
    }

    /** True until the privacy consent has been given once. */
    public boolean isFirstRun() {
        // True on a fresh install; only a call to setFirstRun(false) clears it.
        return prefs.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean("first_run", firstRun).apply();
    }

    /** True while the user has declined the privacy policy and only browses. */
    public boolean isBrowseMode() {
        // False on a fresh install, and stays false until setBrowseMode(true).
        return prefs.getBoolean("browse_mode", false);
    }

    public void setBrowseMode(boolean browseMode) {
        prefs.edit().putBoolean("browse_mode", browseMode).apply();
    }

    /** Same flag as isBrowseMode: the privacy dialog must be shown before the feature. */
    public boolean shouldShowPrivacyDialog() {
        // Reads the same key, so the two answers can never differ, and setting browse mode also
        // changes this result.
        return isBrowseMode();
    }

    public String getOaid() {
        // Returns "" when nothing is stored; putting null removes the key, so that case also reads
        // back as "".
        return prefs.getString("oaid", "");
    }

    public void setOaid(String oaid) {
        prefs.edit().putString("oaid", oaid).apply();
    }

    /** 0 = dark (default resources), 1 = light (skin package). */
    public int getThemeIndex() {
        // The value is returned as stored and is not clamped; only 0 and 1 have a meaning.
        return prefs.getInt("theme_index", 0);
    }

    public void setThemeIndex(int index) {
        prefs.edit().putInt("theme_index", index).apply();
    }

    public boolean isSoundEnabled() {
        // Sound is on by default.
        return prefs.getBoolean("sound_enabled", true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("sound_enabled", enabled).apply();
    }

    public String getBulbColor() {
        // "" is the unset case, so callers must handle it before treating the value as a color.
        return prefs.getString("bulb_color", "");
    }

    public void setBulbColor(String color) {
        prefs.edit().putString("bulb_color", color).apply();
    }

    public float getBrightness() {
        // Reads 100f before any value is saved; no range is enforced here.
        return prefs.getFloat("brightness", 100f);
    }

    public void setBrightness(float brightness) {
        prefs.edit().putFloat("brightness", brightness).apply();
    }
}
