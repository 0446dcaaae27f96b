/*
 * Builds server URLs from a base address that a stored preference can override. A missing or empty
 * preference falls back to the server_url string resource.
 */
package app.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.App;

/**
 * Server addresses. Every URL is built from one base: the preference "server_url" of the default
 * SharedPreferences if set, else the string resource server_url.
 */
public class AppConstants {

    public static final String DO_WHAT_PATH = "/config/dowhat";
    public static final String SELECT_APP_LIST_URL = "/app/list";
    public static final String AD_SETTING_PATH = "/config/adsetting";

    public static String getBaseUrl() {
        Context context = App.getInstance();
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        // An empty preference counts as unset, just like a missing one.
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.server_url);
        }
        // Only one trailing slash is removed, so joined paths keep a single slash: a base of "x/"
        // becomes "x", and getUrl("/app/list") then gives "x/app/list".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The full URL of a path on the server, e.g. getUrl("/config/dowhat"). */
    public static String getUrl(String path) {
        return getBaseUrl() + path;
    }

    /** The start config. */
    public static String getDoWhatUrl() {
        return getUrl(DO_WHAT_PATH);
    }
}
