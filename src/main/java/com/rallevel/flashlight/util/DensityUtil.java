/*
 * Collects device and package facts for the app's requests and screens. It covers density
 * conversions, a density override that fits a fixed design width, meta-data and version lookups,
 * and device identifiers that fall back to "" instead of throwing. It also builds query strings,
 * packs them in Base64 and opens a file or URL in another app. All methods are static.
 * applyDensity writes into the activity's DisplayMetrics, which later size conversions such as
 * dip2px then read.
 */
package com.rallevel.flashlight.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Screen density and device information.
 */
public class DensityUtil {

    /** Width of the design, in dp, that applyDensity fits to the screen width. */
    private static final float DESIGN_WIDTH_DP = 360f;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /** Scales the activity's density so that DESIGN_WIDTH_DP fills the screen width. */
    public static void applyDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Uses the shorter side so landscape gives the same density: a 1080x1920 screen gives 1080
        // / 360 = 3.0.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        // Keeps the user's font scale: scaledDensity 3.3 with density 3.0 (scale 1.1) becomes 2.2
        // under a new density of 2.0.
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        // DENSITY_DEFAULT is 160, so density 3.0 gives 480 dpi.
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    /** A meta-data value of the application, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Meta-data values can be numbers or booleans, so any non-null value is turned into
            // text.
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The device id, or "" when it may not be read. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw a SecurityException when READ_PHONE_STATE is missing, hence
            // the catch; a missing service or a null id also gives "".
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "". */
    public static String getMacAddress() {
        try {
            // Reads the hardware address of the interface named wlan0; no such interface, or no
            // address, gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Two upper-case hex digits per byte, joined by colons.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The common request parameters of the device, each starting with "&". */
    public static String getDeviceParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String model;
        try {
            // The model name can contain spaces and other characters, so it is URL-encoded; an
            // encoding failure drops it to "".
            model = URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8");
        } catch (Exception e) {
            model = "";
        }
        // Each parameter starts with "&", so the result can be appended after parameters already
        // in the URL.
        return "&apiv=100&screen=" + metrics.widthPixels + "x" + metrics.heightPixels
                + "&model=" + model + "&osv=" + Build.VERSION.SDK_INT;
    }

    /** The request parameters as URL-safe Base64 of their UTF-8 bytes, for a "data=" field. */
    public static String encode(String params) {
        // URL_SAFE uses - and _ instead of + and /, and NO_PADDING drops the trailing =, so the
        // value needs no further escaping in a query.
        return Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Opens what url points at: a downloaded APK file goes to the installer, anything else (a web
     * address or an app's deep link) to whatever handles it.
     */
    public static void openDeepLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(url);
            // Only an existing regular file goes to the installer; a URL string taken as a path is
            // not a file and falls to the else branch.
            if (file.isFile()) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                        : Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setData(Uri.parse(url));
            }
            // Needed because context may be the application context, which cannot start an
            // activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** Colours the status bar; darkText asks for dark icons on a light bar. */
    public static void setStatusBarColor(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        // The light-status-bar flag exists only from API 23; below that only the colour changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Changes only the light-status-bar bit and keeps the decor's other visibility flags.
            int flags = decor.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Base64 of the MD5 digest of the signing certificate, or "". */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer's certificate is hashed; any failure, including a missing
            // certificate, gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
