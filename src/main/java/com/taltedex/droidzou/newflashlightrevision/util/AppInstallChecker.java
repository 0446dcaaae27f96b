/*
 * Keeps a static map from package name to APK path. installApk records the package read from the
 * archive, and a PACKAGE_ADDED receiver registered by startChecking deletes the matching file when
 * that package arrives. The map and the receiver are static and shared by every caller. Map access
 * is synchronized because installApk and the receiver may run on different threads. startChecking
 * must run before the install completes, or the broadcast is missed and the file stays.
 */
package com.taltedex.droidzou.newflashlightrevision.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallevel.flashlight.util.DensityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs downloaded APKs and watches for their installation: once a package handed to
 * installApk is installed, its APK file is deleted.
 */
public class AppInstallChecker {

    /**
     * Entries are removed only when their package is installed; an archive that cannot be parsed
     * is never recorded.
     */
    private static final Map<String, String> pendingApks = new HashMap<>();
    private static Context watchContext;
    private static BroadcastReceiver receiver;

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the installer for the APK at apkPath. */
    public static void installApk(Context context, String apkPath) {
        if (!new File(apkPath).exists()) {
            return;
        }
        // Returns null for an unreadable archive. openDeepLink still runs, but no cleanup is
        // scheduled.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            synchronized (pendingApks) {
                pendingApks.put(info.packageName, apkPath);
            }
        }
        DensityUtil.openDeepLink(context, apkPath);
    }

    /** Watches installs for as long as the app runs. */
    public static void register(Activity activity) {
        startChecking(activity.getApplicationContext());
    }

    public static synchronized void startChecking(Context context) {
        Context app = context.getApplicationContext();
        // Repeat calls with the same application context keep the existing receiver.
        if (receiver != null && watchContext == app) {
            return;
        }
        watchContext = app;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getData() == null) {
                    return;
                }
                String path;
                synchronized (pendingApks) {
                    // For a package: URI the scheme-specific part is the package name, the same
                    // key installApk used.
                    path = pendingApks.remove(intent.getData().getSchemeSpecificPart());
                }
                if (path != null) {
                    new File(path).delete();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        watchContext.registerReceiver(receiver, filter);
    }

    public static synchronized void stopChecking() {
        if (receiver != null) {
            watchContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
