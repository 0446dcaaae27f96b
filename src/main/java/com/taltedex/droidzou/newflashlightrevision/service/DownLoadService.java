/*
 * Runs APK downloads as a foreground service. Each start intent that carries a downloadUrl is
 * queued on one worker thread, which streams the response into a temporary file, renames it on
 * success and moves a custom RemoteViews notification through its start, progress, complete or
 * retry states. Progress, completion, failure and cancel outcomes go out as broadcasts tagged with
 * position and task_id. An inner receiver handles the completion and delete actions, reports an ad
 * event when needed and opens the package installer for files inside the download directory, while
 * a second receiver reports package installs. The worker checks the static downloading flag after
 * every read and abandons the transfer when it is false.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.AdEventReporter;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callers start it with an intent whose downloadUrl extra is set; the optional extras
 * autoDownload, position, NOTIFICATION_ID and task_id are read on the worker thread when the job
 * begins.
 */
public class DownLoadService extends Service {


    /**
     * One action with three meanings, told apart by the stopService extra: "false" after a
     * finished download, "true" from the install button and "over" after a failure; the receiver
     * branches on it.
     */
    public final static String ACTION_DOWNLOAD_COMPLETE = "DouDouDownloadCompletecom.doudou.flashlight";
    /**
     * Fired by the notification's delete intent when the user dismisses it; the receiver only
     * decrements activeCount for it.
     */
    public final static String ACTION_CANCEL_DOWNLOAD_FAIL = "CancelDouDouDownloadFailcom.doudou.flashlight";
    /**
     * Sent after a cancelled download has closed its streams and deleted its temp file, one second
     * before the cancel broadcast that carries position and task_id.
     */
    public final static String ACTION_STOP_DOWNLOAD = "DouDouDownloadComplete.doudouflashlight.stop.download";

    /**
     * Static, so it is shared by every instance and job. The worker reads it after each buffer,
     * and nothing in this class sets it back to true once it is false.
     */
    public static boolean downloading = true;
    /**
     * Set from the autoDownload extra only when that extra is present; while true, the next
     * completion broadcast reports a "down" ad event and clears it.
     */
    public static boolean autoDownload = false;

    /**
     * Incremented before every PendingIntent is built. Because FLAG_UPDATE_CURRENT is used, a
     * repeated code would overwrite the extras of an earlier button or delete intent.
     */
    public int pendingIntentRequestCode = 3537;



    /**
     * These describe the most recently started job. Each queued job overwrites them, and the
     * receivers and show methods read whatever the current values are.
     */
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private String downloadUrl;
    private String totalSizeText;
    private int notificationId;
    /**
     * Incremented for each notification created, and decremented by the install-button, delete and
     * retry-tap broadcasts handled in the receiver.
     */
    private int activeCount = 0;
    private File apkFile;
    /**
     * Defaults to 50 when the start intent has no position extra.
     */
    private int position;

    /**
     * Also used by GrayInnerService, which posts and then cancels its own foreground notification
     * under this same id.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 224351;
    private UserEntryGuideBroadcastReceiver userEntryGuideReceiver;
    PackageBroadcastReceiver packageReceiver;
    /**
     * Overwritten only when a start intent carries task_id, so a job without that extra reuses the
     * previous job's id.
     */
    String taskId = "";
    // One download at a time, so the per-download fields above belong to the running one.
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before onStartCommand runs, because its null-intent branch uses it directly.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = null;

        // From Android O, a notification bound to a channel needs that channel to exist first.
        // IMPORTANCE_LOW, disabled vibration and a null sound keep the frequent progress re-posts
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID,
                    DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID);


            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));

            // Calling startForeground in onCreate puts the service in the foreground before any
            // job is queued.
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());

        } else {
            builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());

            // Below O, the helper service starts after this service has entered the foreground
            // with the shared id.
            Intent intent = new Intent(this, GrayInnerService.class);
            startService(intent);
        }

        // The receivers are registered once per instance and unregistered in onDestroy.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userEntryGuideReceiver != null) {
            unregisterReceiver(userEntryGuideReceiver);
            userEntryGuideReceiver = null;
        }

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart with no pending start, so all notifications
        // are cleared because this instance has no job that would update them.
        if (intent != null) {
            try {
                // Without a downloadUrl, no job is queued and the superclass's return value is
                // used instead of START_STICKY.
                if (intent.getStringExtra("downloadUrl") == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                startDownload(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            notificationManager.cancelAll();
        }

        return Service.START_STICKY;
    }

    /**
     * The integer division truncates before Math.round sees the value, so 1,536 bytes gives 1, not
     * 2.
     */
    private int toKilobytes(int bytes) {
        return Math.round(bytes / 1024);
    }

    private void startDownload(final Intent intent) {

        // The executor has a single thread, so a second start intent waits until the previous
        // job's run method returns.
        queue.execute(new Runnable() {
            @Override
            public void run() {
                downloadUrl = intent.getStringExtra("downloadUrl");
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }
                position = intent.getIntExtra("position", 50);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }

                // The names combine the URL hash with today's date. The same URL downloaded on
                // another day gets a new file, while a same-day retry reuses and overwrites the
                // same temp file.
                String tempName = HashUtil.hash(downloadUrl.getBytes(Charset.forName("UTF-8")));
                String executingCreated = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                tempName += "$#&" + executingCreated;

                try {

                    DownLoadManagerService.prepareDownloadDir(DownLoadService.this);
                    File apkPath = DownLoadManagerService.getDownloadDir(DownLoadService.this);
                    apkFile = new File(apkPath, tempName + ".apk");
                    // Data is written to the _false file first and only gets the .apk name through
                    // the rename after a full read, so the final name never points at a partial
                    // download.
                    File tempFile = new File(apkPath, tempName + "_false" + ".apk");
                    try {
                        // A failure here is only logged; opening the FileOutputStream later
                        // creates the file or throws into the outer catch.
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Must run before any remoteViews or notification use below, since it builds
                    // the objects that updateProgress and the show methods change.
                    createStartNotification(DownLoadService.this);
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(70000);
                    conn.setDoInput(true);
                    remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");
                    int responseCode = 0;
                    // This is -1 when the server sends no length, and formatSize then gives "-1b"
                    // as the total text.
                    int totalSize = conn.getContentLength();

                    totalSizeText = formatSize(totalSize);

                    responseCode = conn.getResponseCode();
                    // Any status other than 200, including 206, leads straight to the retry
                    // notification with no file written.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(tempFile, false);
                        // The buffer is 90 KB, so progress checks happen at most once per 90 KB
                        // read.
                        byte[] buffer = new byte[90 * 1024];
                        int len = -1;
                        int progress = 0;
                        int downLoadIndex = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            progress += len;
                            // The counter is 0 on the first read, then reset to 1 and incremented.
                            // Progress is therefore pushed on reads 1, 50, 99 and so on, once
                            // every 49 reads of up to 90 KB each.
                            if (downLoadIndex % 50 == 0) {
                                updateProgress(totalSize, progress);
                                downLoadIndex = 1;
                            }
                            downLoadIndex++;
                            // The flag is checked after the write, so the last buffer read is
                            // already in the temp file when cleanup deletes it.
                            if (!downloading) {

                                int p = position;

                                // Cleanup errors are only logged; the notification is cancelled
                                // and both broadcasts are sent regardless.
                                try {
                                    conn.disconnect();
                                    fos.flush();
                                    is.close();
                                    fos.close();
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                                cancelNotification();
                                Intent intentCancel = new Intent(ACTION_STOP_DOWNLOAD);
                                sendBroadcast(intentCancel);

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent("DOWNLOAD_CANCELL.doudouflashlight");
                                intent.putExtra("position", p);
                                intent.putExtra("task_id", taskId);
                                sendBroadcast(intent);
                                // downloading is left false, so while it stays false, each later
                                // job stops after its first buffer.
                                return;
                            }
                        }
                        // The streams are closed before the rename so that all data is flushed to
                        // the temp file.
                        conn.disconnect();
                        fos.flush();
                        is.close();
                        fos.close();


                        // mark the progress as finished (100%)
                        updateProgress(totalSize, totalSize);

                        // Pauses 400 ms between the final 100% progress post and the completion or
                        // retry notification that replaces it.
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If renameTo returns false, the temp file is deleted and the job ends in
                        // the retry state.
                        if (tempFile.renameTo(apkFile)) {
                            showCompleteNotification();
                            // Because stopService is "false", the receiver keeps the notification
                            // and opens the installer right away.
                            Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
                            intent.putExtra("downLoadPath", apkFile.toString());
                            intent.putExtra("stopService", "false");
                            intent.putExtra("position", position);
                            intent.putExtra("task_id", taskId);
                            sendBroadcast(intent);
                        } else {
                            tempFile.delete();
                            showRetryNotification();
                        }

                    } else {
                        showRetryNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }

                    try {
                        Thread.sleep(400);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    showRetryNotification();
                }

            }
        });
    }


    /**
     * Cancels whichever notificationId the current job set.
     */
    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops a sibling directory whose name merely starts with the base name from
     * matching. Any exception gives false, which skips the install.
     */
    private boolean isInDownloadDir(Context context, File file) {
        try {
            String base = DownLoadManagerService.getDownloadDir(context).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rounds to two decimals through text, using US symbols so the decimal point is a dot that
     * Float.valueOf can parse: 1,572,864 bytes gives "1.50", then 1.5.
     */
    private float toMegabytes(int bytes) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(df.format(bytes / (1024.0 * 1024)));
    }

    /**
     * Worked examples: 500 gives "500b", 2,048 gives "2k" and 1,572,864 gives "1.5M".
     */
    private String formatSize(int size) {
        String text = "0b";

        if (size >= 1024 * 1024) {
            text = new StringBuilder().append(toMegabytes(size)).append("M").toString();
        } else if (size >= 1024) {
            text = new StringBuilder().append(toKilobytes(size)).append("k").toString();
        } else {
            text = new StringBuilder().append(size).append("b").toString();
        }

        return text;
    }


    /**
     * Shows a retry button whose broadcast carries the URL, position and notification id with new
     * set to "no". It then sends ACTION_DOWNLOAD_COMPLETE with stopService "over", which the
     * receiver ignores, followed by the failure broadcast.
     */
    private void showRetryNotification() {
        remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
        Intent installIntent = new Intent("DouDouRetryUrl.com.doudou.flashlight");
        installIntent.putExtra("downloadUrl", this.downloadUrl);
        installIntent.putExtra("new", "no");
        installIntent.putExtra("position", position);
        installIntent.putExtra("NOTIFICATION_ID", notificationId);

        pendingIntentRequestCode++;
        PendingIntent retryPendingIntent = PendingIntent.getBroadcast(this, pendingIntentRequestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, retryPendingIntent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
        // Assigning the flags replaces the FLAG_NO_CLEAR set at start, so the failed notification
        // can be dismissed and is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra("stopService", "over");
        sendBroadcast(intent);

        Intent in = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        in.putExtra("position", position);
        in.putExtra("task_id", taskId);
        sendBroadcast(in);
    }

    /**
     * Tapping the install button sends stopService "true", so the receiver cancels this
     * notification, decrements activeCount and opens the installer for the file.
     */
    private void showCompleteNotification() {
        Intent installIntent = new Intent(ACTION_DOWNLOAD_COMPLETE);

        installIntent.putExtra("NOTIFICATION_ID", notificationId);
        installIntent.putExtra("stopService", "true");
        installIntent.putExtra("position", position);
        installIntent.putExtra("downLoadPath", apkFile.toString());
        installIntent.putExtra("task_id", taskId);

        pendingIntentRequestCode++;
        PendingIntent installPendingIntent = PendingIntent.getBroadcast(this, pendingIntentRequestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, installPendingIntent);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        remoteViews.setTextViewText(R.id.tv_size, totalSizeText + "/" + totalSizeText);
        remoteViews.setTextViewText(R.id.tv_progress, 100 + "%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));

        // This replaces FLAG_NO_CLEAR in the same way as the retry path does.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * The first receiver accepts broadcasts only from senders that hold the package's
     * DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. The package-added filter needs the "package" data
     * scheme, because those broadcasts carry a package URI.
     */
    private void registerReceivers() {

        userEntryGuideReceiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(ACTION_CANCEL_DOWNLOAD_FAIL);
        registerReceiver(userEntryGuideReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

        packageReceiver =new PackageBroadcastReceiver();
        IntentFilter packIntentFilter = new IntentFilter();
        packIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packIntentFilter.addDataScheme("package");
        registerReceiver(packageReceiver,packIntentFilter);

    }

    /**
     * The percentage is computed in float: 4,718,592 of 10,485,760 bytes gives 45. When the total
     * is -1, the final call with (-1, -1) still gives 100. Each call sends a progress broadcast
     * and re-posts the notification so the RemoteViews changes appear.
     */
    public void updateProgress(int totalSize, int progressSize) {

        String sizeText = formatSize(progressSize);
        remoteViews.setTextViewText(R.id.tv_size, sizeText + "/" + totalSizeText);
        int proSize = Math.round((float) progressSize / totalSize * 100);
        remoteViews.setTextViewText(R.id.tv_progress, proSize + "%");
        remoteViews.setProgressBar(R.id.pb, 100, proSize, false);

        Intent intent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position", position);
        intent.putExtra("result", proSize);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds a fresh RemoteViews and notification for each job. Its delete intent sends
     * ACTION_CANCEL_DOWNLOAD_FAIL when the notification is dismissed.
     */
    public void createStartNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        Intent intent = new Intent(ACTION_CANCEL_DOWNLOAD_FAIL);
        pendingIntentRequestCode++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID)
                    .setChannelId(DownLoadManagerService.CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setCustomContentView(remoteViews)
                    .setTicker(getString(R.string.download_start) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();

        } else {


            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);
            notificationCompatBuilder.setOngoing(true);
            notificationCompatBuilder.setSmallIcon(R.mipmap.logo);
            notificationCompatBuilder.setContent(remoteViews);
            notificationCompatBuilder.setTicker(getString(R.string.download_start) + "...");
            notificationCompatBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notification = notificationCompatBuilder.build();
        }
        // Assigning the flags replaces whatever the builder set, leaving only FLAG_NO_CLEAR so the
        // in-progress notification cannot be cleared in bulk.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);

        activeCount += 1;
    }

    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ACTION_DOWNLOAD_COMPLETE)) {

                // Both this class's flag and DownLoadManagerService's flag are cleared right after
                // the report, so one auto download produces one "down" event.
                if (autoDownload && App.currentAd != null && App.currentAd.reportTypes.contains("down")) {
                    autoDownload = false;
                    DownLoadManagerService.autoDownload = false;
                    AdEventReporter.report(context,
                        "down", App.currentAd.trackingInfo, System.currentTimeMillis(), 0);
                }

                String stopService = intent.getStringExtra("stopService");

                // "true" means the install button was tapped, "over" means the download failed,
                // and "false" goes straight on to the install without cancelling.
                if ("true".equals(stopService)) {
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount -= 1;
                } else if ("over".equals(stopService)) {
                    return;
                }

                // A downLoadPath outside the download directory is ignored, so only files this
                // service wrote can reach the installer.
                File apk = new File(intent.getStringExtra("downLoadPath"));
                if (!isInDownloadDir(context, apk)) {
                    return;
                }
                Intent intentInstall = new Intent();
                intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentInstall.setAction(Intent.ACTION_VIEW);
                intentInstall.addCategory(Intent.CATEGORY_DEFAULT);

                Uri uri;

                // From Android N, a FileProvider content URI with a read grant is used; earlier
                // versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", apk);
                } else {
                    uri = Uri.fromFile(apk);
                }

                intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");

                context.startActivity(intentInstall);

            } else if (action.equals(ACTION_CANCEL_DOWNLOAD_FAIL)) {
                activeCount -= 1;
            } else if (action.equals(ADActivity.DOWNLOAD_ACTION)) {

                String isNew = intent.getStringExtra("new");
                if (isNew.equals("no")) {
                } else {

                    return;
                }
                notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                activeCount -= 1;
            }

        }

    }

    /**
     * Runs in the foreground under the same FOREGROUND_NOTIFICATION_ID, then after 100 ms on the
     * main thread it leaves the foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();

            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    stopForeground(true);
                    NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mManager.cancel(FOREGROUND_NOTIFICATION_ID);
                    stopSelf();
                }
            }, 100);
        }



    }

    /**
     * Reports an "ins" ad event when the added package matches App.currentAd and that ad lists
     * "ins". It then clears currentAd, so a second install of the same package reports nothing.
     */
    public class PackageBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Uri uri = intent.getData();
                String packageName;
                if (uri != null) {
                    // The scheme-specific part of a "package:" URI is the package name itself.
                    packageName = uri.getSchemeSpecificPart();
                } else {
                    return;
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    if (App.currentAd != null && App.currentAd.packageName.equals(packageName) &&
                        App.currentAd.reportTypes.contains("ins")) {
                        autoDownload = false;
                        AdEventReporter.report(context,
                            "ins", App.currentAd.trackingInfo, System.currentTimeMillis(), 0);
                        App.currentAd = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
