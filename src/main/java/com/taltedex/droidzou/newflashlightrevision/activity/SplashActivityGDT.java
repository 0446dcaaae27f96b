/*
 * Shows a startup splash that, after an optional startup dialog and a camera permission check,
 * posts device parameters to a config endpoint on a worker thread, decodes the reply into weighted
 * ad slots and an optional recommended app, then shows a "广点通", "穿山甲" or "百度" splash ad or a
 * self-hosted recommendation image before starting targetIntent. The worker thread and SDK
 * callbacks hand control back through mainHandler messages: 237 chooses a splash, 238 leaves, 77
 * is the delayed exit and 79 drives a one-second countdown. Every exit funnels into jumpToMain,
 * which uses finished so it runs once and, while the activity is paused, defers the start to
 * onResume through pendingFinish. The resumed, dismissOnce and restarted flags track returns from
 * ad or landing pages so that coming back finishes the splash instead of showing it again.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.MainActivity;
import com.rallevel.flashlight.activity.SplashActivityGDT.SplashCallback;
import com.rallevel.flashlight.commonVip.WebViewShareActivity;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.AdEventReporter;
import com.rallevel.flashlight.util.AesCrypto;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.RsaCipher;
import com.taltedex.droidzou.newflashlightrevision.util.AppInstallChecker;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.model.Record;
import data.ApiUrls;
import data.RecomApp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import settings.AppSettings;
import com.rallevel.flashlight.util.StringUtils;

/**
 * Implements the listener interfaces of both ad SDKs plus the click listener used by the skip,
 * remove-ad and recommend views, so all SDK callbacks and clicks land on this instance.
 */
public class SplashActivityGDT extends Activity implements SplashADListener, View.OnClickListener, TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    /**
     * Flipped on by onResume and onADDismissed and off by onPause; a dismiss or resume that finds
     * it already true moves on to the next screen.
     */
    public boolean resumed = false;
    /**
     * Started on exit; it is either the launching intent redirected to MainChangeActivity or a new
     * intent for it, and onClick adds extras such as removeAdClick, url, tempUrl and title before
     * it is started.
     */
    protected Intent targetIntent;
    TextView skipView;
    private ViewGroup splashContainer;
    /**
     * Network condition required before a splash is chosen, overwritten from splash_open_nettype:
     * 0 leaves at once, 1 needs Wi-Fi, 2 any connection, 3 no check; written on the config thread
     * and read by mainHandler after the message that follows the write.
     */
    protected int splashNetType = 1;
    /**
     * Stays true until something is actually put on screen; message 76 exits only while it is
     * still true.
     */
    boolean waitingForAd = true;
    /**
     * Set once by jumpToMain; mainHandler, onNoAD and SplashImageShower all return early when it
     * is true, which keeps a late ad or image from starting a second transition.
     */
    boolean finished;
    /**
     * Filled with the RSA-decrypted key from the config reply; while it is empty, parseSplashAds
     * keeps no slots and the encrypted URLs of a recommended app stay unset.
     */
    String aesKey = "";
    /**
     * True when the comment_event preferences hold no upgradeVersionCode; it gates the
     * splashStatus switch in decideSplash, the "cli" and "dis" event reports and auto-download.
     */
    boolean firstRunUpgrade = false;
    /**
     * Read only on a first run; left at -1 when the config omits it, which decideSplash treats as
     * "exit without a splash".
     */
    int splashStatus = -1;
    /**
     * Set when jumpToMain runs while the activity is paused, so the next onResume starts
     * targetIntent instead of starting it from the background.
     */
    private boolean pendingFinish;
    private boolean paused;

    /**
     * Given to the startup dialog; message 75 runs the same permission-and-config path as the
     * dialog's completion callback.
     */
    private Handler permissionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 75) {
                checkPermissionsAndStart();
            }
            return true;
        }
    });

    /**
     * Filled by parseSplashAds with Record objects whose fields carry the slot data: path is the
     * platform label, name the app id, extension the slot id and width the weight used by
     * pickAndShowAd.
     */
    private List<Record> adSlots;
    /**
     * Set when the config has is_recomapp == 1; onNoAD falls back to the recommendation image only
     * when it is true.
     */
    private boolean recomEnabled;

    /**
     * Central dispatcher for the messages posted by the config thread, the image loader, the
     * countdown and the delayed exits; it runs on the main thread, so every view change it
     * triggers is on the UI thread.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message message) {
            // Once the transition has started, every message is ignored, so a late countdown tick
            // or 77 cannot start the next screen twice.
            if (finished) return true;

            if (message.what == 237) {
                // When the required network is missing, the break drops through to
                // finishAfterDelay at the end, so no splash is shown; for example type 1 on mobile
                // data leaves after 300 ms.
                switch (splashNetType) {
                    case 1:
                        if (NetworkUtil.isWifiConnected(SplashActivityGDT.this)) {
                            decideSplash();
                            return true;
                        }
                        break;
                    case 2:
                        if (NetworkUtil.isConnected(SplashActivityGDT.this)) {
                            decideSplash();
                            return true;
                        }
                        break;
                    case 3:
                        decideSplash();
                        return true;
                    case 0:
                    default:
                        break;
                }
            } else if (message.what != 238) {
                if (message.what == 76) {
                    if (!waitingForAd) return true;
                    // Clears pending ticks and delayed exits before leaving, because nothing was
                    // shown yet.
                    mainHandler.removeCallbacksAndMessages(null);
                    jumpToMain();
                    return true;
                }

                // 77 is the delayed exit posted by finishAfterDelay and by a "穿山甲" ad click.
                if (message.what == 77) {
                    jumpToMain();
                    return true;
                }

                if (message.what == 78) {
                    onNoAD(null);
                    return true;
                }

                // Countdown: countdownMillis starts at 5000 and each tick subtracts 1000 and
                // reposts itself, so the label shows 4, 3, 2, 1, 0 one second apart and the tick
                // that reaches -1000 exits.
                if (message.what == 79) {
                    countdownMillis -= 1000;
                    if (countdownMillis >= 0) {
                        onADTick(countdownMillis);
                        mainHandler.sendEmptyMessageDelayed(79, 1000);
                    } else {
                        finishAfterDelay();
                    }
                    return true;
                }
                return true;
            }
            // Reached for 238 and for a 237 whose network check failed.
            finishAfterDelay();
            return true;
        }
    });
    /**
     * Shared by the ad countdown and the recommendation countdown; it is never reset, so the
     * countdown runs once per activity.
     */
    long countdownMillis = 5000;
    /**
     * Set by onRestart and cleared at the end of onResume, so a finishAfterDelay that runs during
     * the resume after returning from another screen jumps at once instead of waiting 300 ms.
     */
    private boolean restarted;
    protected View removeAdView;
    private boolean closeAfterLp;
    protected View guideBackground;
    protected View guideBackground1;
    protected View guideBackground2;
    /**
     * Set when an ad or recommendation image is shown; when it is still false at exit, jumpToMain
     * logs the "未出开屏" event.
     */
    boolean adPresented;
    protected View recommendView;
    /**
     * Set by decideSplash for splashStatus 1 so that onNoAD leaves instead of falling back to the
     * recommendation image.
     */
    boolean recomFallback = false;

    public SplashActivityGDT() {
    }

    /**
     * On API 28 and below returns the telephony device id when READ_PHONE_STATE is granted and
     * MainActivity.buildFallbackId otherwise; on newer releases it always returns the fallback id,
     * and an exception leaves the result empty.
     */
    private String getImei(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Permission is checked first because getDeviceId requires READ_PHONE_STATE.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return MainActivity.buildFallbackId(context);
                }
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imei;
        }
        return MainActivity.buildFallbackId(context);
    }

    /**
     * Returns 0 when the package lookup fails, which buildRequestBody then sends as
     * currentversion.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks a return from another screen, which finishAfterDelay uses to exit at once.
        restarted = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        // Clears the process-wide recommendation so one picked on an earlier launch is not shown
        // before this launch's config arrives.
        App.recomApp = null;

        targetIntent = getIntent();
        // Resets openLight to false; restoreLightState sets it back to true only when the setting
        // allows it and a flash exists.
        getSharedPreferences("light_record", Context.MODE_PRIVATE).edit().putBoolean("openLight", false).apply();
        // A launch carrying the "world" extra is redirected to MainChangeActivity; when
        // MainChangeActivity.destroyed is false it is forwarded at once without a splash,
        // otherwise the splash runs and uses it as the target.
        if (targetIntent != null && targetIntent.hasExtra("world")) {
            targetIntent.setClass(this, MainChangeActivity.class);
            if (!MainChangeActivity.destroyed) {
                startActivity(targetIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
                return;
            }
        } else targetIntent = new Intent(this, MainChangeActivity.class);

        setContentView(R.layout.activity_splash_gdt);
        ActivityUtils.setStatusBarColor(this, Color.parseColor("#000000"));
        adSlots = new ArrayList<>();

        SharedPreferences pref = getSharedPreferences("comment_event", Context.MODE_PRIVATE);

        // A missing upgradeVersionCode reads as 0 and marks a first run; this activity never
        // writes that key.
        int upgradeVersionCode = pref.getInt("upgradeVersionCode", 0);
        if (upgradeVersionCode == 0) firstRunUpgrade = true;
        else firstRunUpgrade = false;

        // Every branch ends in checkPermissionsAndStart, either directly or after the startup
        // dialog completes; the first run also records that the dialog was shown.
        if (firstRunUpgrade) {
            ActivityUtils.setDialogShown(this, true);
            ActivityUtils.showStartupDialog(this, permissionHandler, new SplashCallback() {
                @Override
                public void onComplete() {
                    checkPermissionsAndStart();
                }
            });
        } else if (!new AppSettings(this).shouldShowPrivacyDialog()) {
            checkPermissionsAndStart();
        } else {
            ActivityUtils.showStartupDialog(this, permissionHandler, new SplashCallback() {
                @Override
                public void onComplete() {
                    checkPermissionsAndStart();
                }
            });
        }

        // Views are looked up after checkPermissionsAndStart may already have started the config
        // thread; the thread's results arrive as mainHandler messages, which are handled only
        // after onCreate returns and these fields are set.
        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        removeAdView = findViewById(R.id.remove_ad);

        guideBackground = findViewById(R.id.guide_background);
        guideBackground1 = findViewById(R.id.guide_background_1);
        guideBackground2 = findViewById(R.id.guide_background_2);
    }


    /**
     * Builds a form-encoded body of version, device id, package name, MAC and device parameters;
     * mode 0 adds lastversion, other modes add selection unless it is -1.
     */
    private String buildRequestBody(Context context, int mode, int selection) {
        StringBuilder builder = new StringBuilder();
        int currentVersion = getVersionCode(context);
        builder.append("aidx=7&source=");
        builder.append("xiaomi");
        builder.append("&currentversion=");
        builder.append(currentVersion);
        builder.append("&imei=");
        builder.append(getImei(context));
        builder.append("&apkname=");
        builder.append(context.getPackageName());
        builder.append("&mac=");
        builder.append(getMacAddress());
        builder.append(DensityUtil.getDeviceParams(context));

        SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // When the "app" preferences record a "positive" button, the previous version is reported
        // if it is lower than the current one and its cached APK is deleted, then the current
        // version is stored and the button reset so the report happens only once; for example
        // stored 12 and current 14 give "&lastversion=12" and delete apk/12.apk.
        if (mode == 0) {
            String button = sp.getString("button", "negative");
            if (button.equals("positive")) {
                SharedPreferences.Editor editor = sp.edit();
                // Defaults to currentVersion, so a missing stored version appends an empty
                // lastversion.
                int lastVersion = sp.getInt("version", currentVersion);

                builder.append("&lastversion=");
                if (lastVersion < currentVersion) {
                    builder.append(lastVersion);
                    deleteApkFile(lastVersion);
                }

                editor.putInt("version", currentVersion);
                editor.putString("button", "negative");
                editor.apply();
            } else {
                builder.append("&lastversion=");
            }
        } else if (selection != -1) {
            builder.append("&selection=");
            builder.append(selection);
        }
        return builder.toString();
    }


    /**
     * Runs the config request on a new thread with 3-second connect and read timeouts; every
     * failure, non-200 status or disabled splash ends in message 238, so the activity always
     * leaves when no ad can be chosen.
     */
    private void requestSplashConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ApiUrls.getSplashConfigUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Charset", "utf-8");

                    String requestBody = buildRequestBody(SplashActivityGDT.this, 0, 0);
                    connection.setRequestProperty("Content-Length", String.valueOf(requestBody.length()));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    connection.connect();

                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(requestBody);
                    dos.flush();
                    dos.close();

                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        int length = 0;
                        byte[] data = new byte[1024];
                        String result = "";
                        // Reads the reply in 1024-byte chunks and appends each decoded chunk to
                        // result.
                        while ((length = inputStream.read(data)) != -1) {
                            result += new String(data, 0, length);
                        }
                        inputStream.close();
                        JSONObject resultObj = new JSONObject(result);

                        // The key must be decrypted before parseRecomApps and parseSplashAds run
                        // below, because both decrypt their fields with it.
                        if (resultObj.has("aesKey")) {
                            aesKey = RsaCipher.decryptPlain(resultObj.optString("aesKey"));
                        }

                        if (resultObj.has("splash_open_nettype"))
                            splashNetType = resultObj.optInt("splash_open_nettype", 1);

                        // Type 0 disables the splash, so the activity leaves without looking at
                        // the ad data.
                        if (splashNetType == 0) {
                            mainHandler.sendEmptyMessage(238);
                            return;
                        }

                        // Slots and the recommended app are parsed before 237 is sent, so
                        // decideSplash sees filled data when the message is handled.
                        if (resultObj.optInt("is_splash") == 1) {
                            splashStatus = resultObj.optInt("splashStatus");

                            if (resultObj.optInt("is_recomapp") == 1) {
                                recomEnabled = true;
                                JSONArray recomApps = resultObj.optJSONArray("recomApps");
                                App.recomApp = parseRecomApps(recomApps);
                            }

                            // getJSONArray throws when splashAdVos is missing, which the catch
                            // turns into 238.
                            JSONArray splashAdVos = resultObj.getJSONArray("splashAdVos");
                            parseSplashAds(splashAdVos);

                            mainHandler.sendEmptyMessage(237);

                        } else {
                            mainHandler.sendEmptyMessage(238);
                        }
                    } else {
                        mainHandler.sendEmptyMessage(238);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(238);
                }

            }
        }).start();
    }

    /**
     * Decrypts each entry's "platfrom" field with aesKey and keeps only the three recognized
     * labels; a failed decrypt or a non-numeric percent only drops that entry, and an empty key
     * drops all of them.
     */
    private void parseSplashAds(JSONArray splashAdVos) {
        for (int index = 0; index < splashAdVos.length(); index++) {
            Record adSlot = new Record();
            try {
                JSONObject adObj = splashAdVos.getJSONObject(index);
                if (StringUtils.isEmpty(aesKey)) continue;
                adSlot.path = AesCrypto.decrypt(adObj.getString("platfrom"), aesKey);
                if ("穿山甲".equals(adSlot.path) || "广点通".equals(adSlot.path) || "百度".equals(adSlot.path)) {
                    adSlot.name = AesCrypto.decrypt(adObj.getString("appid"), aesKey);
                    adSlot.extension = AesCrypto.decrypt(adObj.getString("asid"), aesKey);
                    // width carries the decrypted percent, the weight pickAndShowAd uses to choose
                    // among slots.
                    adSlot.width = Integer.parseInt(AesCrypto.decrypt(adObj.getString("percent"), aesKey));
                    adSlots.add(adSlot);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a list of recommended apps that are not installed and returns one chosen uniformly at
     * random, or null when none remain; for example three entries with one installed give a random
     * pick between the other two.
     */
    private RecomApp parseRecomApps(JSONArray recomApps) throws Exception {
        List<RecomApp> recomAppList = new ArrayList<>();
        if (recomApps != null && recomApps.length() > 0) {
            for (int i = 0; i < recomApps.length(); i++) {
                JSONObject recomAppObj = recomApps.optJSONObject(i);

                if (recomAppObj == null) continue;

                // Apps already on the device are skipped so the splash never promotes an installed
                // app.
                if (AppInstallChecker.isInstalled(this, recomAppObj.optString("apkname"))) continue;

                RecomApp recomApp = new RecomApp();
                recomApp.apkName = recomAppObj.optString("apkname");
                recomApp.title = recomAppObj.optString("title");
                recomApp.imgUrl = recomAppObj.optString("imgUrl");
                recomApp.apkUrl = recomAppObj.optString("apkUrl");

                if (recomAppObj.has("autoRate"))
                    recomApp.autoRate = recomAppObj.optInt("autoRate");

                if (recomAppObj.has("events"))
                    recomApp.events = recomAppObj.optString("events");

                if (recomAppObj.has("eventUrl")) {
                    String url = recomAppObj.optString("eventUrl");
                    // eventUrl and redirectUrl arrive encrypted and stay unset when either the
                    // value or aesKey is empty.
                    if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                        recomApp.eventUrl = AesCrypto.decrypt(url, aesKey);
                    }
                }

                if (recomAppObj.has("operationType")) {
                    recomApp.operationType = recomAppObj.optInt("operationType");
                }

                if (recomAppObj.has("redirectAutoRate")) {
                    recomApp.redirectAutoRate = recomAppObj.optInt("redirectAutoRate");
                }

                if (recomAppObj.has("redirectUrl")) {
                    String url = recomAppObj.optString("redirectUrl");
                    if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(aesKey)) {
                        recomApp.redirectUrl = AesCrypto.decrypt(url, aesKey);
                    }
                }
                recomAppList.add(recomApp);
            }
        }

        int count = recomAppList.size();
        if (count > 0) {
            return recomAppList.get(new Random().nextInt(count));
        }
        return null;
    }


    /**
     * Deletes <version>.apk from the apk folder under external files when storage is mounted, else
     * under internal files; for version 12 that is apk/12.apk, and the folder is created when
     * missing.
     */
    private void deleteApkFile(int version) {
        try {
            String apkPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                apkPath = getExternalFilesDir(null) + "/apk";
            } else {
                apkPath = getFilesDir() + "/apk";
            }

            File apkDir = new File(apkPath);
            if (!apkDir.exists() || !apkDir.isDirectory()) apkDir.mkdirs();

            File apk = new File(apkDir, version + ".apk");
            if (apk.exists()) apk.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface StepCallback {
        void onReady();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and delayed 77 messages so nothing tries to start the next screen
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开屏广告展示
     */
    @Override
    public void onADPresent() {
        // When the activity has already moved on, the late ad view is removed from the container.
        if (finished) splashContainer.removeAllViews();

        // Called by the "广点通" SDK and by onSplashAdLoad; it fades in the container, skip,
        // remove-ad and guide views over 600 ms with one shared animation.
        waitingForAd = false;
        skipView.setVisibility(View.VISIBLE);
        removeAdView.setVisibility(View.VISIBLE);
        removeAdView.setOnClickListener(this);

        AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(600);

        splashContainer.startAnimation(showAnimation);
        skipView.startAnimation(showAnimation);

        guideBackground.setVisibility(View.VISIBLE);
        guideBackground1.setVisibility(View.VISIBLE);
        guideBackground2.setVisibility(View.VISIBLE);
        guideBackground.startAnimation(showAnimation);
        guideBackground1.startAnimation(showAnimation);
        guideBackground2.startAnimation(showAnimation);
        removeAdView.startAnimation(showAnimation);

        StatService.onEvent(this, "广点通开屏", "广点通开屏");

        adPresented = true;
    }

    /**
     * 开屏广告点击
     */
    @Override
    public void onADClicked() {
    }

    /**
     * 开屏广告消失
     */
    @Override
    public void onADDismissed() {
        // A dismiss while the activity is visible exits; a dismiss while paused only sets resumed,
        // so the next onResume finds it true and finishes through finishOnResume.
        if (resumed) {
            jumpToMain();
        } else {
            resumed = true;
        }
    }

    /**
     * 开屏广告曝光
     */
    @Override
    public void onADExposure() {

    }

    /**
     * 开屏广告倒计时
     */
    @Override
    public void onADTick(long millis) {
        // Appends " %d" to the localized label and shows whole seconds rounded; 2600 ms shows 3,
        // 4000 ms shows 4.
        String interact = getString(R.string.ad_click_jump);
        interact += " %d";
        skipView.setText(String.format(Locale.CHINA, interact, Math.round(millis / 1000f)));
    }

    /**
     * 穿山甲回调
     *
     * @param message 加载广告失败的信息
     */
    @MainThread
    @Override
    public void onError(int code, String message) {
        // "穿山甲" load errors take the same path as a "广点通" no-ad result.
        onNoAD(null);
    }

    /**
     * 穿山甲回调
     */
    @MainThread
    @Override
    public void onTimeout() {
        // The 3000 ms load timeout set in showSplashAd also ends in onNoAD.
        onNoAD(null);
    }

    /**
     * 穿山甲回调
     *
     * @param ad 广告
     */
    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad or a container that is gone or finishing is treated as no ad.
        if (ad == null) {
            onNoAD(null);
            return;
        }

        // 获取SplashView
        View view = ad.getSplashView();
        if (splashContainer != null && !SplashActivityGDT.this.isFinishing()) {
            splashContainer.removeAllViews();
            // 把SplashView 添加到ViewGroup中
            splashContainer.addView(view);
            skipView.setOnClickListener(this);
            onADPresent();
            // Starts the app's own countdown at once, so the first tick shows 4; the SDK countdown
            // is disabled below so only this one drives the exit.
            mainHandler.sendEmptyMessage(79);

            // 不开启SDK的倒计时，使用自定义倒计时逻辑
            ad.setNotAllowSdkCountdown();
            // Registers this activity for clicks, skip and time-over events of the loaded ad.
            ad.setSplashInteractionListener(this);
        } else {
            onNoAD(null);
        }
    }

    /**
     * 穿山甲回调
     */
    @Override
    public void onAdClicked(View view, int type) {
        // A click stops the countdown and leaves after 300 ms.
        mainHandler.removeMessages(79);
        mainHandler.sendEmptyMessageDelayed(77, 300);

    }

    /**
     * 穿山甲回调
     */
    @Override
    public void onAdShow(View view, int type) {
    }

    /**
     * 穿山甲回调
     */
    @Override
    public void onAdSkip() {

    }

    /**
     * 穿山甲回调
     */
    @Override
    public void onAdTimeOver() {
    }

    /**
     * 广点通：开屏广告加载无结果回调
     */
    @Override
    public synchronized void onNoAD(AdError adError) {
        // Synchronized and guarded by finished so concurrent or late failures cannot show a
        // fallback after the exit has begun.
        if (finished) return;

        // Falls back to the recommendation image only when the config enabled it, an app was
        // picked and decideSplash did not forbid it; otherwise it leaves after a short delay.
        if (recomEnabled && App.recomApp != null && !recomFallback) {
            waitingForAd = false;
            showRecomSplash(splashContainer, App.recomApp);
        } else {
            finishAfterDelay();
        }
    }


    @Override
    public void onClick(View v) {
        // Skip only disables itself and then exits through finishAfterDelay at the end of the
        // method.
        if (v.getId() == R.id.skip_view) {
            skipView.setClickable(false);
        } else if (v.getId() == R.id.remove_ad) {
            StatService.onEvent(this, "开屏会员去广告", "开屏会员去广告");
            // Stops the countdown and flags the target intent with removeAdClick before leaving.
            mainHandler.removeMessages(79);
            removeAdView.setClickable(false);
            targetIntent.putExtra("removeAdClick", true);
        } else if (v.getId() == R.id.recommend_view) {
            recommendView.setClickable(false);
            // Removes every pending message so the countdown cannot exit while the click is being
            // handled.
            mainHandler.removeCallbacksAndMessages(null);

            if (App.recomApp != null) {
                StatService.onEvent(this, "点击自家开屏", "点击自家开屏");
                StatService.onEvent(this, "点击自家开屏" + App.recomApp.title, "点击自家开屏" + App.recomApp.title);
                // Type 1 downloads the APK: if the download service already has a temp URL for it,
                // that is passed on; otherwise a download starts and the target gets the start
                // time and URL.
                if (App.recomApp.operationType == 1) {
                    // The "cli" event is reported only on a first run and when the app's events
                    // list contains it.
                    if (firstRunUpgrade && App.recomApp.events.contains("cli")) {
                        AdEventReporter.report(this, "cli", App.recomApp.eventUrl, System.currentTimeMillis(), 0);
                    }

                    String tempUrl = DownLoadManagerService.getTempUrl(this, App.recomApp.apkUrl);
                    if (TextUtils.isEmpty(tempUrl)) {
                        downloadRecomApk(firstRunUpgrade);
                        targetIntent.putExtra("downTime", System.currentTimeMillis());
                        targetIntent.putExtra("url", App.recomApp.apkUrl);
                    } else {
                        targetIntent.putExtra("tempUrl", tempUrl);
                    }
                    targetIntent.putExtra("title", App.recomApp.title);
                } else if (!StringUtils.isEmpty(App.recomApp.redirectUrl)) {
                    if (firstRunUpgrade && App.recomApp.events.contains("cli")) {
                        AdEventReporter.report(this, "cli", App.recomApp.eventUrl, System.currentTimeMillis(), 0);
                    }
                    // Other types open redirectUrl in a web page; the finishAfterDelay below then
                    // finds the activity paused, so jumpToMain sets pendingFinish and the next
                    // screen starts on return.
                    WebViewShareActivity.startWithShareInfo(this, App.recomApp.redirectUrl, false, "", "", "");
                }
            }
        } else {
            // Clicks on any other view leave the splash running.
            return;
        }

        finishAfterDelay();
    }

    /**
     * Cleared by onPause and set at the end of every onResume; a "百度" dismiss that arrives while
     * paused sets it, and the next onResume sees it and exits.
     */
    private boolean dismissOnce = false;

    /**
     * Shared exit: immediate after a return from another screen, otherwise message 77 after 300
     * ms.
     */
    private void finishAfterDelay() {
        if (restarted) {
            jumpToMain();
        } else {
            mainHandler.sendEmptyMessageDelayed(77, 300);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1025 is the camera request made in checkPermissionsAndStart; a grant restores the light
        // setting, while a denial or any other request leaves the splash even though the config
        // request is already running.
        if (requestCode == 1025 && allPermissionsGranted(grantResults)) {
            restoreLightState();
        } else {
            finishAfterDelay();
        }
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so any jumpToMain from here on is deferred to the next
        // onResume.
        paused = true;
        super.onPause();
        resumed = false;
        dismissOnce = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A transition requested while paused is completed here, before the other resume checks.
        if (pendingFinish) {
            pendingFinish = false;
            startActivity(targetIntent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
            return;
        }

        // resumed is true here only when a dismiss arrived while paused, which turns this return
        // into an exit.
        if (resumed) {
            finishOnResume();
        } else {
            resumed = true;
        }

        // Cleared after finishOnResume so its finishAfterDelay still sees a restart and jumps at
        // once.
        restarted = false;
        if (dismissOnce) {
            finishOnDismiss();
        }
        dismissOnce = true;
    }

    /**
     * Called by "百度" dismiss and landing-page callbacks and by onResume; it exits when dismissOnce
     * is already set and otherwise only sets it.
     */
    private void finishOnDismiss() {
        if (dismissOnce) {
            jumpToMain();
        } else {
            dismissOnce = true;
        }
    }

    /**
     * Its only caller checks resumed first, so it always reaches finishAfterDelay.
     */
    private void finishOnResume() {
        if (resumed) {
            finishAfterDelay();
        } else {
            resumed = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed so they cannot close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void jumpToMain() {
        // The finished flag makes every exit path idempotent.
        if (finished) return;
        finished = true;
        if (!adPresented) {
            StatService.onEvent(this, "未出开屏", "未出开屏");
        }
        // Starting an activity from the background is deferred; onResume completes it through
        // pendingFinish.
        if (paused) pendingFinish = true;
        else {
            startActivity(targetIntent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
        }
    }

    /**
     * Returns false on the first denied entry and true for an empty array.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void checkPermissionsAndStart() {
        // Below API 23 the permission is granted at install, so only newer releases request it;
        // the config request starts in both cases without waiting for the answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            restoreLightState();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1025);
        }
        requestSplashConfig();
    }

    private void restoreLightState() {
        // openLight becomes true only when settingStartLight (default true) is on and the device
        // has a camera flash.
        if (getSharedPreferences("com.rallevel.flashlight_preferences", MODE_PRIVATE)
                .getBoolean("settingStartLight", true) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            getSharedPreferences("light_record", MODE_PRIVATE).edit().putBoolean("openLight", true).apply();
    }

    /**
     * Weighted pick over the first three slots; weights 50, 30, 20 give a value in 0–99, where
     * 0–49 picks slot 0, 50–79 slot 1 and 80–99 slot 2; a total of 0 counts as no ad.
     */
    private void pickAndShowAd() {
        if (adSlots.size() > 0) {
            int totalPercent = 0;
            for (int index = 0; index < adSlots.size(); index++) {
                totalPercent += adSlots.get(index).width;
            }

            if (totalPercent == 0) {
                onNoAD(null);
                return;
            } else if (totalPercent > 0) {
                int value = new Random().nextInt(totalPercent);
                try {
                    Record adSlot;
                    // With more than three slots the remaining weights still raise the total, and
                    // any value past the first two ranges picks slot 2.
                    if (value < adSlots.get(0).width) {
                        adSlot = adSlots.get(0);
                    } else if (adSlots.size() > 1 && value < adSlots.get(0).width + adSlots.get(1).width) {
                        adSlot = adSlots.get(1);
                    } else if (adSlots.size() > 2) {
                        adSlot = adSlots.get(2);
                    } else adSlot = adSlots.get(0);

                    showSplashAd(adSlot);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached only when the total is negative or the weighted pick threw; it then picks
            // slot 0 or, with at least two slots, slot 1 with even odds.
            int index = 0;
            if (new Random().nextInt(2) == 0 || adSlots.size() <= 1) {
                index = 0;
            } else {
                index = 1;
            }
            showSplashAd(adSlots.get(index));
        } else {
            onNoAD(null);
        }
    }

    /**
     * On a first run splashStatus decides: 1 shows ads without the recommendation fallback, 2
     * shows only the recommendation image or exits when none was picked, 3 shows ads and clears
     * firstRunUpgrade, and anything else exits; later runs always pick an ad.
     */
    private void decideSplash() {
        recomFallback = false;
        if (firstRunUpgrade) {
            switch (splashStatus) {
                case 1:
                    recomFallback = true;
                    break;
                case 2:
                    if (App.recomApp != null) {
                        showRecomSplash(splashContainer, App.recomApp);
                        return;
                    } else {
                        jumpToMain();
                        return;
                    }
                case 3:
                    // Clearing the flag also turns off the first-run event reports and
                    // auto-download for the rest of this activity.
                    firstRunUpgrade = false;
                    break;
                default:
                    jumpToMain();
                    return;
            }
        }

        pickAndShowAd();
    }

    private void showSplashAd(Record adSlot) {
        if (adSlot != null) {
            // Dispatches on the platform label; a null slot or an unknown label ends in onNoAD.
            if ("广点通".equals(adSlot.path)) {
                showGdtSplash(SplashActivityGDT.this, splashContainer, skipView, adSlot.name, adSlot.extension, this, 0);
                return;
            } else if ("穿山甲".equals(adSlot.path)) {
                // The SDK is initialized once per process through a static flag, using the slot's
                // name as the app id.
                if (!MainChangeActivity.sdkInitialized) {
                    TTAdSdk.init(SplashActivityGDT.this, new TTAdConfig.Builder().appId(adSlot.name)
                            .useTextureView(false)
                            .appName(getString(R.string.app_name))
                            .titleBarTheme(0)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .directDownloadNetworkType(4, 3)
                            .supportMultiProcess(true).build());
                    MainChangeActivity.sdkInitialized = true;
                }

                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                // Results arrive in onSplashAdLoad, onError or onTimeout, with a 3000 ms load
                // timeout.
                mTTAdNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(adSlot.extension)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1620)
                        .build(), this, 3000);
                return;
            } else if ("百度".equals(adSlot.path)) {
                showBaiduSplash(adSlot);
                return;
            }
        }
        onNoAD(null);
    }

    private void showBaiduSplash(Record adSlot) {
        // Cleared before loading, so message 76 no longer exits while the "百度" ad is pending.
        waitingForAd = false;
        SplashLpCloseListener listener = new SplashLpCloseListener() {
            @Override
            public void onADLoaded() {
            }

            @Override
            public void onAdPresent() {
                System.out.println("@@@@ onAdPresent");
                skipView.setVisibility(View.VISIBLE);
                skipView.setOnClickListener(SplashActivityGDT.this);
                removeAdView.setVisibility(View.VISIBLE);
                removeAdView.setOnClickListener(v -> SplashActivityGDT.this.onClick(v));

                AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
                showAnimation.setDuration(600);
                skipView.startAnimation(showAnimation);

                guideBackground.setVisibility(View.VISIBLE);
                guideBackground1.setVisibility(View.VISIBLE);
                guideBackground2.setVisibility(View.VISIBLE);
                guideBackground.startAnimation(showAnimation);
                guideBackground1.startAnimation(showAnimation);
                guideBackground2.startAnimation(showAnimation);
                removeAdView.startAnimation(showAnimation);

                // Starts the countdown at once, as for the "穿山甲" ad, so the first tick shows 4.
                mainHandler.sendEmptyMessage(79);
            }

            @Override
            public void onAdDismissed() {
                System.out.println("@@@@ onAdDismissed");
                // Exits at once when the activity is visible, or on the next onResume when it is
                // paused.
                finishOnDismiss();
            }

            @Override
            public void onAdFailed(String reason) {
                System.out.println("@@@@ 百度广告错误信息：  " + reason);
                // A failure skips every fallback and leaves immediately.
                jumpOnFailure();
            }

            @Override
            public void onAdClick() {
                System.out.println("@@@@@@@ onAdClick ");
            }

            @Override
            public void onLpClosed() {
                System.out.println("@@@@ onLpClosed");
                // Exits through finishOnDismiss only when closeAfterLp is true.
                if (closeAfterLp) finishOnDismiss();
            }
        };
        // 设置APP ID
        AdView.setAppSid(this, adSlot.name);
        // 创建开屏广告
        new SplashAd(this, splashContainer, listener, adSlot.extension, true);
    }

    private void showGdtSplash(Activity activity, ViewGroup splashContainer, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        // This activity is the listener, so onADPresent, onADTick, onADDismissed and onNoAD
        // receive the ad's events.
        SplashAD splashAD = new SplashAD(activity, skipContainer, appId, posId, listener, fetchDelay);
        splashAD.fetchAndShowIn(splashContainer);
    }

    private void jumpOnFailure() {
        jumpToMain();
    }

    /**
     * Without an image URL it leaves after 300 ms; otherwise SplashImageLoader downloads the image
     * on a new thread and shows it on the UI thread.
     */
    private void showRecomSplash(ViewGroup splashContainer, RecomApp recomApp) {
        if (recomApp == null || StringUtils.isEmpty(recomApp.imgUrl)) {
            // mainHandler is replaced by a plain Handler here, so later messages go to a handler
            // that has no callback.
            mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 300);
            return;
        }
        Thread thread = new Thread(new SplashImageLoader(this, recomApp, splashContainer));
        thread.start();
    }

    /**
     * Tries eth1, then wlan0, and formats the hardware address as upper-case hex pairs with
     * colons; bytes 0x0A and 0xAB give "0A:AB"; a fixed fallback string is returned when neither
     * interface exists or a SocketException occurs.
     */
    private String getMacAddress() {
        String macSerial = "";
        StringBuilder builder = new StringBuilder();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }

            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                builder.append(String.format("%02X:", b));
            }

            if (builder.length() > 0) {
                // Drops the trailing colon left by the loop.
                builder.deleteCharAt(builder.length() - 1);
            }

            macSerial = builder.toString();

        } catch (SocketException e) {
            e.printStackTrace();
            macSerial = "02:00:00:00:00:02";
        }
        return macSerial;
    }

    /**
     * Returns early without a recommended app, without an APK URL, or when the download service
     * already holds a temp URL for it; otherwise the work runs on App.executor.
     */
    void downloadRecomApk(boolean firstRunUpgrade) {
        if (App.recomApp != null) {
            if (StringUtils.isEmpty(App.recomApp.apkUrl)) return;

            if (!TextUtils.isEmpty(DownLoadManagerService.getTempUrl(SplashActivityGDT.this, App.recomApp.apkUrl))) {
                return;
            }
            App.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Starts the download service once per process, as a foreground service on API
                    // 26 and later, and pauses 700 ms so it is running before the broadcast below.
                    if (!App.serviceStarted) {
                        Intent intent = new Intent(SplashActivityGDT.this, DownLoadManagerService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }

                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }

                        App.serviceStarted = true;
                    }

                    Intent addIntent = new Intent(ADActivity.DOWNLOAD_ACTION);
                    addIntent.putExtra("downloadUrl", App.recomApp.apkUrl);
                    addIntent.putExtra("new", "yes");
                    boolean autoDownload = false;
                    // The parameter shadows the field; auto-download is requested only when both
                    // the activity's first-run flag and the caller's flag are true.
                    if (SplashActivityGDT.this.firstRunUpgrade && firstRunUpgrade) {
                        autoDownload = true;
                    }
                    addIntent.putExtra("autoDownload", autoDownload);
                    getApplication().sendBroadcast(addIntent);
                }
            });


        }
    }


}
