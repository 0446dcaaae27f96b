/*
 * Keeps process-wide state in static fields and sets up the shared thread pool and the skin
 * manager. onCreate may run a second time through a direct call. For that reason the executor is
 * created only when it is absent, and SkinManager.init keeps an already loaded skin.
 */
package com.rallevel.flashlight.util;

import android.app.ActivityManager;
import android.app.Application;

import com.rallevel.flashlight.skin.SkinManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.AdInfo;
import data.RecomApp;

/**
 * The application. onCreate runs once at start and again from the splash after the privacy
 * consent, so it only sets up what is not there yet.
 */
public class App extends Application {

    private static App instance;

    /** Value of "preps" from the start config. */
    public static int preps;
    /** True while an APK download runs. */
    public static boolean downloading;
    /** True once DownLoadManagerService has been started. */
    public static boolean serviceStarted;
    public static ExecutorService executor;
    public static List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
    /** The advertised app being downloaded, for the download and install reports. */
    public static AdInfo currentAd;
    /** The self-promoted app of the other version's splash. */
    public static RecomApp recomApp;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything that onCreate goes on to start.
        instance = this;
        // A second onCreate keeps the existing pool and its running tasks instead of creating
        // another pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        SkinManager.getInstance().init(this);
    }
}
