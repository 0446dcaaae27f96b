/*
 * Runs the app's main tabbed screen: a pager of fragments switched by a bottom radio bar, a banner
 * ad strip above the bar, and a receiver that turns download broadcasts into package-install
 * prompts. Ad settings arrive as EventBus ItemData events whose JSON parseAdConfig decrypts into
 * Record entries in adList. Message 98 on the handler then runs loadRandomAd, which picks one
 * entry by weight and passes it to loadAdByPlatform. Each SDK loader shows its view in
 * bannerContainer on success, and on failure retries from a shrinking copy of the list or
 * schedules message 98 again after adRefreshInterval. Tab icons come from JSON delivered as
 * DATA_MESSAGE_WHAT, and lifecycle methods start, stop and release all of this.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rallevel.flashlight.ADActivity;
import com.taltedex.droidzou.newflashlightrevision.commonVip.MyFragment;
import com.rallevel.flashlight.fragment.FlashLightFragment;
import com.rallevel.flashlight.fragment.MoreToolsFragment;
import com.rallevel.flashlight.fragment.SettingFragment;
import com.rallevel.flashlight.fragment.WebViewFragment;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.AesCrypto;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.AppConfig;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.HashUtil;
import com.rallevel.flashlight.util.RsaCipher;
import com.rallevel.flashlight.widget.MessageDialog;
import com.taltedex.droidzou.newflashlightrevision.util.AppInstallChecker;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.widget.ScrollableViewPager;
import com.rallevel.flashlight.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import adapter.MainPagerAdapter;

import app.model.AppConstants;
import app.model.Index;
import app.model.ItemData;
import app.model.Record;
import model.MainMenuItem;


import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.AccountManager;
import v4.ServerPaths;

import request.ConfigRequestTask;
import com.rallevel.flashlight.util.StringUtils;

public class MainChangeActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Static, so it is shared by every instance; onRestart sets it and every window focus change
     * clears it.
     */
    public static boolean restarted = false;
    /**
     * Handler message code for a Bundle whose "dataJson" string holds tab-icon JSON; onCreate
     * sends it with the stored JSON and requestHolidayAds sends it with fresh server data.
     */
    public static final int DATA_MESSAGE_WHAT = 200;
    public static List<MainMenuItem> menuItems = new ArrayList<>();
    /**
     * Pager pages in order: flash page at 0, tools page at 1, settings page last; an "adMore"
     * event inserts a web page at index 2, which pushes settings from 2 to 3.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Bound by ButterKnife and assigned again by findViewById in onCreate; it is always shown and
     * hidden together with bannerContainer and holds a blank view the size of a banner.
     */
    @BindView(R.id.null_banner_container)
    FrameLayout nullBannerLayout;
    /**
     * Holds at most one ad view, because every loader calls removeAllViews before it adds its own
     * view.
     */
    protected FrameLayout bannerContainer;

    /**
     * Package link from the launch intent; the first focus gain uses it for an install and sets it
     * back to null.
     */
    protected String tempUrl;
    /**
     * With downloadTime, rebuilds the expected download file name in downloadReceiver so the
     * install stat is logged only for this intent's download.
     */
    protected String downloadUrl;
    protected long downloadTime;
    protected String title;

    private RadioGroup tabGroup;
    private RadioButton flashTab;
    private RadioButton functionTab;
    private RadioButton settingTab;
    private RadioButton recommendTab;
    private ScrollableViewPager viewPager;
    private MoreToolsFragment functionFragment;
    private WebViewFragment extraFragment;
    private MainPagerAdapter pagerAdapter;
    /**
     * Compared with a 2500 ms window in onBackPressed; it is set only when the exit prompt is
     * shown, not on every press.
     */
    private long lastBackPressTime; // 上次点击“返回键”时刻
    /**
     * True when the comment_event preferences hold no "versionCode"; it adds extra first-launch
     * stat events here and in the permission result.
     */
    private boolean firstCommentLaunch;
    /**
     * True on first launch or when the stored upgrade version differs from the running one;
     * message 73 passes it to ActivityUtils.checkAndRun.
     */
    private boolean versionUpgraded;

    /**
     * True only on the very first launch, because onCreate reads "permissionLaunch" with default
     * true and then writes false; while it is true, every ad loader returns at once.
     */
    private boolean permissionLaunch;

    /**
     * Makes sure the install stat events for the launch-intent download are logged at most once
     * per activity instance.
     */
    private boolean statReported;

    /**
     * True below API 23, where permissions are granted at install time and not at runtime.
     */
    private boolean legacyPermissionApi;

    /**
     * Set only after onCreate gets past the early finish(), so onDestroy does not unregister an
     * EventBus subscriber or receiver that was never registered.
     */
    private boolean receiverRegistered;

    /**
     * Set when onNewIntent has already routed the "world" extra, so the next focus gain does not
     * route it again; every focus change clears it at the end.
     */
    private boolean worldHandled;

    /**
     * "world" extra from the launch intent; the first focus gain uses it once and then sets it to
     * "".
     */
    private String worldExtra;

    /**
     * Static flag that is false from onCreate until onDestroy of the current instance; it starts
     * true.
     */
    public static boolean destroyed = true;

    /**
     * Static, so TTAdSdk.init runs at most once per process even when the activity is created
     * again.
     */
    public static boolean sdkInitialized;

    /**
     * Delay in ms before the next message 98; -1 means no refresh is scheduled yet, and each SDK
     * loader copies it from config.height.
     */
    private int adRefreshInterval = -1;




    private void showFirstRunDialog(final Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("theme_use",
                Context.MODE_MULTI_PROCESS);
        boolean isFirst = preferences.getBoolean("isFirst1", true);
        if (!isFirst) {
            return;
        }
        preferences.edit().putBoolean("isFirst1", false).apply();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.init_dialog_layout_1, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.commentCustomDialog_1).create();
                view.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                view.findViewById(R.id.join_vip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCancelable(false);
                Window window = alertDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alertDialog.show();
                window.setDimAmount(0.7f);
                window.setContentView(view);
            }
        }, 400L);
    }

    /**
     * Non-null while a view from this SDK is live; loadBaiduBanner returns early while it is set.
     */
    private AdView baiduAdView;
    /**
     * Weighted ad entries filled by parseAdConfig; only entries with a positive weight (width) are
     * kept.
     */
    private List<Record> adList;
    /**
     * Working copy of adList used during one failure chain: null means no chain is running, each
     * failure removes one entry, and each success sets it back to null so the next refresh starts
     * from the full adList.
     */
    private List<Record> fallbackAdList;

    /**
     * Loads the SDK named by config.path, but only while the pager is set up and shows page 0 or
     * 1; on any other page it hides the banner area and returns, so later pages never get an ad.
     */
    private void loadAdByPlatform(Record config) {
        if (viewPager == null || fragments == null || fragments.size() <= 0 || (viewPager.getCurrentItem() != 0
        && viewPager.getCurrentItem() != 1)) {
            bannerContainer.setVisibility(View.GONE);
            nullBannerLayout.setVisibility(View.GONE);
            return;
        }
        // A null entry returns without touching the banner, so any banner already shown stays as
        // it is.
        if (config == null) {
            return;
        }
        // The path string picks the loader; the branch's showAdOnLoad value tells late callbacks
        // from the other SDK that they are no longer current, and the "TreesMob" branch loads
        // nothing.
        if ("".equals(config.path)) {
            showAdOnLoad = false;
            loadGdtBanner(config);
        } else if ("TreesMob".equals(config.path)) {

        } else if ("".equals(config.path)) {
            showAdOnLoad = false;
            loadBaiduBanner(config);
        } else if ("".equals(config.path)) {
            showAdOnLoad = true;
            // 巨量引擎
            if (permissionLaunch || isVipActive()) {
                return;
            }
            // config.height is the refresh delay in ms worked out by parseAdConfig, for example a
            // ctime of 45 gives 45000.
            adRefreshInterval = config.height;
            if (!sdkInitialized) {
                //强烈建议在应用对应的Application#onCreate()方法中调用
                TTAdSdk.init(this, new TTAdConfig.Builder()
                        .appId(config.name)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(getString(R.string.app_name))
                        .titleBarTheme(0)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(4,3) //允许直接下载的网络状态集合
                        .supportMultiProcess(true) //是否支持多进程
                        .build());
                sdkInitialized = true;
            }
            // Template size in dp: a 1080 px wide screen at density 3 is 360 dp wide, and 360 /
            // 6.4 gives a height of 56.25 dp.
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float widthPx = metrics.widthPixels;
            float density = metrics.density;
            float widthDp = widthPx / density;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.extension)
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(widthDp, widthDp / 6.4F) //期望模板广告view的size,单位dp
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    System.out.println("@@@@ message  " + code + "   " + message);
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                    // The copy keeps adList whole, so later refreshes still have every entry.
                    if (fallbackAdList == null) {
                        fallbackAdList = new ArrayList<>(adList);
                    }
                    Iterator<Record> iterator = fallbackAdList.iterator();
                    while (iterator.hasNext()) {
                        if ("".equals(iterator.next().path)) {
                            iterator.remove();
                            // Stops after the first match, so each failure shrinks the working
                            // list by exactly one entry.
                            break;
                        }
                    }
                    // Retries with a weighted pick from the remaining entries; only when the list
                    // is empty does control return to the timer.
                    if (fallbackAdList.size() > 0) {
                        loadRandomAd(fallbackAdList);
                    } else if (adRefreshInterval > 0) {
                        // Removing first keeps at most one pending message 98, so failures never
                        // stack several refresh timers.
                        handler.removeMessages(98);
                        handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result goes through the same failure path as an SDK error.
                    if (ads == null || ads.size() == 0) {
                        onError(0, "");
                        return;
                    }
                    // A loaded ad ends the failure chain, so the next failure starts again from a
                    // fresh copy of adList.
                    fallbackAdList = null;
                    nativeExpressAd = ads.get(0);
                    nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure counts as a load failure and starts the same
                            // fallback chain.
                            onError(0, "");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Drops the render result if a loader for another SDK has run since,
                            // so that SDK's banner is not replaced.
                            if (!showAdOnLoad) {
                                return;
                            }
                            nullBannerLayout.setVisibility(View.VISIBLE);
                            bannerContainer.removeAllViews();
                            bannerContainer.setVisibility(View.VISIBLE);
                            // Banner size in pixels is the full screen width by width / 6.4, for
                            // example 1080 by 169 (168.75 rounded).
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels/6.4f));
                            params.gravity = Gravity.BOTTOM;
                            bannerContainer.addView(view, params);
                            // If the user left for page 2 or later while the ad loaded, the view
                            // stays attached but hidden; onCheckedChanged shows it again when tab
                            // 0 or 1 is chosen and the container has a child.
                            if (viewPager.getCurrentItem() >= 2) {
                                bannerContainer.setVisibility(View.GONE);
                                nullBannerLayout.setVisibility(View.GONE);
                            }
                            nativeExpressAd.setDislikeCallback(MainChangeActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value) {
                                    // Closing the ad also cancels the refresh, so no new banner
                                    // appears until something posts message 98 again, for example
                                    // onRestart.
                                    handler.removeMessages(98);
                                    bannerContainer.removeAllViews();
                                    bannerContainer.setVisibility(View.GONE);
                                    nullBannerLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                            // Schedules the next rotation only after a successful render.
                            if (adRefreshInterval > 0) {
                                handler.removeMessages(98);
                                handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                            }
                            // Once this SDK's banner is shown, views from the other two SDKs are
                            // destroyed so only one holds resources.
                            if (gdtBannerView != null) {
                                gdtBannerView.destroy();
                                gdtBannerView = null;
                            }
                            if (baiduAdView != null) {
                                baiduAdView.destroy();
                                baiduAdView = null;
                            }
                        }
                    });
                    // Asks the template ad to rotate its own creatives every 50 seconds, in
                    // addition to the activity's refresh timer.
                    nativeExpressAd.setSlideIntervalTime(50 * 1000);
                    nativeExpressAd.render();
                }
            });
        }
    }

    /**
     * Returns early while a view from this SDK exists, so at most one is live; the view is added
     * to the container as soon as it is built, and onAdShow adds it again once an ad shows.
     */
    private void loadBaiduBanner(Record config) {
        if (permissionLaunch || isVipActive()) {
            return;
        }
        if (baiduAdView != null) {
            return;
        }
        adRefreshInterval = config.height;
        AdView.setAppSid(this, config.name);
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
        AdSettings.setKey(new String[]{"flashlight", ""});
        baiduAdView = new AdView(this, config.extension);
        baiduAdView.setListener(new AdViewListener() {
            @Override
            public void onAdClick(JSONObject json) {
            }

            @Override
            public void onAdShow(JSONObject info) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels/6.4f));
                params.gravity = Gravity.BOTTOM;
                // The field may have been cleared by onAdFailed or onAdClose, so the callback
                // checks it before attaching.
                if (baiduAdView != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(baiduAdView);
                    bannerContainer.setVisibility(View.VISIBLE);
                    nullBannerLayout.setVisibility(View.VISIBLE);
                }
                // Keeps the view attached but hidden when the user is on page 2 or later.
                if (viewPager != null && viewPager.getCurrentItem() >= 2) {
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                }
                if (adRefreshInterval > 0) {
                    handler.removeMessages(98);
                    handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                }
            }

            @Override
            public void onAdSwitch() {

            }

            @Override
            public void onAdReady(AdView adView) {
            }

            @Override
            public void onAdFailed(String reason)
            {
                System.out.println("@@@@ 百度onAdFailed is " + reason);
                // The view is destroyed and the field cleared first, so a later attempt for this
                // SDK can build a new view instead of returning early.
                if (baiduAdView != null) {
                    baiduAdView.destroy();
                    baiduAdView = null;
                }
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (fallbackAdList == null) {
                    fallbackAdList = new ArrayList<>(adList);
                }
                Iterator<Record> iterator = fallbackAdList.iterator();
                while (iterator.hasNext()) {
                    if ("".equals(iterator.next().path)) {
                        iterator.remove();
                        break;
                    }
                }
                if (fallbackAdList.size() > 0) {
                    loadRandomAd(fallbackAdList);
                } else if (adRefreshInterval > 0) {
                    handler.removeMessages(98);
                    handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                }
            }

            @Override
            public void onAdClose(JSONObject json) {
                // Closing cancels the refresh timer and releases the ad objects of all three SDKs,
                // leaving the banner area empty.
                handler.removeMessages(98);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (baiduAdView != null) {
                    baiduAdView.destroy();
                    baiduAdView = null;
                }
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
                if (nativeExpressAd != null) {
                    nativeExpressAd.destroy();
                    nativeExpressAd = null;
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels/6.4f));
        params.gravity = Gravity.BOTTOM;
        // Attaches the view right away, before any ad has shown, so the SDK has a parent to draw
        // into.
        if (baiduAdView != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(baiduAdView);
            bannerContainer.setVisibility(View.VISIBLE);
            nullBannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Weighted pick among the first three entries: with widths 50, 30 and 20 the total is 100, so
     * indexes 0–49 pick the first, 50–79 the second and 80–99 the third; with only one or two
     * entries, any other index falls back to the first.
     */
    private void loadRandomAd(List<Record> adList) {
        if (permissionLaunch || isVipActive()) {
            return;
        }
        if (adList == null || adList.size() <= 0) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adList.size(); i++) {
            total += adList.get(i).width;
        }
        // A zero total would make Random.nextInt throw, so the method returns without loading.
        if (total == 0) {
            return;
        }
        if (total > 0) {
            int index = new Random().nextInt(total);
            try {
                if (index < adList.get(0).width) {
                    loadAdByPlatform(adList.get(0));
                } else if (adList.size() > 1 && index < (adList.get(0).width + adList.get(1).width)) {
                    loadAdByPlatform(adList.get(1));
                } else if (adList.size() > 2) {
                    loadAdByPlatform(adList.get(2));
                } else {
                    loadAdByPlatform(adList.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by loadAdByPlatform before each load; the template-ad render callback runs only when it
     * is true, and the unified banner callback only when it is false.
     */
    protected boolean showAdOnLoad;
    String worldKey = "";
    String slotKey = "";
    /**
     * Non-null while a load is live; loadGdtBanner returns early while it is set.
     */
    UnifiedBannerView gdtBannerView = null;
    private void loadGdtBanner(Record config) {
        if (permissionLaunch || isVipActive()) {
            return;
        }
        if (gdtBannerView != null) {
            return;
        }
        adRefreshInterval = config.height;
        gdtBannerView = new UnifiedBannerView(this, config.name, config.extension, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (fallbackAdList == null) {
                    fallbackAdList = new ArrayList<>(adList);
                }
                Iterator<Record> iterator = fallbackAdList.iterator();
                while (iterator.hasNext()) {
                    if ("".equals(iterator.next().path)) {
                        iterator.remove();
                        break;
                    }
                }
                if (fallbackAdList.size() > 0) {
                    loadRandomAd(fallbackAdList);
                } else if (adRefreshInterval > 0) {
                    handler.removeMessages(98);
                    handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                }
                // The field is cleared so a later pick of this SDK can build a fresh view.
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
            }

            @Override
            public void onADReceive() {
                // Ignored when the template SDK has become current since this load started.
                if (showAdOnLoad) {
                    return;
                }

                // A received ad ends the failure chain.
                fallbackAdList = null;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels/6.4f));
                params.gravity = Gravity.BOTTOM;

                bannerContainer.removeAllViews();

                if (gdtBannerView != null) {
                    nullBannerLayout.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.addView(gdtBannerView, params);
                }

                // Keeps the view attached but hidden while page 2 or later is shown.
                if (viewPager.getCurrentItem() >= 2) {
                    nullBannerLayout.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.GONE);
                }

                if (adRefreshInterval > 0) {
                    handler.removeMessages(98);
                    handler.sendEmptyMessageDelayed(98, adRefreshInterval);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                // Closing cancels the refresh timer and releases all three SDKs' ad objects.
                handler.removeMessages(98);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (baiduAdView != null) {
                    baiduAdView.destroy();
                    baiduAdView = null;
                }
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
                if (nativeExpressAd != null) {
                    nativeExpressAd.destroy();
                    nativeExpressAd = null;
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        // Lets the view rotate its ads on its own every 40 seconds while it stays attached.
        gdtBannerView.setRefresh(40);
        gdtBannerView.loadAD();
    }

    /**
     * Expects an object with an "advertVos" array and an optional "aesKey" that is RSA-decrypted
     * and then used to AES-decrypt each entry's fields; entries are appended to adList without
     * clearing it, so each event adds to what earlier events stored.
     */
    private void parseAdConfig(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("advertVos")) {
                String aesKey = "";
                if (jsonObject.has("aesKey")) {
                    String temp = jsonObject.optString("aesKey");
                    aesKey = RsaCipher.decryptPlain(temp);
                }
                JSONArray adArray = jsonObject.getJSONArray("advertVos");
                Record config;
                for (int i = 0; i < adArray.length(); i++) {
                    // Each entry has its own try, so a bad entry, for example a non-numeric
                    // "percent", is skipped while the others still load.
                    try {
                        config = new Record();
                        JSONObject r = adArray.getJSONObject(i);
                        config.path = AesCrypto.decrypt(r.getString("platfrom"), aesKey);
                        // Entries whose decrypted platform matches none of the accepted names are
                        // skipped before any other field is decrypted.
                        if (!"".equals(config.path)
                                && (!"".equals(config.path)
                                && !"".equals(config.path)
                                && !"TreesMob".equals(config.path))) {
                            continue;
                        }
                        config.name = AesCrypto.decrypt(r.getString("appid"), aesKey);
                        config.extension = AesCrypto.decrypt(r.getString("asid"), aesKey);
                        // width holds the selection weight that loadRandomAd sums; height holds
                        // the refresh delay in ms.
                        config.width = Integer.parseInt(AesCrypto.decrypt(r.getString("percent"), aesKey));
                        if ("".equals(config.path)) {
                            worldKey = config.name;
                            slotKey = config.extension;
                        }
                        // getString throws when "ctime" is missing, which drops the whole entry;
                        // only an empty value reaches the 30 s default.
                        String ctime = r.getString("ctime");
                        if (!TextUtils.isEmpty(ctime)) {
                            // Seconds become ms: 45 gives 45000, and any negative value gives the
                            // 30000 default.
                            int intervalSeconds = Integer.parseInt(AesCrypto.decrypt(ctime, aesKey));
                            if (intervalSeconds < 0) {
                                config.height = 30 * 1000;
                            } else {
                                config.height = intervalSeconds * 1000;
                            }
                        } else {
                            config.height = 30 * 1000;
                        }
                        if (config.width > 0) {
                            // 百分比大于0，才装进去
                            adList.add(config);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts "aidx=7&picType=holiday" plus the device parameter string to the request URL; a reply
     * with code 0 and non-empty "data" goes to the handler, so the icons are updated on the main
     * thread.
     */
    private void requestHolidayAds() {
        String ptime = DensityUtil.getDeviceParams(MainChangeActivity.this);
        new ConfigRequestTask(MainChangeActivity.this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply with a "status" other than 200 is ignored even when its "code" is 0.
                    if (object.has("status") && object.optInt("status") != 200) {
                        return;
                    }
                    if (object.has("code") && object.getInt("code") == 0) {
                        String data = object.optString("data");
                        if (!StringUtils.isEmpty(data)) {
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("dataJson", data);
                            message.setData(bundle);
                            message.what = MainChangeActivity.DATA_MESSAGE_WHAT;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true).execute(AppConstants.getUrl(ServerPaths.REQUEST_URL), "aidx=" + 7 + "&picType=holiday" + ptime);
    }

    /**
     * Current template ad; it is replaced on each successful load and destroyed on close or
     * onDestroy.
     */
    protected TTNativeExpressAd nativeExpressAd;
    /**
     * VIP means logged in with a VIP expiry in ms after the current time; a logged-out user is
     * never VIP.
     */
    private boolean isVipActive() {
        if (AccountManager.isLoggedIn(MainChangeActivity.this)) {
            return new AccountManager(MainChangeActivity.this).getAccount().getVipTime() > System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Arms the double-press exit window; during a download a dialog appears first, and only its
     * positive button arms the window, so Cancel leaves the next press showing the dialog again.
     */
    private void showExitConfirm() {
        if (App.downloading) {
            new MessageDialog.Builder(this)
                    .setTitle("")
                    .setMessage("您现在有下载任务未完成，退出应用可能导致您未能获得积分，确定是否要退出？")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            lastBackPressTime = System.currentTimeMillis();
                            Toast.makeText(MainChangeActivity.this, getString(R.string.main_return),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 什么都不做
                        }
                    }).create().show();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(MainChangeActivity.this, getString(R.string.main_return),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the icon on a worker thread because Glide's get() blocks, then decodes and scales
     * it on the UI thread; a null button or empty URL leaves the current icon, and any failure is
     * logged with the icon unchanged.
     */
    public void loadTabIcon(final RadioButton button, final int res, final String url) {
        if (button == null || StringUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context applicationContext = getApplicationContext();
                    // Integer.MIN_VALUE for both sides asks Glide for the original size; res is
                    // shown as the error drawable.
                    final File file = ((DrawableTypeRequest<String>) Glide.with(applicationContext)
                            .load(url)
                            .error(res))
                            .downloadOnly(Integer.MIN_VALUE,Integer.MIN_VALUE)
                            .get();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
                            // A file that does not decode as an image leaves the tab icon
                            // unchanged.
                            if (myBitmap == null) {
                                return;
                            }
                            int bitmapWidth = myBitmap.getWidth();  //原图宽高
                            int bitmapHeight = myBitmap.getHeight();

                            // Scales the icon to 22 dp tall: at density 3 a 132 px tall bitmap
                            // gets scale 66 / 132 = 0.5, and its width shrinks by the same factor.
                            float scale  = DensityUtil.getDensity(MainChangeActivity.this) * 22F / bitmapHeight;  //缩放比

                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);  //按尺寸缩放
                            Bitmap bitmap= Bitmap.createBitmap(myBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true); //重绘图片

                            BitmapDrawable drawable = new BitmapDrawable(applicationContext.getResources(), bitmap);
                            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 998 reloads the inserted web page, if one exists.
        if (requestCode == 998) {
            if (extraFragment != null) {
                extraFragment.reload();
            }
        }
    }

    /**
     * Back on the tools page is always passed to that fragment; otherwise, when the
     * "settingReturnInquiry" preference (default true) is off, the app leaves at once, and when it
     * is on a second press is needed.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences pref = getSharedPreferences(
                "com.rallevel.flashlight_preferences",
                Activity.MODE_PRIVATE);
        boolean settingReturnInquiry = pref.getBoolean(
                "settingReturnInquiry", true);
        if (!settingReturnInquiry) {
            if (viewPager.getCurrentItem() == 1) {
                functionFragment.handleBackPress();
                return;
            }
            super.onBackPressed();
            return;
        }

        if (viewPager.getCurrentItem() == 1) {
            functionFragment.handleBackPress();
            return;
        }
        // Double-press rule: after a prompt at t=0, a press at t=1.8 s (1800 ≤ 2500) exits, while
        // a press at t=3 s prompts again.
        if (System.currentTimeMillis() - lastBackPressTime > 2500) {
            showExitConfirm();
        } else {
            // Leaving clears the global download flag, so the next visit does not show the
            // download warning.
            App.downloading = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to its page and tells the tools fragment whether it is now on screen; the
        // banner can show only on the flash and tools pages, and only when the user is not VIP and
        // an ad view is attached.
        switch (checkedId) {
            case R.id.main_tab_item_flash:
                viewPager.setCurrentItem(0, false);
                functionFragment.onScreenStateChanged(false);
                if (isVipActive()) {
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                } else {
                    if (bannerContainer.getChildCount() > 0) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        nullBannerLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.main_tab_item_function:
                viewPager.setCurrentItem(1, false);
                functionFragment.onScreenStateChanged(true);
                if (isVipActive()) {
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                } else {
                    if (bannerContainer.getChildCount() > 0) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        nullBannerLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.main_tab_item_recommend:
                viewPager.setCurrentItem(2, false);
                functionFragment.onScreenStateChanged(false);
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.main_tab_item_setting:
                // Settings uses the last index, because inserting the web page moves settings from
                // page 2 to page 3.
                viewPager.setCurrentItem(fragments.size() - 1, false);
                functionFragment.onScreenStateChanged(false);
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout and ButterKnife binding must be done before any view is used,
        // and the early finish must come before any registration, which is what receiverRegistered
        // tracks.
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_change);
        ButterKnife.bind(this);
        // Schedules the message 73 permission check 500 ms ahead; onDestroy's
        // removeCallbacksAndMessages drops it if the activity finishes first.
        handler.sendEmptyMessageDelayed(73, 500);
        // A launcher start into a task that already holds this app finishes the new copy, leaving
        // the existing task in front.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Must exist before any ad event arrives, since parseAdConfig and loadRandomAd use it
        // without a null check.
        adList = new ArrayList<>();
        SharedPreferences pref = getSharedPreferences("permission", Activity.MODE_PRIVATE);
        // One-time stat events on the very first run for permissions already granted.
        boolean first = pref.getBoolean("isFirst", true);

        if (first) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                StatService.onEvent(MainChangeActivity.this, "", "");
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                StatService.onEvent(MainChangeActivity.this, "", "");
            }

            pref.edit().putBoolean("isFirst", false).apply();
        }

        // These events are logged on every creation while the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            StatService.onEvent(MainChangeActivity.this, "每日电话权限", "每日电话权限");
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            StatService.onEvent(MainChangeActivity.this, "每日存储权限", "每日存储权限");
        }

        SharedPreferences commentPref = getSharedPreferences("comment_event", Activity.MODE_PRIVATE);
        int beforeVersionCode = commentPref.getInt("versionCode", 0);
        if (beforeVersionCode == 0) {
            firstCommentLaunch = true;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                StatService.onEvent(MainChangeActivity.this, "", "");
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                StatService.onEvent(MainChangeActivity.this, "", "");
            }
        }

        int currentVersionCode = ActivityUtils.getVersionCode(this);

        // Stores the running version on the first run, so the comparison below sees no change
        // then.
        if (commentPref.getInt("upgradeVersionCode", 0) == 0) {
            commentPref.edit().putInt("upgradeVersionCode", currentVersionCode).apply();
        }
        versionUpgraded = firstCommentLaunch;
        // Version change check: a stored 12 with a running 13 sets versionUpgraded and stores 13.
        if (commentPref.getInt("upgradeVersionCode", 0) != currentVersionCode) {
            versionUpgraded = true;
            commentPref.edit().putInt("upgradeVersionCode", currentVersionCode).apply();
        }

        legacyPermissionApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        /**
         * 判断是否是第一次进入app界面
         */
        SharedPreferences preferences = getSharedPreferences("permission", Activity.MODE_PRIVATE);
        // The read-then-clear pattern makes this true on exactly one launch.
        permissionLaunch = preferences.getBoolean("permissionLaunch", true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("permissionLaunch", false);
        editor.apply();

        // A blank TextView sized like a banner, for example 1080 by 169 px, is placed in
        // nullBannerLayout to reserve the banner's space.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels/6.4f));
        params.gravity = Gravity.BOTTOM;

        TextView textView = new TextView(this);

        nullBannerLayout = findViewById(R.id.null_banner_container);
        nullBannerLayout.addView(textView, params);
        Intent intent = getIntent();
        // Launch extras: "tempUrl" feeds the focus-time install, and "url" with "downTime"
        // identifies a download for the install stat.
        if (intent.hasExtra("tempUrl")) {
            tempUrl = intent.getStringExtra("tempUrl");
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("url")) {
            downloadUrl = intent.getStringExtra("url");
            downloadTime = intent.getLongExtra("downTime", 0);
            title = intent.getStringExtra("title");
        }
        worldExtra = "";
        if (intent.hasExtra("world")) {
            worldExtra = intent.getStringExtra("world");
        }
        viewPager = findViewById(R.id.view_pager_main);
        tabGroup = findViewById(R.id.main_tab_bar);
        tabGroup.setOnCheckedChangeListener(this);
        flashTab = findViewById(R.id.main_tab_item_flash);
        functionTab = findViewById(R.id.main_tab_item_function);
        settingTab = findViewById(R.id.main_tab_item_setting);
        recommendTab = findViewById(R.id.main_tab_item_recommend);
        // The layout is shared with the main version; its turntable tab has no page here.
        findViewById(R.id.main_tab_turntable).setVisibility(View.GONE);
        bannerContainer = findViewById(R.id.banner_container);

        // Three pages at start; an "adMore" event may later add the web page at index 2.
        fragments.add(new FlashLightFragment());
        functionFragment = new MoreToolsFragment();
        Bundle args = new Bundle();
        args.putString("extra", worldExtra);
        functionFragment.setArguments(args);
        fragments.add(functionFragment);

        fragments.add(new SettingFragment());

        // Replays the stored tab JSON through the handler; the message is handled after onCreate
        // returns, when the pager and tabs exist, so saved icons show before any network reply.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("dataJson", AppConfig.getInstance(MainChangeActivity.this).getDataJson());
        message.setData(bundle);
        message.what = MainChangeActivity.DATA_MESSAGE_WHAT;
        handler.sendMessage(message);

        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 4 keeps every page, including the inserted web page, alive when the user
        // switches away.
        viewPager.setOffscreenPageLimit(4);
        receiverRegistered = true;
        EventBus.getDefault().register(this);
        AppInstallChecker.register(this);



        // The identifier library is set up on the main thread before the worker thread asks it for
        // the device identifier.
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    MdidSdkHelper.InitSdk(MainChangeActivity.this, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                            // Passes a non-empty OAID to StatService; a null supplier or empty
                            // OAID is ignored.
                            if (idSupplier != null) {
                                String oaid = idSupplier.getOAID();
                                if (!StringUtils.isEmpty(oaid)) {
                                    StatService.setOaid(MainChangeActivity.this, oaid);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        destroyed = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DouDouDownloadCompletecom.doudou.flashlight");
        intentFilter.addAction("DouDouRetryUrl.com.doudou.flashlight");
        // Registers with a broadcast permission, so only senders that hold that permission reach
        // downloadReceiver.
        registerReceiver(downloadReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: subscriptions and the receiver when registered, then the
        // ad objects of all three SDKs.
        super.onDestroy();
        if (receiverRegistered) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(downloadReceiver);
        }
        destroyed = true;

        if (gdtBannerView != null) {
            gdtBannerView.destroy();
            gdtBannerView = null;
        }
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
            nativeExpressAd = null;
        }
        if (baiduAdView != null) {
            baiduAdView.destroy();
            baiduAdView = null;
        }
        handler.removeMessages(98);
        // Clears every pending message, including 73 and 98, so no handler code runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Runs on the main thread; the event name selects the action, and the ad cases carry their
     * config JSON in label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemData messageEvent) {
        switch (messageEvent.name) {
            case "adMore":
                extraFragment = new WebViewFragment();
                // Inserting at 2 keeps settings last; a user who was on settings is moved to its
                // new last index.
                fragments.add(2, extraFragment);
                recommendTab.setVisibility(View.VISIBLE);
                pagerAdapter.notifyDataSetChanged();
                if (viewPager.getCurrentItem() > 1) {
                    viewPager.setCurrentItem(fragments.size() - 1, false);
                }
            // The "adMore" case has no break, so after the page is inserted, execution continues
            // here and the holiday request runs too.
            case "adMore_getHoliday":
                requestHolidayAds();
                break;
            case "bottomAppear":
            case "flashBottomAppear":
                tabGroup.setVisibility(View.VISIBLE);
                break;
            case "bottomDisappear":
            case "flashBottomDisappear":
                tabGroup.setVisibility(View.GONE);
                break;
            case "topService":
                functionTab.setChecked(true);
                tabGroup.setVisibility(View.GONE);
                break;
            case "onBackPressed":
                // Calls the framework's back handling directly, skipping the double-press prompt.
                super.onBackPressed();
                break;
            case "TYPE_WIFI":
                // Ad configs that are limited to Wi-Fi or mobile data are parsed only on that
                // network, and the immediate message 98 starts the first load.
                if (NetworkUtil.isWifiConnected(MainChangeActivity.this)) {
                    parseAdConfig(messageEvent.label);
                    handler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_4G":
                if (NetworkUtil.isMobileConnected(MainChangeActivity.this)) {
                    parseAdConfig(messageEvent.label);
                    handler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_ALL":
                parseAdConfig(messageEvent.label);
                handler.sendEmptyMessage(98);
                break;
            case "showGame":
                break;

            default:
                break;
        }
    }

    /**
     * setIntent makes later getIntent calls see this intent; the police, warning and mirror values
     * open tools 1, 2 and 3 and set worldHandled, so the next focus gain skips its own routing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String world = intent.getStringExtra("world");
        if (world != null && !worldHandled) {
            functionFragment.setWorld(world);
            switch (world) {
                case "flashLight":
                    EventBus.getDefault().post("service_other");
                    break;
                case "police":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new Index(1));
                    break;
                case "warning":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new Index(2));
                    break;
                case "mirror":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new Index(3));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles two actions: download finished, which cancels or checks the notification and prompts
     * install for files inside the download directory; and retry, which starts the download
     * service if needed and broadcasts the download request again.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            try {
                if ("DouDouDownloadCompletecom.doudou.flashlight".equals(intent.getAction())) {

                    NotificationManager manager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
                    String stop = intent.getStringExtra("stopService");
                    // "true" cancels the download notification and still goes on to install, while
                    // "over" stops with no install.
                    if ("true".equals(stop)) {
                        int id = intent.getIntExtra("NOTIFICATION_ID", 0);

                        manager.cancel(id);
                    } else if ("over".equals(stop)) {
                        return;
                    }
                    // A missing path extra throws NullPointerException, which the outer catch
                    // logs.
                    File downLoadPath = new File(intent.getStringExtra("downLoadPath"));
                    // Only files whose canonical path lies under the download directory are passed
                    // to the installer.
                    if (!isInsideDir(DownLoadManagerService.getDownloadDir(context), downLoadPath)) {
                        return;
                    }

                    if (!TextUtils.isEmpty(downloadUrl)) {
                        if (!statReported) {
                            // Expected name is the URL hash, then "$#&", then the yyyy-MM-dd date
                            // of downloadTime, then ".apk"; only a matching path counts as this
                            // launch's download.
                            String fileName = HashUtil.hash(downloadUrl.getBytes(Charset.forName("UTF-8"))) + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(downloadTime)) + ".apk";
                            File downloadDir = DownLoadManagerService.getDownloadDir(context);
                            File file = new File(downloadDir, fileName);
                            if (file.toString().equals(downLoadPath.toString())) {
                                StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装", "自家开屏弹出安装");
                                StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装" + title, "自家开屏弹出安装" + title);
                                statReported = true;
                            }
                        }
                    }

                    Intent intentPrompt = new Intent();
                    intentPrompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentPrompt.setAction(Intent.ACTION_VIEW);
                    intentPrompt.addCategory(Intent.CATEGORY_DEFAULT);

                    //如果系统sdk版本大于7.0
                    Uri apkUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0 一下版本不需要
                        intentPrompt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        apkUri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", downLoadPath);
                    } else {
                        apkUri = Uri.fromFile(downLoadPath);
                    }
                    intentPrompt.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(intentPrompt);
                } else if ("DouDouRetryUrl.com.doudou.flashlight".equals(intent.getAction())) {

                    // An intent without the "new" extra throws here, and the outer catch logs it.
                    if (intent.getStringExtra("new").equals("no")) {
                        NotificationManager manager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
                        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
                        manager.cancel(id);
                    }

                    // Runs off the main thread because it may sleep while the download service
                    // starts.
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (!App.serviceStarted) {
                                Intent intent1 = new Intent(MainChangeActivity.this, DownLoadManagerService.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(intent1);
                                } else {
                                    startService(intent1);
                                }
                                try {
                                    // Waits 700 ms so the newly started service is likely running
                                    // before the broadcast below.
                                    Thread.sleep(700L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                App.serviceStarted = true;
                            }
                            String url = intent.getStringExtra("downloadUrl");
                            // Position defaults to 10 when the sender did not supply one.
                            int position = intent.getIntExtra("position", 10);
                            Intent retry = new Intent(ADActivity.DOWNLOAD_ACTION);
                            retry.putExtra("downloadUrl", url);
                            retry.putExtra("new", "yes");
                            retry.putExtra("position", position);
                            context.sendBroadcast(retry);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test; adding the separator keeps
     * a sibling such as /data/dl2/a.apk from matching a base of /data/dl, and the directory itself
     * is not counted as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null || file == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Built on the main thread, so its callback runs there; its codes are DATA_MESSAGE_WHAT for
     * tab icons, 73 for the permission check, 98 for an ad load, and 1 and 2 to hide and show the
     * tab bar.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DATA_MESSAGE_WHAT:
                    String tabIconsJson = message.getData().getString("dataJson");
                    // Saved before parsing, so the next onCreate replays the same JSON even if
                    // parsing fails here.
                    AppConfig.getInstance(MainChangeActivity.this).saveDataJson(tabIconsJson);
                    try {
                        String footArray = "";
                        if (!StringUtils.isEmpty(tabIconsJson)) {
                            JSONObject arrayJson = new JSONObject(tabIconsJson);
                            // "foot" holds an array whose positions map to tabs; a missing or
                            // empty value gives an empty array, so all four tabs fall back to
                            // their default icons.
                            footArray = arrayJson.optString("foot","");
                        }

                        JSONArray array;
                        if (TextUtils.isEmpty(footArray)) {
                            array = new JSONArray();
                        } else {
                            array = new JSONArray(footArray);
                        }


                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (i == 0) {
                                loadTabIcon(flashTab, R.drawable.radio_sel_1, item.optString(""));
                            } else if (i == 1) {
                                loadTabIcon(functionTab, R.drawable.radio_sel_2, item.optString(""));
                            } else if (i == 2) {
                                // When the recommend tab is hidden, settings is the third visible
                                // tab, so item 2 also supplies its icon.
                                if (recommendTab.getVisibility() == View.VISIBLE) {
                                    loadTabIcon(recommendTab, R.drawable.radio_sel_4, item.optString(""));
                                } else {
                                    loadTabIcon(recommendTab, R.drawable.radio_sel_4, item.optString(""));
                                    loadTabIcon(settingTab, R.drawable.radio_sel_3, item.optString(""));
                                }
                            } else if (i == 3) {
                                if (recommendTab.getVisibility() == View.VISIBLE) {
                                    loadTabIcon(settingTab, R.drawable.radio_sel_3, item.optString(""));
                                }
                            }
                        }
                        // Positions with no item get default drawables: with two items, index 2
                        // resets settings when recommend is hidden, and index 3 resets settings
                        // when it is shown.
                        for (int i = array.length(); i < 4; i++) {
                            if (i == 0) {
                                flashTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainChangeActivity.this, R.drawable.radio_sel_1), null, null);
                            } else if (i == 1) {
                                functionTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainChangeActivity.this, R.drawable.radio_sel_2), null, null);
                            } else if (i == 2) {
                                if (recommendTab.getVisibility() == View.VISIBLE) {
                                    recommendTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainChangeActivity.this, R.drawable.radio_sel_4), null, null);
                                } else {
                                    settingTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainChangeActivity.this, R.drawable.radio_sel_3), null, null);
                                }
                            } else if (i == 3) {
                                if (recommendTab.getVisibility() == View.VISIBLE) {
                                    settingTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(MainChangeActivity.this, R.drawable.radio_sel_3), null, null);
                                }
                            }
                        }
                        // When the last page is a MyFragment, it receives the raw JSON too.
                        if (fragments != null && fragments.size() > 0 && fragments.get(fragments.size() - 1) instanceof MyFragment) {

                            ((MyFragment) fragments.get(fragments.size() - 1)).updateData(tabIconsJson, MainChangeActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 73:
                    // Passes the upgrade and legacy-permission flags worked out in onCreate; the
                    // runnable does nothing.
                    ActivityUtils.checkAndRun(MainChangeActivity.this, versionUpgraded, legacyPermissionApi, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case 98:
                    // Every timed or failure-driven refresh enters here and runs a weighted pick
                    // from the full adList.
                    loadRandomAd(adList);
                    break;
                case 1:
                    tabGroup.setVisibility(View.GONE);
                    break;
                case 2:
                    tabGroup.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change clears restarted; the other work below runs only when focus is
        // gained.
        restarted = false;
        if (hasFocus) {
            EventBus.getDefault().post(new ItemData("onFocusWindow"));

            // Routes the launch "world" extra once, unless onNewIntent just did, and then clears
            // it so later focus gains do nothing.
            if (!TextUtils.isEmpty(worldExtra) && !worldHandled) {
                functionFragment.setWorld(worldExtra);
                switch (worldExtra) {
                    case "flashLight":
                        EventBus.getDefault().post("service_other");
                        break;
                    case "police":
                        EventBus.getDefault().post(new ItemData("police-onClick6"));
                        functionFragment.onScreenStateChanged(true);
                        break;
                    case "warning":
                        EventBus.getDefault().post(new ItemData("warning-onClick4"));
                        functionFragment.onScreenStateChanged(true);
                        break;
                    case "mirror":
                        EventBus.getDefault().post(new ItemData("mirror-mHandler32"));
                        functionFragment.onScreenStateChanged(true);
                        break;
                    default:
                        break;
                }
                worldExtra = "";
            }

            // The task copies tempUrl and sets the field to null before sleeping 300 ms, so later
            // focus gains do not install it again.
            if (!TextUtils.isEmpty(tempUrl)) {
                App.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String tempUrl2 = tempUrl;
                        tempUrl = null;
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppInstallChecker.installApk(MainChangeActivity.this.getApplication(), tempUrl2);

                        StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装", "自家开屏弹出安装");
                        StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装" + title, "自家开屏弹出安装" + title);
                    }
                });
            }
        }
        // Clearing here limits worldHandled to the first focus change after onNewIntent.
        worldHandled = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
        // Restarts the refresh timer that onStop cancelled, once an interval has been set.
        if (adRefreshInterval > 0) {
            handler.removeMessages(98);
            handler.sendEmptyMessageDelayed(98, adRefreshInterval);
        }
        SharedPreferences preferences = getSharedPreferences("com.rallevel.flashlight_preferences",
                Activity.MODE_PRIVATE);
        // Keeps the screen on while "settingOftenLight" is on (default true), and clears the flag
        // otherwise.
        if (preferences.getBoolean("settingOftenLight", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending refresh, so no ads load while the activity is not visible.
        handler.removeMessages(98);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 80 and 81 belong to the tools fragment; code 90 only logs stat events for each
        // permission.
        if (requestCode == 80 || requestCode == 81) {
            functionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == 90) {

            for (int i = 0; i < permissions.length; i++) {
                // The length check covers a grantResults array shorter than permissions, treating
                // a missing result as a denial.
                if (grantResults != null && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    switch (permissions[i]) {
                        case Manifest.permission.READ_PHONE_STATE:
                            StatService.onEvent(MainChangeActivity.this, "", "");
                            StatService.onEvent(MainChangeActivity.this, "每日电话权限", "每日电话权限");

                            if (firstCommentLaunch) {
                                StatService.onEvent(MainChangeActivity.this, "", "");
                            }

                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            StatService.onEvent(MainChangeActivity.this, "", "");
                            StatService.onEvent(MainChangeActivity.this, "每日存储权限", "每日存储权限");

                            if (firstCommentLaunch) {
                                StatService.onEvent(MainChangeActivity.this, "", "");
                            }

                            break;
                    }
                } else {
                    switch (permissions[i]) {
                        case Manifest.permission.READ_PHONE_STATE:
                            StatService.onEvent(MainChangeActivity.this, "", "");
                            // After a denial, false from shouldShowRequestPermissionRationale
                            // means "don't ask again"; a flag in the permission preferences makes
                            // sure that event is logged once.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                SharedPreferences preferences = getSharedPreferences("permission", Activity.MODE_PRIVATE);
                                boolean ask = preferences.getBoolean("", true);
                                if (ask) {
                                    String event = "不在提醒电话权限";
                                    StatService.onEvent(MainChangeActivity.this, event, event);
                                    preferences.edit().putBoolean("", false).apply();
                                }
                            }
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            StatService.onEvent(MainChangeActivity.this, "", "");
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                SharedPreferences preferences = getSharedPreferences("permission", Activity.MODE_PRIVATE);
                                boolean ask = preferences.getBoolean("", true);
                                if (ask) {
                                    String event = "不在提醒存储权限";
                                    StatService.onEvent(MainChangeActivity.this, event, event);
                                    preferences.edit().putBoolean("", false).apply();
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

}
