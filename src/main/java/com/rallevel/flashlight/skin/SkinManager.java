/*
 * Swaps the app's drawables and colours for those of a separate resources-only APK. init loads the
 * saved skin file when theme index 1 is stored. loadSkin builds a Resources object over that APK
 * through an AssetManager, adding the APK path by reflection, and restoreDefaultSkin drops it
 * again. getDrawable and getColor look a name up in the skin package first and fall back to the
 * app's resource id. Every load or restore calls applySkin on each registered BaseActivity, and
 * the list holds each activity until unregister removes it.
 */
package com.rallevel.flashlight.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

/**
 * The light theme: a resources-only package (the asset skinFileName, copied next to the app's
 * files by the splash) whose drawables and colours replace the app's of the same name while it
 * is loaded. Registered activities get applySkin() after every switch.
 */
public class SkinManager {

    public static final String skinFileName = "light_skin.apk";

    /**
     * Used for identifier lookups when getPackageArchiveInfo cannot read the APK's package name.
     */
    private static final String DEFAULT_SKIN_PACKAGE = "com.rallevel.flashlight.skin";

    private static SkinManager instance;

    private Context context;
    /**
     * Null whenever the app's own resources are in use; getDrawable and getColor test it before
     * every lookup.
     */
    private Resources skinResources;
    private String skinPackage;
    private final List<BaseActivity> activities = new ArrayList<>();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /** Called by the App; loads the saved light theme the first time. */
    public void init(Context context) {
        // The null check means a repeated init, such as App.onCreate running a second time, leaves
        // an already loaded skin in place.
        this.context = context.getApplicationContext();
        if (skinResources == null && new AppSettings(this.context).getThemeIndex() == 1) {
            File file = getSkinFile(this.context);
            if (file.exists()) {
                loadSkin(file.getPath());
            }
        }
    }

    public File getSkinFile(Context context) {
        // The skin sits in the parent of getFilesDir(), the app's data folder, not inside files/.
        return new File(context.getFilesDir().getParent(), skinFileName);
    }

    /** Loads the skin package at apkPath; the app's own resources stay in use if it fails. */
    public void loadSkin(String apkPath) {
        try {
            // addAssetPath is not public API, so it is reached through reflection; any failure
            // here lands in the catch below.
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, apkPath);
            Resources appResources = context.getResources();
            // The app's display metrics and configuration are passed in, so skin resources resolve
            // for the same screen and settings.
            skinResources = new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration());
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            // Identifiers are looked up by this package name; the fallback covers an archive the
            // package manager cannot parse.
            skinPackage = info != null ? info.packageName : DEFAULT_SKIN_PACKAGE;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves the app's own resources in use.
            skinResources = null;
        }
        // Runs after success and failure alike, so activities redraw with whatever resources are
        // now in effect.
        notifySkinChanged();
    }

    public void restoreDefaultSkin() {
        skinResources = null;
        notifySkinChanged();
    }

    /** The skin's drawable of that name, or the app's defResId. */
    public Drawable getDrawable(String name, int defResId) {
        if (skinResources != null) {
            // getIdentifier returns 0 when the skin has no drawable of that name, which falls
            // through to the app's own.
            int id = skinResources.getIdentifier(name, "drawable", skinPackage);
            if (id != 0) {
                return skinResources.getDrawable(id, null);
            }
        }
        return ContextCompat.getDrawable(context, defResId);
    }

    /** The skin's colour of that name, or the app's defResId. */
    public int getColor(String name, int defResId) {
        if (skinResources != null) {
            // A colour name the skin lacks gives id 0 and so the app's colour.
            int id = skinResources.getIdentifier(name, "color", skinPackage);
            if (id != 0) {
                return skinResources.getColor(id, null);
            }
        }
        return ContextCompat.getColor(context, defResId);
    }

    void register(BaseActivity activity) {
        activities.add(activity);
    }

    void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    private void notifySkinChanged() {
        // Iterates over a copy, so an applySkin that registers or unregisters an activity does not
        // break the loop.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.applySkin();
        }
    }
}
