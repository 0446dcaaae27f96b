/*
 * Runs the launch screen. It resets the saved torch state and forwards a "world" intent straight
 * to MainChangeActivity when it can. It recopies the skin file when the file is missing or the
 * stored config version is older, then shows either the first-run dialog or the camera permission
 * check. The permission check tries to light the torch and also starts a remote config request.
 * Success and failure of that request both end in a delayed jump to the intent prepared in
 * onCreate. State is shared through the intent field and static values on App and
 * FlashLightFragment.
 */
package com.rallevel.flashlight.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.fragment.FlashLightFragment;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.CameraFlashlight;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.FileUtils;
import com.rallevel.flashlight.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import request.ConfigRequestTask;
import settings.AppSettings;

import app.model.AppConstants;

public class SplashActivityGDT extends Activity {

    /**
     * The jump target used by jumpToMain and jumpHandler. onCreate sets it either to the incoming
     * intent, redirected to MainChangeActivity, or to a fresh intent for that class, so it is
     * non-null by the time any jump runs.
     */
    protected Intent intent;

    protected View removeAdView;

    protected View guideBackground;
    protected View guideBackground1;
    protected View guideBackground2;
    AppSettings settings;
    /**
     * Set in onCreate to true only when upgradeVersionCode in comment_event is 0 or was never
     * stored.
     */
    boolean firstLaunch = false;

    /**
     * Compared with the version saved in AppSettings. When the saved value is lower, for example
     * 8, the skin file is copied again and 9 is stored, so raising this constant forces one recopy
     * attempt on the next launch.
     */
    public static final int CONFIG_VERSION = 9;

    /**
     * Passed to the startup dialog; a message with what 75 runs the camera permission check. Any
     * other code is ignored but still reported as handled by returning true.
     */
    private Handler permissionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 75:
                    checkCameraPermission();
                    break;
            }
            return true;
        }
    });

    /**
     * Message 238 performs the same start, animate and finish jump as jumpToMain, but without the
     * delay.
     */
    private Handler jumpHandler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 238:
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    finish();
                    break;
            }
            return true;
        }
    });

    /**
     * Builds the single form field data. Channel metadata, version code, device identifiers and
     * the package name are joined into one query-style string, and the screen parameters are
     * appended right after mac with no separator added here. The whole string is then passed
     * through DensityUtil.encode.
     */
    private String buildRequestParams(Context context) {
        String channelId = DensityUtil.getMetaData(context, "BaiduMobAd_CHANNEL");
        int versionCode = DensityUtil.getVersionCode(context);
        String imei = DensityUtil.getImei(context);
        String apkName = context.getPackageName();
        String mac = DensityUtil.getMacAddress();
        String screenInfo = DensityUtil.getDeviceParams(context);
        String rawParams = "aidx=37_&source=" + channelId + "&currentversion=" + versionCode
                + "&imei=" + imei + "&apkname=" + apkName + "&mac=" + mac + screenInfo;
        return "data=" + DensityUtil.encode(rawParams);
    }

    /**
     * new Handler() binds to the looper of the calling thread, so the caller must have one. The
     * jump then runs 400 ms later.
     */
    private void jumpToMain() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
            }
        }, 400);
    }

    /**
     * Returns false as soon as any entry is PERMISSION_DENIED. An empty array, which Android
     * delivers when a request is interrupted, yields true.
     */
    private boolean allGranted(int[] results) {
        for (int result : results) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears App.preps, then runs the config request on a new cached thread pool. A non-empty
     * result that parses as JSON sets preps only when the key is present; optInt gives 0 for a
     * non-integer value. A blank or unparseable result, or a failure, jumps with preps still 0.
     */
    private void fetchRemoteConfig() {
        App.preps = 0;
        ConfigRequestTask task = new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("preps")) {
                            App.preps = jsonObject.optInt("preps");
                        }
                        // The return skips the fallback call below, so a parsed result jumps only
                        // once.
                        jumpToMain();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the result is empty or parsing threw.
                jumpToMain();
            }

            @Override
            public void onFailure() {
                jumpToMain();
            }
        }, true);
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getDoWhatUrl(), buildRequestParams(this));
    }

    /**
     * The config fetch starts whether or not the permission dialog appears. When permission is
     * missing, the torch waits for onRequestPermissionsResult and is shown off until it is lit.
     */
    private void checkCameraPermission() {
        // Below API 23 camera permission is granted at install, so the torch is tried straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            FlashLightFragment.lightOnState = false;
            // 1025 is the request code that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1025);
        } else {
            enableFlashIfAllowed();
        }
        // The jump is driven only by the config result, so it does not wait for the user's answer
        // to the permission dialog.
        fetchRemoteConfig();
    }

    /**
     * Calls turnOnTorch only when settingStartLight is true, which is the default when never set.
     * Only a successful turnOnTorch sets the static flag and the openLight record to true. In
     * every other case the flag becomes false and openLight keeps the false value onCreate wrote.
     */
    private void enableFlashIfAllowed() {
        SharedPreferences prefs = getSharedPreferences("com.rallevel.flashlight_preferences", MODE_PRIVATE);
        boolean autoFlashEnabled = prefs.getBoolean("settingStartLight", true);
        if (autoFlashEnabled && CameraFlashlight.turnOnTorch(this)) {
            FlashLightFragment.lightOnState = true;
            SharedPreferences lastStatePrefs = getSharedPreferences("light_record", MODE_PRIVATE);
            lastStatePrefs.edit().putBoolean("openLight", true).apply();
        } else {
            FlashLightFragment.lightOnState = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears static ad and preps values left from any earlier run before new ones are fetched.
        App.currentAd = null;
        App.preps = 0;
        settings = new AppSettings(this);
        intent = getIntent();
        // The saved torch state starts as off on each launch, until the torch actually turns on.
        SharedPreferences.Editor flashStateEditor = getSharedPreferences("light_record", MODE_PRIVATE).edit();
        flashStateEditor.putBoolean("openLight", false).apply();
        // An intent carrying "world" is forwarded to MainChangeActivity with its extras. If that
        // activity is running, it gets the intent at once and the splash exits. Otherwise the
        // forwarded intent becomes the later jump target.
        if (intent != null && intent.hasExtra("world")) {
            intent.setClass(this, MainChangeActivity.class);
            if (!MainChangeActivity.inStartup) {
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
                // Returning here skips the layout, the skin copy and the whole permission flow.
                return;
            }
        } else {
            // Plain launches, including a null intent, jump to MainChangeActivity with no extras.
            intent = new Intent(this, MainChangeActivity.class);
        }
        setContentView(R.layout.activity_splash_gdt);
        ActivityUtils.setStatusBarColor(this, Color.parseColor("#000000"));
        File parentDir = getApplicationContext().getFilesDir();
        // The skin file sits in the app's data directory, the parent of getFilesDir(), not inside
        // files/.
        File metaFile = new File(parentDir.getParent() + "/" + SkinManager.skinFileName);
        try {
            // The version is saved only when copyFile returns true, so a failed copy or an
            // IOException leaves the old version and the copy is tried again next launch.
            if ((!metaFile.exists() || settings.getConfigVersion() < CONFIG_VERSION)
                    && FileUtils.copyFile(this, parentDir.getParent() + "/", SkinManager.skinFileName)) {
                settings.setConfigVersion(CONFIG_VERSION);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences commentPrefs = getSharedPreferences("comment_event", MODE_PRIVATE);
        if (commentPrefs.getInt("upgradeVersionCode", 0) == 0) {
            firstLaunch = true;
        } else {
            firstLaunch = false;
            // A non-zero upgradeVersionCode means an earlier install recorded one. Clearing the
            // first-run flag here makes the check below false, so the startup dialog is skipped.
            if (settings.isFirstRun()) {
                settings.setFirstRun(false);
                App.getInstance().onCreate();
            }
        }
        // On first run the torch and config fetch wait for the dialog. They start only when
        // onComplete runs or permissionHandler receives message 75.
        if (settings.isFirstRun()) {
            ActivityUtils.setDialogShown(this, true);
            ActivityUtils.showStartupDialog(this, permissionHandler, new SplashCallback() {
                @Override
                public void onComplete() {
                    settings.setFirstRun(false);
                    App.getInstance().onCreate();
                    checkCameraPermission();
                }
            });
        } else {
            checkCameraPermission();
        }
        removeAdView = findViewById(R.id.remove_ad);
        guideBackground = findViewById(R.id.guide_background);
        guideBackground1 = findViewById(R.id.guide_background_1);
        guideBackground2 = findViewById(R.id.guide_background_2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1025 with no denial lights the torch. On denial the flag stays false, as
        // set before the request.
        if (requestCode == 1025 && allGranted(grantResults)) {
            enableFlashIfAllowed();
        }
    }

    /**
     * Implemented in onCreate to finish first-run setup and go on to the permission check once
     * showStartupDialog invokes onComplete.
     */
    public interface SplashCallback {
        void onComplete();
    }
}
