/*
 * Downloads one APK at a time on a single background thread. While it runs, it shows a custom
 * progress notification and broadcasts progress, cancellation, failure and completion intents that
 * carry position and task_id. onStartCommand passes each intent that has a downloadUrl to
 * startDownload, which fills the shared per-download fields. showProgressNotification,
 * updateProgress, showRetryNotification and showCompleteNotification then read those fields. Data
 * goes to a temporary "_false" file, which is renamed to the final .apk only after the stream
 * ends; the inner UserEntryGuideBroadcastReceiver handles completion, dismissal and retry
 * broadcasts, reports ad events and may open the system installer.
 */
package com.rallevel.flashlight.service;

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
import com.rallevel.flashlight.activity.MainChangeActivity;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.HashUtil;
import com.rallevel.flashlight.util.AdEventReporter;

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
 * Becomes a foreground service in onCreate so downloads go on while no activity is visible; the
 * receivers registered there are removed in onDestroy.
 */
public class DownLoadService extends Service {

    /**
     * Incremented before each PendingIntent is made so every notification action gets its own
     * request code; two broadcast PendingIntents with the same action and code count as one, and
     * FLAG_UPDATE_CURRENT would overwrite the earlier one's extras.
     */
    public int requestCode = 3537;
    private NotificationManager mNotificationManager;
    private String downloadUrl;
    /**
     * Incremented each time a progress notification is posted and decremented by the receiver when
     * a notification is cleared through the install button, a dismissal or a retry.
     */
    private int activeCount = 0;
    private int position;
    private int notificationId;
    /**
     * Set only by startDownload and read by showCompleteNotification and the completion broadcast,
     * so it names the most recent download's final file.
     */
    private File apkFile;
    /**
     * Total size text from formatSize, computed once per download and reused as the right-hand
     * side of every progress label.
     */
    private String sizeLabel;
    private Notification mNotification;
    /**
     * Rebuilt by showProgressNotification for each download; mNotification wraps it, so edits here
     * reach the screen only on the next notify call.
     */
    private RemoteViews remoteViews;
    
    /**
     * Shared by the outer service and GrayInnerService, so both foreground notifications use the
     * same id.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 224351;

    /**
     * Sent by the progress notification's delete intent; the receiver only decrements activeCount
     * for it.
     */
    public static final String ACTION_CANCEL_DOWNLOAD_FAIL = "CancelDouDouDownloadFailcom.dudu.flashlight";
    /**
     * Its stopService extra has three meanings: "false" right after a successful rename, "true"
     * from the install button, and "over" after a failure.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "DouDouDownloadCompletecom.dudu.flashlight";
    /**
     * Sent when a running download stops because keepDownloading was cleared, one second before
     * the cancel broadcast that carries position and task_id.
     */
    public static final String ACTION_STOP_DOWNLOAD = "DouDouDownloadComplete.doudouflashlight.stop.download";
    /**
     * Overwritten only when the starting intent has a task_id extra; otherwise the last value is
     * kept and echoed in every broadcast.
     */
    String taskId = "";

    private UserEntryGuideBroadcastReceiver userEntryReceiver;
    PackageBroadcastReceiver packageReceiver;
    // one download at a time, so the per-download fields above belong to the running one
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    // cleared to stop a running download
    public static boolean keepDownloading = true;
    /**
     * Static and read by the receivers: the next download-complete broadcast, while an ad listing
     * "down" is current, reports that event and clears this flag.
     */
    public static boolean autoDownload = false;

    /**
     * Integer division truncates before the rounding, so 1536 bytes gives 1 and 2047 gives 1.
     */
    private int toKilobytes(int bytes) {
        return Math.round(bytes / 1024);
    }

    /**
     * Formats to two decimals and parses the text back; Locale.US keeps the dot separator, because
     * a comma from another locale would make Float.valueOf throw. Example: 1,572,864 bytes gives
     * 1.5 and 1,000,000 gives 0.95.
     */
    private float toMegabytes(int bytes) {
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(df.format((double) bytes / 1024 / 1024));
    }

    /**
     * Queues the whole download on the single-thread executor, so a second intent waits until the
     * current run returns; every exit path ends in a notification update or a broadcast.
     */
    private void startDownload(final Intent intent) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                downloadUrl = intent.getStringExtra("downloadUrl");
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }
                // Defaults to 50 when the caller sends no position; the value is echoed in every
                // broadcast this download sends.
                position = intent.getIntExtra("position", 50);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                // The name is the URL's hash plus the current date, so the same URL started on the
                // same day uses the same two files; the "$#&" separator is part of the file name.
                String baseName = HashUtil.hash(downloadUrl.getBytes(Charset.forName("UTF-8")))
                        + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                try {
                    // The directory is prepared before any file is created in it; a failure here
                    // or anywhere below reaches the outer catch and shows the retry notification.
                    DownLoadManagerService.prepareDownloadDir(DownLoadService.this);
                    File downloadFileDir = DownLoadManagerService.getDownloadDir(DownLoadService.this);
                    apkFile = new File(downloadFileDir, baseName + ".apk");
                    // Bytes are streamed into this temporary file and moved to apkFile only after
                    // the stream ends, so an .apk without the "_false" suffix holds a finished
                    // download.
                    File apkFileTemp = new File(downloadFileDir, baseName + "_false" + ".apk");

                    if (!apkFileTemp.exists()) {
                        try {
                            apkFileTemp.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Must run before any use of remoteViews or mNotification below, because it
                    // creates both for this download.
                    showProgressNotification(DownLoadService.this);

                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(70 * 1000);
                    conn.setDoInput(true);
                    remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");
                    // getContentLength returns -1 when the server sends no Content-Length;
                    // formatSize then gives "-1b".
                    int length = conn.getContentLength();
                    sizeLabel = formatSize(length);
                    // Any status other than 200 ends at the retry notification without writing to
                    // the temporary file.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        // append is false, so a temporary file left by an earlier attempt on the
                        // same day is overwritten from the start.
                        FileOutputStream fos = new FileOutputStream(apkFileTemp, false);
                        // Each read returns at most 92,160 bytes, which bounds how much data
                        // arrives between two stop checks.
                        byte[] buffer = new byte[1024 * 90];
                        int len;
                        int total = 0;
                        int chunkCount = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // refresh the notification only every few chunks
                            if (chunkCount % 50 == 0) {
                                updateProgress(length, total);
                                // chunkCount starts at 0, so the first read updates; after the
                                // reset and increment it holds the read number, reaching 50 on the
                                // 50th read, then again on the 99th, so updates come every 49
                                // reads.
                                chunkCount = 1;
                            }
                            chunkCount++;
                            // The flag is checked once per chunk, so a stop takes effect after at
                            // most one more read.
                            if (!keepDownloading) {
                                // Copied before the cleanup and the one-second sleep, so the
                                // cancel broadcast carries the position this run used.
                                final int cancelledPosition = position;
                                try {
                                    conn.disconnect();
                                    fos.flush();
                                    is.close();
                                    fos.close();
                                    if (apkFileTemp.exists()) {
                                        apkFileTemp.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cancelNotification();
                                Intent intentInstance = new Intent(ACTION_STOP_DOWNLOAD);
                                sendBroadcast(intentInstance);
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intentStart = new Intent("DOWNLOAD_CANCELL.doudouflashlight");
                                intentStart.putExtra("position", cancelledPosition);
                                intentStart.putExtra("task_id", taskId);
                                sendBroadcast(intentStart);
                                return;
                            }
                        }
                        // The streams are closed before the rename so the temporary file is
                        // complete when it takes the final name.
                        conn.disconnect();
                        fos.flush();
                        is.close();
                        fos.close();
                        // Forces the notification and the progress broadcast to 100%, because the
                        // last chunk-based update may have stopped short of it.
                        updateProgress(length, length);
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // renameTo reports failure by returning false rather than throwing; the
                        // else branch handles that case.
                        boolean renameResult = apkFileTemp.renameTo(apkFile);
                        if (renameResult) {
                            showCompleteNotification();
                            Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
                            intent.putExtra("downLoadPath", apkFile.toString());
                            // stopService "false" makes the receiver skip notification clean-up
                            // and go straight to the install check.
                            intent.putExtra("stopService", "false");
                            intent.putExtra("position", position);
                            intent.putExtra("task_id", taskId);
                            sendBroadcast(intent);
                        } else {
                            apkFileTemp.delete();
                            showRetryNotification();
                        }
                    } else {
                        showRetryNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes a final file with this day's name if one exists, then pauses 400 ms
                    // before showing retry.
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
     * Reads notificationId at call time, so it cancels the notification of the download that is
     * running on the executor thread.
     */
    private void cancelNotification() {
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Turns the current progress notification into a failure notice whose button rebroadcasts the
     * original URL, position and notification id as a retry, then tells listeners the download
     * failed.
     */
    private void showRetryNotification() {
        remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));

        Intent notifyIntent = new Intent(ADActivity.ACTION_RETRY_DOWNLOAD);
        notifyIntent.putExtra("downloadUrl", downloadUrl);
        // new "no" makes the receiver cancel this failed notification and decrement activeCount
        // when the retry button is pressed.
        notifyIntent.putExtra("new", "no");
        notifyIntent.putExtra("position", position);
        notifyIntent.putExtra("NOTIFICATION_ID", notificationId);

        PendingIntent contentIntent = PendingIntent.getBroadcast(
                DownLoadService.this
                , ++requestCode
                , notifyIntent
                , PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.bt, contentIntent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
        // The assignment replaces the FLAG_ONGOING_EVENT set at build time, so the user can now
        // dismiss the notification and a tap clears it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notificationId, mNotification);


        // stopService "over" makes the receiver return before the install step; only its ad report
        // check runs for this broadcast.
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra("stopService", "over");
        sendBroadcast(intent);
        Intent intentFail = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        intentFail.putExtra("position", position);
        intentFail.putExtra("task_id", taskId);
        sendBroadcast(intentFail);

    }

    /**
     * Shows the finished state and makes the button broadcast completion with stopService "true",
     * which clears this notification and may open the installer.
     */
    private void showCompleteNotification() {

        Intent openIntent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        openIntent.putExtra("NOTIFICATION_ID", notificationId);
        openIntent.putExtra("stopService", "true");
        openIntent.putExtra("position", position);
        openIntent.putExtra("downLoadPath", apkFile.toString());
        openIntent.putExtra("task_id", taskId);
        PendingIntent contentIntent = PendingIntent.getBroadcast(DownLoadService.this
                , ++requestCode
                , openIntent
                , PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, contentIntent);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        // The total label appears on both sides because the whole file has been received.
        remoteViews.setTextViewText(R.id.tv_size, sizeLabel + "/" + sizeLabel);
        remoteViews.setTextViewText(R.id.tv_progress, "100%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notificationId, mNotification);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; adding the separator keeps
     * a sibling such as downloads2 from matching a base named downloads. Any exception counts as
     * outside.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = DownLoadManagerService.getDownloadDir(DownLoadService.this).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks the unit by the largest threshold reached: 5,242,880 gives "5.0M", 2,048 gives "2k"
     * and 500 gives "500b".
     */
    private String formatSize(int length) {
        if (length >= 1024 * 1024) {
            return "" + toMegabytes(length) + "M";
        }
        if (length >= 1024) {
            return "" + toKilobytes(length) + "k";
        }
        return length + "b";
    }

    /**
     * Called once from onCreate; both receivers are unregistered in onDestroy.
     */
    private void registerReceivers() {


        userEntryReceiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter prIntentFilter = new IntentFilter();
        prIntentFilter.addAction(ACTION_DOWNLOAD_COMPLETE);
        prIntentFilter.addAction(ACTION_CANCEL_DOWNLOAD_FAIL);
        prIntentFilter.addAction(ADActivity.ACTION_RETRY_DOWNLOAD);
        // With this permission argument, only broadcasts from senders holding that permission
        // reach the receiver.
        registerReceiver(userEntryReceiver, prIntentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

        packageReceiver = new PackageBroadcastReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: URI, and the filter matches it only once this
        // data scheme is added.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, so the channel is created before the
        // startForeground call that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O
            NotificationChannel mChannel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID, DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(false);
            // A null sound with importance LOW keeps the frequent progress updates silent.
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            // startForeground runs in onCreate on both branches, so the service is in the
            // foreground before any download starts.
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
        } else {//Android O 以下
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
            // Below Android O, GrayInnerService posts a foreground notification with the same id
            // and then removes it.
            Intent grayIntent = new Intent(this, GrayInnerService.class);
            startService(grayIntent);
        }

        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != userEntryReceiver) {
            unregisterReceiver(userEntryReceiver);
            userEntryReceiver = null;
        }
        if (null != packageReceiver) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            try {

                // An intent without downloadUrl starts nothing and returns the base class result
                // instead of START_STICKY.
                if (intent.getStringExtra("downloadUrl") == null) {
                    return super
                            .onStartCommand(intent, flags, startId);
                }
                // Only queues the work, so onStartCommand returns at once; exceptions thrown while
                // reading the intent are printed and dropped.
                startDownload(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null intent arrives when the system restarts this sticky service; all of this
            // app's notifications are then cleared, including leftover progress ones.
            mNotificationManager.cancelAll();
        }
        return START_STICKY;
    }

    /**
     * Creates fresh RemoteViews and a new notification for the current download and posts them
     * under notificationId; it is called from the download thread before the connection opens.
     */
    public void showProgressNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);

        // Fires when the user clears the notification, sending the dismissal action that the
        // receiver counts.
        Intent cancelIntent = new Intent(ACTION_CANCEL_DOWNLOAD_FAIL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification = new Notification.Builder(DownLoadService.this, DownLoadManagerService.CHANNEL_ID)
                    .setChannelId(DownLoadManagerService.CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setCustomContentView(remoteViews)
                    .setTicker(getString(R.string.download_start) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(context, ++requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContent(remoteViews);
            builder.setTicker(getString(R.string.download_start) + "...");
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, ++requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            mNotification = builder.build();
        }
        // The assignment overwrites the builder's flags with ongoing only; the retry and complete
        // notifications later replace it with auto-cancel.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(notificationId, mNotification);
        // Paired with the decrements in UserEntryGuideBroadcastReceiver.
        activeCount++;
    }

    /**
     * length is the content length and done is the number of bytes written; 45 MB of 90 MB gives
     * 50, and the same value goes to the notification and to the progress broadcast.
     */
    public void updateProgress(int length, int done) {
        remoteViews.setTextViewText(R.id.tv_size, formatSize(done) + "/" + sizeLabel);
        // The float casts keep the division from truncating to 0 for every partial download.
        int progress = Math.round(((float) done / (float) length) * 100);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        remoteViews.setProgressBar(R.id.pb, 100, progress, false);
        //广播进度百分比
        Intent intent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position", position);
        intent.putExtra("result", progress);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);
        // notify re-posts mNotification so the RemoteViews edits above become visible.
        mNotificationManager.notify(notificationId, mNotification);
    }

    /**
     * A non-static inner class so it can use the service's notification manager, activeCount and
     * isInDownloadDir.
     */
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_DOWNLOAD_COMPLETE)) {
                // Runs for every completion broadcast whatever its stopService value, and clears
                // both autoDownload flags so the "down" event is reported once per setting.
                if (DownLoadService.autoDownload && App.currentAd != null
                        && App.currentAd.reportTypes.contains("down")) {
                    DownLoadService.autoDownload = false;
                    DownLoadManagerService.autoDownload = false;
                    AdEventReporter.report(context, "down", App.currentAd.trackingInfo,
                            System.currentTimeMillis(), 0);
                }
                String stopService = intent.getStringExtra("stopService");
                // "true" comes from the install button: its notification is cleared here before
                // the install step.
                if ("true".equals(stopService)) {

                    mNotificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount--;
                } else if ("over".equals(stopService)) {
                    // Failure broadcasts stop here; they carry no file path.
                    return;
                }

                // The remaining variants must carry downLoadPath; the file is rebuilt from it and
                // checked against the download directory.
                final File apkFile = new File(intent.getStringExtra("downLoadPath"));
                // while the main screen runs, its own receiver opens the installer
                if (!isInDownloadDir(apkFile) || !MainChangeActivity.inStartup) {
                    return;
                }
                Intent install = new Intent();
                // NEW_TASK is required because startActivity is called from a non-activity
                // context.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", apkFile);
                } else {
                    contentUri = Uri.fromFile(apkFile);
                }
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } else if (action.equals(ACTION_CANCEL_DOWNLOAD_FAIL)) {
                // Dismissal only adjusts the count; the download thread keeps running.
                activeCount--;
            } else if (action.equals(ADActivity.ACTION_RETRY_DOWNLOAD)) {
                // Retries sent from the retry button carry new "no"; for them the failed
                // notification is cleared.
                if (intent.getStringExtra("new").equals("no")) {

                    mNotificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount--;
                }
            }
        }

    }

    /**
     * Started below Android O, it calls startForeground with the outer service's notification id,
     * then after 100 ms stops foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onCreate() {
            super.onCreate();
            // A builder without a channel, which matches the pre-O systems this service is started
            // on.
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
            // Handler binds to the looper of the thread running onCreate, which is the main thread
            // for a service.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    stopForeground(true);
                    NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNM.cancel(FOREGROUND_NOTIFICATION_ID);
                    GrayInnerService.this.stopSelf();
                }
            }, 100);
        }
    }

    /**
     * Reports an install event when the added package equals the current ad's package name and
     * that ad lists "ins".
     */
    public class PackageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Uri uri = intent.getData();
                String packageName = null;
                if (uri != null) {
                    // For a package: URI the scheme-specific part is the package name.
                    packageName = uri.getSchemeSpecificPart();
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    if (App.currentAd != null && App.currentAd.packageName.equals(packageName) && App.currentAd.reportTypes.contains("ins")) {
                        DownLoadService.autoDownload = false;
                        AdEventReporter.report(context,
                                "ins", App.currentAd.trackingInfo, System.currentTimeMillis(), 0);
                        // Clearing App.currentAd makes the install report happen once and keeps
                        // the download-complete branch from reporting for this ad.
                        App.currentAd = null;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
