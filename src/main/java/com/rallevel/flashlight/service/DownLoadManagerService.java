/*
 * Runs as a foreground service that turns each download broadcast into a start of DownLoadService.
 * onCreate posts the ongoing notification and registers the receiver, the receiver copies the URL
 * and its options into the service intent, and onDestroy removes the registration. The static
 * helpers locate the APK folder and find an APK already downloaded for a URL.
 */
package com.rallevel.flashlight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Foreground service that receives the download action (ADActivity.DOWNLOAD_ACTION) and starts
 * DownLoadService for each URL. Callers start it once (App.serviceStarted) and broadcast after.
 */
public class DownLoadManagerService extends Service {

    public static final String CHANNEL_ID = "com.rallevel.flashlight.download";
    public static final String CHANNEL_NAME = "下载";
    private static final int FOREGROUND_NOTIFICATION_ID = 224352;

    /**
     * Static and sticky: once a broadcast carries autoDownload, later broadcasts without that
     * extra reuse the last value.
     */
    public static boolean autoDownload = false;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            if (downloadUrl == null) {
                return;
            }
            if (intent.hasExtra("autoDownload")) {
                autoDownload = intent.getBooleanExtra("autoDownload", false);
            }
            Intent service = new Intent(context, DownLoadService.class);
            service.putExtra("downloadUrl", downloadUrl);
            service.putExtra("position", intent.getIntExtra("position", 10));
            // The id comes from the URL, so repeated broadcasts for one URL share one notification
            // id.
            service.putExtra("NOTIFICATION_ID", downloadUrl.hashCode());
            if (intent.hasExtra("task_id")) {
                service.putExtra("task_id", intent.getStringExtra("task_id"));
            }
            service.putExtra("autoDownload", autoDownload);
            startService(service);
        }
    };

    /** The folder of the downloaded APKs: app-specific external storage, else internal. */
    public static File getDownloadDir(Context context) {
        File base = null;
        // External storage is used only when mounted, and getExternalFilesDir can still return
        // null, in which case internal files are used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "apk");
    }

    /**
     * The path of an APK already downloaded from apkUrl (DownLoadService names it
     * "<HashUtil.hash(url)>$#&<date>.apk"), or "" when there is none.
     */
    public static String getTempUrl(Context context, String apkUrl) {
        if (apkUrl == null) {
            return "";
        }
        String prefix = HashUtil.hash(apkUrl.getBytes(StandardCharsets.UTF_8)) + "$#&";
        // listFiles returns null while the folder does not exist, which gives ""; if several files
        // match, the first in listing order wins.
        File[] files = getDownloadDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Files ending in "_false.apk" are never returned.
                if (name.startsWith(prefix) && name.endsWith(".apk") && !name.endsWith("_false.apk")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    public static void prepareDownloadDir(Context context) throws IOException {
        File dir = getDownloadDir(context);
        // An existing folder is kept; if it cannot be created, that is reported as an IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(getString(R.string.doudou_download_tip));
        startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
        // Only senders holding the permission named by the package name plus
        // ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" can reach the receiver.
        registerReceiver(downloadReceiver, new IntentFilter(ADActivity.DOWNLOAD_ACTION), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        // Lets callers see that the service is gone, so they start it again before broadcasting.
        App.serviceStarted = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
