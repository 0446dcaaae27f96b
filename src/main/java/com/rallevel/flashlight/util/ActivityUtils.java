/*
 * Helpers the splash and other screens use at start-up. showStartupDialog records the privacy
 * choice as AppSettings' browse mode, then hands control either to the splash callback or to a
 * Handler. checkAndRun asks for whichever phone-state and storage permissions are still missing,
 * then runs the given work. The answers arrive in the calling activity's
 * onRequestPermissionsResult under PERMISSION_REQUEST_CODE. The other methods are thin wrappers
 * for the status bar, a stored flag, the version code and bitmap scaling.
 */
package com.rallevel.flashlight.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.SplashActivityGDT;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

/**
 * Start-up helpers: the first-run privacy dialog, the phone and storage permission request
 * (code 90), the status bar colour and small bitmap and version helpers.
 */
public class ActivityUtils {

    /**
     * The request code the calling activity matches in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 90;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists only from API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Remembers that the start-up dialog has been shown. */
    public static void setDialogShown(Context context, boolean shown) {
        // Kept in its own preferences file, apart from AppSettings.
        context.getSharedPreferences("startup_dialog", Context.MODE_PRIVATE).edit()
                .putBoolean("shown", shown).apply();
    }

    /**
     * Privacy consent. Agree leaves browse mode and calls cb.onComplete(); disagree enters browse
     * mode and sends message 75 to the handler, which goes on without consent.
     */
    public static void showStartupDialog(final Activity activity, final Handler handler, final SplashActivityGDT.SplashCallback cb) {
        // Both buttons write browse mode through this one AppSettings instance.
        final AppSettings settings = new AppSettings(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setBrowseMode(false);
                        cb.onComplete();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setBrowseMode(true);
                        // Queues an empty message on the handler's thread, so the handler's
                        // reaction runs after this click returns.
                        handler.sendEmptyMessage(75);
                    }
                })
                .show();
    }

    /**
     * On a new install or an upgrade, asks for the missing phone and storage permissions (result
     * code 90); then runs the runnable.
     */
    public static void checkAndRun(Activity activity, boolean upgrade, boolean preMarshmallow, Runnable runnable) {
        // Permissions are asked for only on API 23 and later and only when upgrade is true;
        // otherwise the runnable runs straight away.
        if (!preMarshmallow && upgrade) {
            List<String> missing = getMissingPermissions(activity);
            if (!missing.isEmpty()) {
                // The request is asynchronous: the runnable below runs without waiting for the
                // user's answer.
                requestPermissions(activity, missing);
            }
        }
        runnable.run();
    }

    public static int getVersionCode(Context context) {
        // Delegates to DensityUtil, which returns 0 when the package info cannot be read.
        return DensityUtil.getVersionCode(context);
    }

    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Collects each permission not yet granted, in PERMISSIONS order; an empty list means
            // there is nothing to ask for.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // filter set to true smooths the scaled result; when the size already matches, the
        // platform may return the source bitmap itself.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
