package com.rallevel.flashlight.util;

import android.content.Context;
import android.content.Intent;

/**
 * When installed as the default handler, any uncaught exception relaunches the app's launch
 * activity and ends the current process.
 */
class CrashRestarter implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Intent restartIntent;

    private CrashRestarter(Context context) {
        this.context = context;

        // Stays null if the package declares no launch activity.
        restartIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        if (restartIntent != null) {
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    static CrashRestarter create(Context context) {
        return new CrashRestarter(context);
    }

    private void restartApp() {
        try {
            // The restart is handed to the system first, so it outlives the process kill below.
            // System.exit is a second way out. A failed restart still ends the process.
            context.startActivity(restartIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    void register() {
        // Replaces any earlier default handler; crashes are not passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        restartApp();
    }
}
