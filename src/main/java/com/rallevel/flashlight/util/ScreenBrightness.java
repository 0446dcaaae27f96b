package com.rallevel.flashlight.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class ScreenBrightness {

    /**
     * Turn the system automatic brightness mode on or off
     *
     * @param activity Activity to get the content resolver
     */
    public static void setAutoBrightness(Activity activity, boolean isAuto) {
        // Writing system settings needs the write-settings permission.
        int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

        if (isAuto) {
            brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                brightnessMode);
    }

    /**
     * Always reports auto brightness as turned off.
     **/
    public static boolean isAutoBrightness(Activity activity) {
        return false;
    }

    /**
     * Always reports that settings may be written.
     */
    public static boolean canWriteSettings(Context context){
       return true;
    }

    /**
     * Get current screen brightness level
     *
     * @return 0-255 brightness level
     */
    public static int getBrightness(Context context) {
        // 128 is returned when the setting is missing or the read throws.
        int currentBrightness = 128;
        try {
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentBrightness;
    }

    /**
     * Set screen brightness level
     *
     * @param activity   Activity to get reference to window parameters
     * @param brightness Brightness level to set 0-255
     */
    public static void setWindowBrightness(Activity activity, int brightness, boolean fromUser) {
        final Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // -1 tells the window to follow the system brightness. A user change, or -1 passed in,
        // clears any window override.
        if (fromUser || brightness == -1) lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        else {
            // Values of 0 or below are raised to 1, so the window never goes fully dark. Values
            // above 255 are not capped.
            if (brightness <= 0) {
                brightness = 1;
            }
            // Maps 0–255 to 0.0–1.0. For example, 128 gives about 0.50.
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * Request permission to change screen brightness level
     */
    public static void requestWriteSettings(Activity activity, String message) {
        // Only from Android 6.0 (API 23); below that the permission is granted at install and
        // nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Uri selectedUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selectedUri);
                // The settings screen reports back through onActivityResult with request code
                // 1234.
                activity.startActivityForResult(intent, 1234);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Register changes in screen brightness level
     */
    public static void registerBrightnessObserver(Activity activity, ContentObserver brightObserver) {
        // Passing true also reports changes to URIs below the brightness setting.
        activity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
                brightObserver);
    }

    /**
     * Unregister changes in screen brightness level
     */
    public static void unregisterBrightnessObserver(Activity activity, ContentObserver brightObserver) {
        activity.getContentResolver().unregisterContentObserver(brightObserver);
    }
}
