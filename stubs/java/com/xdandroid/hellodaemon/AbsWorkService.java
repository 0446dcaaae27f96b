package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Small working replacement for HelloDaemon's AbsWorkService (the library is not served). It keeps
 * the library's start rules for a work service, under the short member names its subclasses
 * override: on every start the service is stopped if c (shouldStopService) says so, otherwise e
 * (startWork) runs unless a (isWorkRunning) says the work is already running. The keep-alive
 * daemons and job alarms of the library are not rebuilt.
 */
public abstract class AbsWorkService extends Service {

    /** shouldStopService */
    public abstract Boolean c(Intent intent, int flags, int startId);

    /** isWorkRunning */
    public abstract Boolean a(Intent intent, int flags, int startId);

    /** startWork */
    public abstract void e(Intent intent, int flags, int startId);

    /** stopWork */
    public abstract void g(Intent intent, int flags, int startId);

    /** onBind */
    public abstract IBinder a(Intent intent, Void alwaysNull);

    /** onServiceKilled */
    public abstract void b(Intent intent);

    /** cancelJobAlarmSub: no job alarm is scheduled here, so there is nothing to cancel. */
    public static void a() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean stop = c(intent, flags, startId);
        if (stop != null && stop) {
            g(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        Boolean running = a(intent, flags, startId);
        if (running == null || !running) {
            e(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return a(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        b(rootIntent);
    }

    @Override
    public void onDestroy() {
        b(null);
        super.onDestroy();
    }
}
