/*
 * Keeps turntable state in the app's default preferences, with every key prefixed "turntable_" so
 * it stays apart from other entries there. The turntable list is stored as one JSON string, and
 * the current turntable is held only as a uuid string; nothing here checks that this uuid appears
 * in the stored JSON. All setters use apply(), so reads in this process see the new value at once.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The turntable store: the turntables JSON, the chosen turntable and the turntable settings. Every
 * getter reads the preferences again, so a value changed on another screen is seen at once.
 */
public class Prefs {

    private static final String KEY_JSON = "turntable_json";
    private static final String KEY_CURRENT_UUID = "turntable_current_uuid";
    // Not the key of AppSettings.isFirstRun: the splash clears that one before the tab is shown.
    private static final String KEY_FIRST_RUN = "turntable_first_run";
    private static final String KEY_VOICE = "turntable_voice";
    private static final String KEY_VIBRATE = "turntable_vibrate";
    private static final String KEY_REPEAT = "turntable_repeat";
    private static final String KEY_MANUAL_MODE = "turntable_manual_mode";

    private final SharedPreferences sp;

    public Prefs(Context context) {
        // The default file is shared with anything else that uses PreferenceManager; the
        // application context keeps an instance from holding an Activity.
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isFirstRun() {
        // True until setFirstRun(false) stores false under the turntable key.
        return sp.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        sp.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public String getTurntableJson() {
        // Null, not "", when nothing has been saved, so callers must treat null as no stored
        // turntables.
        return sp.getString(KEY_JSON, null);
    }

    public void saveTurntableJson(String json) {
        sp.edit().putString(KEY_JSON, json).apply();
    }

    public String getCurrentUuid() {
        // Null until a turntable has been chosen and stored.
        return sp.getString(KEY_CURRENT_UUID, null);
    }

    public void setCurrentUuid(String uuid) {
        sp.edit().putString(KEY_CURRENT_UUID, uuid).apply();
    }

    /** Spin music. */
    public boolean isVoice() {
        // The spin music is on by default.
        return sp.getBoolean(KEY_VOICE, true);
    }

    public void setVoice(boolean voice) {
        sp.edit().putBoolean(KEY_VOICE, voice).apply();
    }

    /** 50 ms vibration when the wheel stops. */
    public boolean isVibrate() {
        // The vibration is on by default.
        return sp.getBoolean(KEY_VIBRATE, true);
    }

    public void setVibrate(boolean vibrate) {
        sp.edit().putBoolean(KEY_VIBRATE, vibrate).apply();
    }

    /** On: any slot may come up on every spin. Off: each option once per reset. */
    public boolean isRepeat() {
        // Defaults to true, so every slot can come up on each spin until the user turns this off.
        return sp.getBoolean(KEY_REPEAT, true);
    }

    public void setRepeat(boolean repeat) {
        sp.edit().putBoolean(KEY_REPEAT, repeat).apply();
    }

    public boolean isManualMode() {
        // Manual mode is off by default.
        return sp.getBoolean(KEY_MANUAL_MODE, false);
    }

    public void setManualMode(boolean manualMode) {
        sp.edit().putBoolean(KEY_MANUAL_MODE, manualMode).apply();
    }
}
