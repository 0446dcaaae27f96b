/*
 * Keeps a persistent four-button notification for the flashlight app and runs the keep-alive work
 * lifecycle of its daemon base class. startWork reads the notify-bar preference, builds the
 * notification, registers TraceReceiver for the button broadcasts, and always starts a
 * three-second timer whose completion calls cancelJobAlarmSub. A button press reaches
 * TraceReceiver, which checks the per-instance token, updates the RemoteViews and flashOn,
 * launches the app with a "world" extra and posts on the default EventBus. The activity reports
 * torch state back through string events that onMessageEvent mirrors into flashOn and the
 * notification icon. The static stopRequested and timerDisposable are shared by every instance and
 * drive isWorkRunning, stopWork and shouldStopService.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.CameraFlashlight;
import com.xdandroid.hellodaemon.AbsWorkService;

import app.model.Index;
import event.StopForegroundEvent;
import event.UnregisterReceiverEvent;

import io.reactivex.Completable;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常驻通知栏的服务
 */
public class TraceServiceImpl extends AbsWorkService {

    public static boolean stopRequested = false;
    /**
     * Handle to the timer started by startWork; it stays null until the first startWork, and
     * stopWork disposes it.
     */
    public static Disposable timerDisposable;

    private Notification notification;
    private int notificationId = 0x6666;
    private NotificationManager notificationManager;
    private RemoteViews views;
    private TraceReceiver receiver;
    /**
     * Random per instance and put into every button intent by actionIntent; the receiver drops any
     * broadcast whose "token" extra differs, so only intents built by this instance act.
     */
    private final String actionToken = UUID.randomUUID().toString();
    /**
     * Torch state as the service knows it: toggled by button "a" and set from the activity's
     * string events.
     */
    boolean flashOn = false;

    /**
     * Message 0 is posted by setupNotification with a 1500 ms delay; onDestroy removes it so
     * startForeground is not called after the service is destroyed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    //延时启动前台服务
                    TraceServiceImpl.this.startForeground(notificationId, notification);

                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    NotificationChannel notificationChannel;
    /**
     * Used as the notification channel id both when the channel is created and in the O+ builder,
     * so the two must stay equal.
     */
    String packageName = "com.teltenex.flashlight";
    String channelName = "豆豆手电筒";

    public static void collapseStatusBar(Context context) {
        Object statusBarManager = context.getSystemService("statusbar");//获取系统服务
        if (null != statusBarManager) {
            Method expand = null;//API 16及以下为collapse方法，以上为collapsePanels方法

            try {
                // Example: on SDK 16 the test 16 >= 16 picks "collapse"; on SDK 17 it picks
                // "collapsePanels".
                String methodName = Build.VERSION_CODES.JELLY_BEAN >= Build.VERSION.SDK_INT?"collapse":"collapsePanels";
                Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
                expand = statusBarManagerClass.getMethod(methodName);
                expand.setAccessible(true);
                expand.invoke(statusBarManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 停止服务
    public static void stopWork() {

        // Static, so the flag and the timer are shared by every instance; shouldStopService reports
        // this flag.
        stopRequested = true;

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        cancelJobAlarmSub();

    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        boolean hasStarted = false;
        // Before the first startWork the handle is null, so work is reported as not running.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            hasStarted = true;
        }

        return hasStarted;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.rallevel.flashlight_preferences",Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so the notification is shown until the user
        // turns it off.
        boolean settingNotifyBar = sharedPreferences.getBoolean("settingNotifyBar",true);
        if (settingNotifyBar){
            // Builds the notification and schedules startForeground 1.5 s later through the
            // handler.
            setupNotification(this);

            //注册广播
            // A later start of this instance replaces the receiver it registered before.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            receiver = new TraceReceiver();
            IntentFilter filter = new IntentFilter();
            // These four actions match the ones actionIntent sets for the four notification
            // buttons.
            filter.addAction("a");
            filter.addAction("b");
            filter.addAction("c");
            filter.addAction("d");
            registerReceiver(receiver, filter);
        }

    /*
     *用timer执行定时任务，结束时通过timerDisposable.dispose()释放资源。
     */
        timerDisposable = Completable.timer(3L, TimeUnit.SECONDS)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {

                        // Completable.timer emits on RxJava's computation scheduler, so this runs
                        // off the main thread.
                        cancelJobAlarmSub();
                    }
                })
                .subscribe();

    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopWork();
    }

    @Override
    public void onServiceKilled(Intent intent) {

    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return stopRequested;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // EventBus throws if a subscriber that is already registered registers again, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The receiver may already have been unregistered and set to null by
        // UnregisterReceiverEvent.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        handler.removeMessages(0);
    }


    class TraceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without this instance's token, including any from an earlier instance's
            // intents, are ignored.
            if (!actionToken.equals(intent.getStringExtra("token"))) {
                return;
            }
            if (intent.getAction().equals("a")) {
                // Off to on: shows the open label and pressed icon, opens the app with
                // world=flashLight and posts "service_other"; the torch itself is not started in
                // this method.
                if (!flashOn) {
                    views.setTextViewText(R.id.text11, getString(R.string.service_open));
                    views.setImageViewResource(R.id.text1,R.mipmap.flashlight_pressed);
                    //启动应用
                    Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent1.putExtra("world","flashLight");
                    startActivity(intent1);

                    StatService.onEvent(TraceServiceImpl.this,"flash_open","通知栏开手电筒");
                    EventBus.getDefault().post("service_other");

                    flashOn = true;
                } else {

                    //通知关闭手电筒
                    EventBus.getDefault().post("service关");

                    views.setTextViewText(R.id.text11, getString(R.string.sercice_close));
                    views.setImageViewResource(R.id.text1,R.mipmap.flashlight_normal);
                    CameraFlashlight.stopTorch(context);
                    StatService.onEvent(TraceServiceImpl.this,"flash_close","通知栏关闭手电筒");

                    flashOn = false;
                }

                //更新通知栏
                startForeground(notificationId, notification);

                // 收起通知栏
                collapseStatusBar(context);

            }

            //打开标尺
            if (intent.getAction().equals("b")) {

                Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent1.putExtra("world","police");
                startActivity(intent1);

                //发送设定模式
                // Mode 1 goes with "b", 2 with "c", 3 with "d"; the launch extra and the mode are
                // sent together for each button.
                Index event = new Index(1);
                EventBus.getDefault().post(event);

                StatService.onEvent(TraceServiceImpl.this,"ruler_open","通知栏开尺子");

                // 收起通知栏
                collapseStatusBar(context);
            }

            //警示灯
            if (intent.getAction().equals("c")) {

                Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent1.putExtra("world","warning");
                startActivity(intent1);

                //发送设定模式
                Index event = new Index(2);
                EventBus.getDefault().post(event);

                StatService.onEvent(TraceServiceImpl.this,"alarm_lamp","通知栏开警示灯");

                // 收起通知栏
                collapseStatusBar(context);
            }

            //镜子
            if (intent.getAction().equals("d")) {

                Intent intent1 = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent1.putExtra("world","mirror");
                startActivity(intent1);

                //发送设定模式
                Index event = new Index(3);
                EventBus.getDefault().post(event);

                StatService.onEvent(TraceServiceImpl.this,"mirror_open","通知栏开镜子");

                // 收起通知栏
                collapseStatusBar(TraceServiceImpl.this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        switch (str) {
            // The activity asks for state on start and gets "service开" or "service关" back.
            case "activity启动了":

                //回报当前手电筒状态
                if (flashOn) {
                    EventBus.getDefault().post("service开");
                } else {
                    EventBus.getDefault().post("service关");
                }

                break;
            case "activity关":

                SharedPreferences sharedPreferences = getSharedPreferences("com.rallevel.flashlight_preferences",Context.MODE_PRIVATE);
                boolean settingNotifyBar = sharedPreferences.getBoolean("settingNotifyBar",true);
                // views exists only when setupNotification ran, which needs this setting on when
                // the service started; the setting may have been turned on since, so views is
                // checked too.
                if (settingNotifyBar && views != null){
                    views.setTextViewText(R.id.text11, getString(R.string.sercice_close));
                    views.setImageViewResource(R.id.text1,R.mipmap.flashlight_normal);

                    //更新通知栏
                    startForeground(notificationId, notification);
                }
                flashOn = false;

                break;
            // The activity started with the torch already on, so the service adopts that state and
            // confirms it.
            case "activity启动了falg为true":
                flashOn = true;
                EventBus.getDefault().post("service开");
                break;
            case "activity开":

                SharedPreferences sharedPreferences3 = getSharedPreferences("com.rallevel.flashlight_preferences",Context.MODE_PRIVATE);
                boolean settingNotifyBar3 = sharedPreferences3.getBoolean("settingNotifyBar",true);
                // Same guard as for "activity关": views is null if the notification was never set
                // up.
                if (settingNotifyBar3 && views != null){
                    views.setTextViewText(R.id.text11, getString(R.string.service_open));
                    views.setImageViewResource(R.id.text1, R.mipmap.flashlight_pressed);

                    //更新通知栏
                    startForeground(notificationId, notification);
                }
                flashOn = true;

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnregisterReceiverEvent event) {

        // unregisterReceiver throws if the receiver is null or not registered; the catch only
        // prints, so repeated events are harmless and receiver stays unchanged on failure.
        try {
            unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopForegroundEvent event) {

        // true also removes the notification while the service keeps running.
        stopForeground(true);

    }

    private void setupNotification(Context context) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O and later require a channel for a notification to be shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // IMPORTANCE_LOW keeps the notification silent and out of heads-up display.
            notificationChannel = new NotificationChannel(packageName, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            //是否在桌面icon右上角展示小红点
            notificationChannel.setShowBadge(true);
            //是否需要震动
            notificationChannel.enableVibration(false);
            //设置通知出现时声音，默认通知是有声音的
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(this, packageName).setChannelId(packageName);
            builder.setOngoing(true);
            notification = builder.build();

        }else {

            // Below O no channel exists, so the channel-less compat builder is used.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            notification = builder.build();

        }

        // Set directly on the built Notification, so these apply to both branches alike.
        notification.icon = R.mipmap.logo;
        notification.sound = null;
        notification.vibrate = null;
        notification.tickerText = getString(R.string.app_name);
        views = new RemoteViews(getPackageName(), R.layout.notification_item);

        views.setTextViewText(R.id.text11, getString(R.string.sercice_close));
        views.setTextViewText(R.id.text22, getString(R.string.service_ruler));
        views.setTextViewText(R.id.text33, getString(R.string.service_police));
        views.setTextViewText(R.id.text44, getString(R.string.service_mirror));

        views.setImageViewResource(R.id.text1,R.mipmap.flashlight_normal);

        // Plain assignment, so this replaces the flags the builder set, including the one from
        // setOngoing.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // An empty intent with request code 0 used as the tap target for the notification body.
        PendingIntent rIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);

        // All four buttons share request code 11; their PendingIntents stay distinct because the
        // actions differ, so FLAG_CANCEL_CURRENT on one leaves the others intact.
        views.setOnClickPendingIntent(R.id.ll_11, PendingIntent.getBroadcast(context, 11, actionIntent("a"), PendingIntent.FLAG_CANCEL_CURRENT));

        views.setOnClickPendingIntent(R.id.ll_22, PendingIntent.getBroadcast(context, 11, actionIntent("b"), PendingIntent.FLAG_CANCEL_CURRENT));
        views.setOnClickPendingIntent(R.id.ll_33, PendingIntent.getBroadcast(context, 11, actionIntent("c"), PendingIntent.FLAG_CANCEL_CURRENT));

        views.setOnClickPendingIntent(R.id.ll_44, PendingIntent.getBroadcast(context, 11, actionIntent("d"), PendingIntent.FLAG_CANCEL_CURRENT));

        notification.contentView = views;
        notification.contentIntent = rIntent;

        //延时启动前台服务
        handler.sendEmptyMessageDelayed(0, 1500);

    }

    private Intent actionIntent(String action) {
        // setPackage limits delivery to this app; the token extra is not part of PendingIntent
        // identity, so a new instance's FLAG_CANCEL_CURRENT replaces older intents of the same
        // action.
        return new Intent()
                .setAction(action)
                .setPackage(getPackageName())
                .putExtra("token", actionToken);
    }
}
