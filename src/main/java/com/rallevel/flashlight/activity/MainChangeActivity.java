/*
 * Runs the app's main screen: a four-page ViewPager (flashlight, turntable, tools, settings) that
 * a bottom RadioGroup switches, with tab colours and icons taken from the current skin. onCreate
 * records install and upgrade state, builds the pages in a fixed order that later code treats as
 * page indices, and registers for EventBus events and download broadcasts. EventBus events show or
 * hide the tab bar and pass encrypted ad configuration to parseAdverts. Launch extras ("world",
 * "tempUrl", "url") are handled once the window gains focus or a new intent arrives. A receiver
 * opens the installer for finished APK downloads and restarts failed ones through
 * DownLoadManagerService.
 */
package com.rallevel.flashlight.activity;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.fragment.FlashLightFragment;
import com.rallevel.flashlight.fragment.MoreToolsFragment;
import com.rallevel.flashlight.fragment.SettingFragment;
import com.rallevel.flashlight.fragment.TurntableFragment;
import com.rallevel.flashlight.fragment.WebViewFragment;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.AesCrypto;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.DownloadUtils;
import com.rallevel.flashlight.util.FileUtils;
import com.rallevel.flashlight.util.HashUtil;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.OaidHelper;
import com.rallevel.flashlight.util.PrivacyDialogs;
import com.rallevel.flashlight.util.RsaCipher;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.AppConfig;
import com.rallevel.flashlight.widget.ScrollableViewPager;
import com.rallevel.flashlight.widget.MessageDialog;

import adapter.MainPagerAdapter;
import app.model.AppConstants;
import app.model.DisplayOptions;
import app.model.ItemData;
import app.model.Index;
import app.model.Record;
import settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own RadioGroup and ViewPager. Page order is fixed by onCreate: 0 flashlight, 1
 * turntable, 2 more tools, and the last page (3) settings.
 */
public class MainChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    public static final int MSG_ADS = 200;
    /**
     * Public static lifecycle flag: onCreate clears it at its end and onDestroy sets it back to
     * true.
     */
    public static boolean inStartup = true;
    public static boolean hasPendingStart = false;
    private boolean permissionLaunch;
    /**
     * Set to true in onRestart and back to false on every window-focus change, so it is true only
     * between a restart and the next focus change.
     */
    public static boolean restarted = false;

    private boolean worldHandled; // world已经处理过了
    public static List<DisplayOptions> displayOptions = new ArrayList<>();
    private MainPagerAdapter adapter;
    List<Fragment> fragments = new ArrayList<>();
    private WebViewFragment webFragment;
    private MoreToolsFragment moreToolsFragment;
    private List<Record> adRecords;
    private List<Record> pendingRecords;
    private ScrollableViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton tabFlash, tabFunction, tabSetting, tabTurntable;
    private boolean upgradeFlag, newInstall, preMarshmallow;
    private String world;
    private long lastBackTime;
    /**
     * Index of the selected page. It is kept in step with the pager by onCheckedChanged and read
     * by updateTabs and applySkin to repaint the selected tab.
     */
    int currentTab = 0;
    private boolean downloadPrompted;//是否启动安装提示
    protected String url;
    protected String title;

    protected FrameLayout bannerContainer;
    protected boolean adShown;
    protected String tempUrl;
    @BindView(R.id.null_banner_container) FrameLayout nullBannerLayout;


    FlashLightFragment flashFragment;
    /**
     * Starts at -1. onRestart reschedules message 98 only while this holds a positive delay in
     * milliseconds.
     */
    private int restartDelay = -1;
    AppSettings settings;
    private boolean registered;
    protected long downTime;

    /**
     * Callback on the main thread's handler. Messages 1 and 2 hide or show the tab bar. Message
     * 73, which onCreate posts 500 ms after start, passes upgradeFlag and preMarshmallow to
     * ActivityUtils.checkAndRun. Both fields are set later in onCreate, so they hold their
     * computed values by the time the message runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tabGroup.setVisibility(View.GONE);
                    break;
                case 2:
                    tabGroup.setVisibility(View.VISIBLE);
                    break;
                // The Runnable is empty, so only the checks inside checkAndRun itself take effect.
                case 73:
                    ActivityUtils.checkAndRun(MainChangeActivity.this, upgradeFlag, preMarshmallow, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                   break;

            }
            return true;
        }
    });
    /**
     * Filled by parseAdverts with the appid and asid of one specific platform in the whitelist.
     * They stay empty when that platform is absent.
     */
    String gdtAppId = "";
    String gdtAsid = "";

    private void onAdShow(Record record) {

    }

    // 首次运行时延迟弹出的初始对话框
    private void showInitDialog(Activity activity) {
        // The flag lives in the "theme_use" preferences under "isFirst1" and defaults to true, so
        // only the very first run reaches the dialog.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("theme_use", Context.MODE_MULTI_PROCESS);

        //读取Preferences，看看是不是第一次打开
        boolean isFirstRun = sharedPreferences.getBoolean("isFirst1", true);

        if (!isFirstRun) {
            return;

        } else {
            // The flag is cleared before the dialog is shown, so the dialog appears at most once
            // even if the activity is closed during the 400 ms delay.
            sharedPreferences.edit().putBoolean("isFirst1", false).apply();


            // The 400 ms delay runs on a Handler of the calling thread. The dialog cannot be
            // cancelled by back or an outside tap, and both of its buttons only dismiss it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View view = LayoutInflater.from(activity).inflate(R.layout.init_dialog_layout_1, null);
                    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.commentCustomDialog_1).create();
                    view.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.join_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    // The animation is set before show(), while the dim amount and content view
                    // are applied after show(), once the dialog window has been created.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    dialog.show();
                    dialog.getWindow().setDimAmount(0.7f);
                    dialog.getWindow().setContentView(view);
                }
            },400);


        }

    }

    public void onTabChanged(RadioButton widget, int index, String tag) {

    }
    /**
     * Second step of the double-back exit. It stamps lastBackTime so that a second back press
     * within 2500 ms lets onBackPressed finish the activity. While App.downloading is true, it
     * first asks for confirmation, and only the positive button stamps the time.
     */
    private void confirmExit() {
        if (App.downloading) {
            new MessageDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您现在有下载任务未完成，退出应用可能导致您未能获得积分，确定是否要退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming does not exit by itself. It arms the 2500 ms window, so
                            // the user still has to press back again.
                            lastBackTime = System.currentTimeMillis();
                            Toast.makeText(MainChangeActivity.this, getString(R.string.main_return), Toast.LENGTH_SHORT).show();

                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        } else {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.main_return), Toast.LENGTH_SHORT).show();
        }
    }
//  广告 关闭
    private void hideBannerIfNeeded(Record record) {
        // Leaves the banner alone while pages 0 or 1 are showing, and only when the pager and page
        // list exist. In every other case both the ad banner and its empty placeholder are hidden.
        if (viewPager != null && fragments != null && fragments.size() > 0) {
            if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                return;
            }
        }
        bannerContainer.setVisibility(View.GONE);
        nullBannerLayout.setVisibility(View.GONE);

    }

    private void onAdsLoaded(List<Record> records) {
    }

    /**
     * Repaints the bottom bar for a page index. All four tabs are first reset to the normal text
     * colour and the "bottom1" background. Then the tab for the index gets the selected colour: 0
     * → flashlight (which also uses the "bottom" background), 1 → turntable, the last page (3) →
     * settings, and anything else (2) → function. Icons are read from SkinManager each time, so a
     * skin change shows up on the next call.
     */
    private void updateTabs(int index) {
        // reset colors
        tabFlash.setTextColor(SkinManager.getInstance().getColor("tab_text_color", R.color.tab_text_color));

        tabFunction.setTextColor(SkinManager.getInstance().getColor("tab_text_color", R.color.tab_text_color));
        tabSetting.setTextColor(SkinManager.getInstance().getColor("tab_text_color", R.color.tab_text_color));
        tabTurntable.setTextColor(SkinManager.getInstance().getColor("tab_text_color", R.color.tab_text_color));
        tabGroup.setBackground(SkinManager.getInstance().getDrawable("bottom1", R.drawable.bottom1));
        if (index == 0) {
            tabGroup.setBackground(SkinManager.getInstance().getDrawable("bottom", R.drawable.bottom));
            tabFlash.setTextColor(SkinManager.getInstance().getColor("tab_text_selected_color", R.color.tab_text_selected_color));
        } else if (index == 1) {
            tabTurntable.setTextColor(SkinManager.getInstance().getColor("tab_text_selected_color", R.color.tab_text_selected_color));
        } else if (fragments != null && fragments.size() - 1 == index) {
            tabSetting.setTextColor(SkinManager.getInstance().getColor("tab_text_selected_color", R.color.tab_text_selected_color));
        } else {
            tabFunction.setTextColor(SkinManager.getInstance().getColor("tab_text_selected_color", R.color.tab_text_selected_color));
        }
        tabFlash.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getDrawable("radio_sel_1",R.drawable.radio_sel_1), null, null);
        tabFunction.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getDrawable("radio_sel_2",R.drawable.radio_sel_2), null, null);
        tabSetting.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getInstance().getDrawable("radio_sel_3",R.drawable.radio_sel_3), null, null);
        tabTurntable.setCompoundDrawablesWithIntrinsicBounds(null,SkinManager.getInstance().getDrawable("tab_turntable_sel",R.drawable.tab_turntable_sel), null, null);
    }

    /**
     * Parses the ad configuration JSON. Without an "advertVos" array it returns without changes.
     * The optional "aesKey" is RSA-decrypted first and then used to AES-decrypt each entry's
     * fields. Records are appended to adRecords, which onCreate creates, so this must not run
     * before onCreate.
     */
    private void parseAdverts(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("advertVos")) {
                return;
            }
            String aesKey = "";

            if(json.has("aesKey")){
                aesKey =json.optString("aesKey");
                aesKey=RsaCipher.decryptPlain(aesKey);
            }

            JSONArray array = json.getJSONArray("advertVos");

            // Each entry has its own try/catch, so a bad or undecryptable entry is skipped and the
            // rest of the array is still read.
            for (int i = 0; i < array.length(); i++) {
                try {
                    Record record = new Record();
                    JSONObject jsonAdvert = array.getJSONObject(i);
                    record.path =  AesCrypto.decrypt(jsonAdvert.getString("platfrom"),aesKey);
                    // Only entries whose decrypted platform name is one of the four listed values
                    // are kept. The platform goes in record.path, appid in name, asid in extension
                    // and percent in width.
                    if("穿山甲".equals(record.path)||"广点通".equals(record.path)||"百度".equals(record.path)||"TreesMob".equals(record.path)){
                        record.name = AesCrypto.decrypt(jsonAdvert.getString("appid"),aesKey);
                        record.extension =  AesCrypto.decrypt(jsonAdvert.getString("asid"),aesKey);
                        record.width = Integer.parseInt(AesCrypto.decrypt(jsonAdvert.getString("percent"),aesKey));
                        if("广点通".equals(record.path)){
                            gdtAppId = record.name;
                            gdtAsid = record.extension;
                        }
                        String ctime = jsonAdvert.getString("ctime");
                        // ctime is a number of seconds turned into milliseconds in record.height.
                        // For example, ctime "5" gives 5000. A missing value or a negative number
                        // gives the default of 30 * 1000 = 30000.
                        if (!TextUtils.isEmpty(ctime) && Integer.parseInt( AesCrypto.decrypt(ctime,aesKey)) >= 0) {
                            record.height = Integer.parseInt(AesCrypto.decrypt(ctime,aesKey)) * 1000;
                        } else {
                            record.height = 30 * 1000;
                        }

                        // An entry with a percent of 0 or below is dropped, so it can never be
                        // picked.
                        if (record.width > 0 ) {
                            adRecords.add(record);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applySkin() {
        // After the base class applies the skin, the bottom bar and the two fragments that draw
        // skin colours are refreshed. isAdded() prevents calls into fragments that are not
        // attached yet.
        super.applySkin();
        updateTabs(currentTab);
        if (moreToolsFragment != null && moreToolsFragment.isAdded()) {
            moreToolsFragment.updateSeekThumb(this);
        }
        if (flashFragment != null && flashFragment.isAdded()) {
            flashFragment.refreshLightBackground();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragments != null ) {
            final int size = fragments.size();
        }
        // Any result for request 998 reloads the web page fragment if one is set, whatever the
        // result code is.
        if (requestCode == 998) {
            if (webFragment != null) {
                webFragment.reload();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        // The "settingReturnInquiry" preference (default true) turns on the double-back exit. When
        // it is off, one back press exits. In both modes the tools page (index 2) handles back
        // itself.
        if (getSharedPreferences("com.rallevel.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingReturnInquiry", true)) {
            if(viewPager.getCurrentItem() == 2) {
                moreToolsFragment.handleBackPress();
            }else if (System.currentTimeMillis() - lastBackTime > 2500) {
               confirmExit();
            } else {
                // Clears the download flag so that confirmExit does not show the download dialog
                // on the next launch.
                App.downloading = false;
                super.onBackPressed();
            }
        } else {
            if(viewPager.getCurrentItem() == 2) {
                moreToolsFragment.handleBackPress();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab button to a page index and moves the pager without animation. The shared
        // tail then tells the tools fragment whether it is on screen and repaints the tabs.
        switch (checkedId) {
            case R.id.main_tab_item_flash:
                if (viewPager.getCurrentItem() != 0) {
                    // When returning to the flashlight page from another page while the light is
                    // on, the fragment is told and "openSwitch" is posted so its switch state
                    // matches again.
                    if (FlashLightFragment.lightOnState) {
                        if (flashFragment != null && flashFragment.isAdded()) {
                            flashFragment.onChanged(true);
                            EventBus.getDefault().post(new ItemData("openSwitch"));
                        }
                    }
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab, false);
                break;
            case R.id.main_tab_item_function:
                // In browse mode the non-flashlight tabs are blocked. The privacy dialog opens and
                // the check moves back to the flashlight tab.
                if (settings.isBrowseMode()) {
                    PrivacyDialogs.showPrivacyDialog(this);
                    // Checking tabFlash calls this listener again with the flashlight id, and that
                    // call moves the pager to page 0 and repaints the tabs. The early return
                    // therefore skips only a duplicate of that work.
                    tabFlash.setChecked(true);
                    tabFunction.setChecked(false);
                    return;
                }
                currentTab = 2;
                viewPager.setCurrentItem(currentTab, false);
                break;
            case R.id.main_tab_item_setting:
                if (settings.isBrowseMode()) {
                    PrivacyDialogs.showPrivacyDialog(this);
                    tabFlash.setChecked(true);
                    tabSetting.setChecked(false);
                    return;
                }
                // Settings is always the last page, so its index comes from the list size (3 with
                // four pages). Its page never shows a banner, so both banner views are hidden
                // here.
                currentTab = fragments.size() - 1;
                viewPager.setCurrentItem(currentTab, false);
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.main_tab_turntable:
                if (settings.isBrowseMode()) {
                    PrivacyDialogs.showPrivacyDialog(this);
                    tabFlash.setChecked(true);
                    tabTurntable.setChecked(false);
                    return;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab, false);
                break;
            default:
                return;
        }

        // Runs for every tab that does not return early. It passes true only while the tools page
        // is selected.
        moreToolsFragment.onScreenStateChanged(currentTab == 2);
        updateTabs(currentTab);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made fullscreen before setContentView, so the layout is first measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        settings = new AppSettings(this);

        setContentView(R.layout.activity_main_change);
        ButterKnife.bind(this);
        // Posted before the task-root check, so message 73 is queued even when this instance
        // finishes right away. onDestroy clears all pending messages.
        handler.sendEmptyMessageDelayed(73, 500);

        // A launcher MAIN intent that reaches an instance which is not the task root means the
        // app's task already exists. Finishing returns the user to that task instead of stacking a
        // second copy of this screen. Returning here also leaves registered false, so onDestroy
        // skips unregistering things never registered.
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
        adRecords = new ArrayList<>();
        // comment event
        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        // In the "comment_event" preferences, "upgradeVersionCode" holds the last version code
        // seen. A stored 0 means this is the first launch since install.
        int commentNum = sharedPreferences.getInt("upgradeVersionCode", 0);
        if (commentNum == 0) {
            newInstall = true;
        }

        final int curVersionCode = ActivityUtils.getVersionCode(this);
        int lastUpgradeCode = sharedPreferences.getInt("upgradeVersionCode", 0);
        if (lastUpgradeCode == 0) {
            sharedPreferences.edit().putInt("upgradeVersionCode", curVersionCode).apply();
        }

        // upgradeFlag is true on a fresh install or when the version changed. For example, stored
        // 5 and current 6 gives true and stores 6. A fresh install stores the current code just
        // above and is still flagged through newInstall.
        upgradeFlag = newInstall || (sharedPreferences.getInt("upgradeVersionCode", 0) != curVersionCode);
        if (sharedPreferences.getInt("upgradeVersionCode", 0) != curVersionCode) {
            sharedPreferences.edit().putInt("upgradeVersionCode", curVersionCode).apply();
        }

        preMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        //写入缓存--第一次启动
        SharedPreferences permissionPfs = getSharedPreferences("permission", Context.MODE_PRIVATE);
        // Reads true only on the very first launch, because false is written back at once.
        permissionLaunch = permissionPfs.getBoolean("permissionLaunch", true);
        SharedPreferences.Editor editor = permissionPfs.edit();
        editor.putBoolean("permissionLaunch", false);
        editor.apply();

        // The empty placeholder banner spans the screen width, with a height of width / 6.4
        // rounded, aligned to the bottom. For example, 1080 px wide gives Math.round(168.75) = 169
        // px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(getResources().getDisplayMetrics().widthPixels /6.4f));
        params.gravity = Gravity.BOTTOM;
        TextView textView = new TextView(this);

        nullBannerLayout = findViewById(R.id.null_banner_container);

        nullBannerLayout.addView(textView, params);

        final Intent intent = getIntent();

        // "tempUrl" is a deep link that is opened once the window gains focus. "url" and
        // "downTime" identify the APK that the download receiver later compares against. "title"
        // comes from whichever extra is present, and "url" wins when both are present.
        if (intent.hasExtra("tempUrl")) {
            tempUrl = intent.getStringExtra("tempUrl");
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
            downTime = intent.getLongExtra("downTime", 0);
            title = intent.getStringExtra("title");
        }
        world = "";
        // "world" names a tools shortcut. It goes to the tools fragment as its "extra" argument
        // and is acted on in onWindowFocusChanged.
        if (intent.hasExtra("world")) {
            world = intent.getStringExtra("world");
        }
        viewPager = findViewById(R.id.view_pager_main);
        tabGroup = findViewById(R.id.main_tab_bar);
        tabGroup.setOnCheckedChangeListener(this);
        tabFlash = findViewById(R.id.main_tab_item_flash);

        tabFunction = findViewById(R.id.main_tab_item_function);
        tabSetting = findViewById(R.id.main_tab_item_setting);
        tabTurntable = findViewById(R.id.main_tab_turntable);
        bannerContainer = findViewById(R.id.banner_container);


        // The order of adding fragments sets the page indices used everywhere else: 0 flashlight,
        // 1 turntable, 2 tools, 3 settings.
        flashFragment = new FlashLightFragment();
        fragments.add(flashFragment);
        fragments.add(new TurntableFragment());
        moreToolsFragment = new MoreToolsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra" , this.world);
        moreToolsFragment.setArguments(bundle);

        fragments.add(moreToolsFragment);
        fragments.add(new SettingFragment());

        Message msg=Message.obtain();

        Bundle msgData =  new Bundle();
        msgData.putString("dataJson", AppConfig.getInstance(this).getDataJson());
        msg.setData(msgData);
        msg.what = MSG_ADS;
        handler.sendMessage(msg);
        adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // With four pages, a limit of 4 keeps every page alive, so fragment references such as
        // moreToolsFragment stay attached while other tabs are shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(currentTab);
        updateTabs(currentTab);


        // Set before registering. onDestroy uses it to unregister both EventBus and the receiver
        // only when onCreate got this far.
        registered = true;
        EventBus.getDefault().register(this);
        DensityUtil.applyDensity(this);

        initOaid();
        if (!StringUtils.isEmpty(settings.getOaid())) {
            StatService.setOaid(this, settings.getOaid());
        }
        inStartup = false;
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered with a permission string, so only broadcasters holding that
        // permission can deliver these two actions.
        intentFilter.addAction("DouDouDownloadCompletecom.dudu.flashlight");
        intentFilter.addAction("DouDouRetryUrl.com.dudu.flashlight");

        registerReceiver(downloadReceiver , intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling unregisterReceiver on a receiver that was never registered throws, which is why
        // this guard exists.
        if (registered) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(downloadReceiver);
        }

        // Resets the static startup flag. All pending handler messages and callbacks are then
        // dropped so none of them runs against a destroyed activity.
        inStartup = true;
        handler.removeMessages(98);
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Delivered on the main thread, so the handlers below can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemData event) {
        switch (event.name) {
            case "bottomAppear":
            case "flashBottomAppear":
                tabGroup.setVisibility(View.VISIBLE);
                break;
            case "bottomDisappear":
            case "flashBottomDisappear":
                tabGroup.setVisibility(View.GONE);

                break;
            // Checking the function tab goes through onCheckedChanged (page 2, unless browse mode
            // reverts it), and then the tab bar is hidden.
            case "topService":
                tabFunction.setChecked(true);
                tabGroup.setVisibility(View.GONE);
                break;
            // Calls the base back handling directly and skips this class's double-back and
            // tools-page checks.
            case "onBackPressed":
                super.onBackPressed();
                break;
            // TYPE_WIFI and TYPE_4G use the ad payload in event.label only while that network type
            // is connected. TYPE_ALL always uses it. Each accepted payload also posts message 98.
            case "TYPE_WIFI":
                if(NetworkUtil.isWifiConnected(this)){
                    parseAdverts(event.label);
                    handler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_4G":
                if(NetworkUtil.isMobileConnected(this)){
                    parseAdverts(event.label);
                    handler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_ALL":
                parseAdverts(event.label);
                handler.sendEmptyMessage(98);

                break;
            case "showGame":
                if(fragments!=null&&fragments.size()>0){
                    FlashLightFragment fragment = (FlashLightFragment)fragments.get(0);
                }

                break;
            case "adMore_getHoliday":
                refreshHoliday();
                break;

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent instead of the launch
        // intent.
        setIntent(intent);
        String worldTemp = intent.getStringExtra("world");
        // Police, warning and mirror are sent straight to the tools fragment as Index 1, 2 and 3.
        // They set worldHandled, which stays true until the next window-focus change, so a second
        // world intent before then is ignored and the launch-time world is not replayed.
        if (worldTemp != null && !worldHandled) {
            moreToolsFragment.setWorld(worldTemp);

            switch (worldTemp) {
                case "flashLight":
                    EventBus.getDefault().post("service_other");
                    break;
                case "police":
                    worldHandled = true;
                    moreToolsFragment.onMessageEvent(new Index(1));
                    break;
                case "warning":
                    worldHandled = true;
                    moreToolsFragment.onMessageEvent(new Index(2));
                    break;
                case "mirror":
                    worldHandled = true;
                    moreToolsFragment.onMessageEvent(new Index(3));
                    break;
                default:
                    break;
            }
        }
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

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 80:
            case 81:
                // Requests 80 and 81 belong to the tools fragment and are forwarded unchanged.
                moreToolsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 90:
                for (int i = 0; i < permissions.length; i++) {
                    // The length check covers a grantResults array shorter than permissions. For
                    // example, an interrupted request returns empty arrays, and each permission is
                    // then counted as denied.
                    if (grantResults != null && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (permissions[i]) {
                            case Manifest.permission.READ_PHONE_STATE:
                                StatService.onEvent(this, "电话权限", "电话权限");
                                StatService.onEvent(this, "每日电话权限", "每日电话权限");
                                if (newInstall) {
                                    StatService.onEvent(this, "新增电话权限", "新增电话权限");
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                StatService.onEvent(this, "存储权限", "存储权限");
                                StatService.onEvent(this, "每日存储权限", "每日存储权限");
                                if (newInstall) {
                                    StatService.onEvent(this, "新增存储权限", "新增存储权限");
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (permissions[i]) {
                            case Manifest.permission.READ_PHONE_STATE:
                                StatService.onEvent(this, "拒绝电话权限", "拒绝电话权限");
                                // A denial with no rationale to show means the user chose not to
                                // be asked again. The "phoneNoTip" preference makes this event log
                                // only once per install. The storage branch below works the same
                                // way with "storageNoTip".
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) &&
                                        getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("phoneNoTip", true)) {
                                    StatService.onEvent(this, "不在提醒电话权限", "不在提醒电话权限");
                                    getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("phoneNoTip", false).apply();
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                StatService.onEvent(this, "拒绝存储权限", "拒绝存储权限");
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) &&
                                        getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("storageNoTip", true)) {
                                    StatService.onEvent(this, "不在提醒存储权限", "不在提醒存储权限");
                                    getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putBoolean("storageNoTip", false).apply();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
        if (restartDelay > 0) {
            handler.removeMessages(98);
            handler.sendEmptyMessageDelayed(98, restartDelay);
        }

        // The keep-screen-on flag is applied again on every restart from the "settingOftenLight"
        // preference (default true), so a change made in settings takes effect when the user comes
        // back.
        if (getSharedPreferences("com.rallevel.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingOftenLight", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called on every start so the statistics service follows the current browse-mode setting.
        // A null settings object counts as browse mode off.
        StatService.browseMode(settings != null && settings.isBrowseMode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Message 98 is cancelled while the activity is stopped. onRestart schedules it again only
        // when restartDelay is positive.
        handler.removeMessages(98);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus loss as well as focus gain, so restarted is true only until the first
        // focus change after a restart.
        restarted = false;
        if (hasFocus) {
            EventBus.getDefault().post(new ItemData("onFocusWindow"));

            // The launch-time world is acted on once, when the window can first take input. The
            // tools fragment gets a string event (police → onClick6, warning → onClick4, mirror →
            // mHandler32) and is marked on screen. Clearing world afterwards stops later focus
            // gains from repeating it.
            if (!TextUtils.isEmpty(world) && !worldHandled) {
                moreToolsFragment.setWorld(world);

                switch (world) {
                    case "flashLight":
                        EventBus.getDefault().post("service_other");
                        break;
                    case "police":
                        EventBus.getDefault().post(new ItemData("police" + "-" + "onClick6"));
                        moreToolsFragment.onScreenStateChanged(true);
                        break;
                    case "warning":
                        EventBus.getDefault().post(new ItemData("warning" + "-" + "onClick4"));
                        moreToolsFragment.onScreenStateChanged(true);
                        break;
                    case "mirror":
                        EventBus.getDefault().post(new ItemData("mirror" + "-" + "mHandler32"));
                        moreToolsFragment.onScreenStateChanged(true);
                        break;
                    default:
                        break;
                }
                world = "";
            }
            // The deep link runs on App.executor, 300 ms after focus. tempUrl is copied and
            // cleared first so a later focus gain does not open it again. The application context
            // is used so the call does not depend on this activity.
            if(!TextUtils.isEmpty(tempUrl)){

                App.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String deepLink = tempUrl;
                        tempUrl = null;
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DensityUtil.openDeepLink(MainChangeActivity.this.getApplication(), deepLink);

                    }
                });

            }
        }
        // Runs after every focus change, so worldHandled blocks only the first focus change after
        // onNewIntent.
        worldHandled = false;
    }


    private void refreshHoliday() {
    }

    /**
     * Canonical paths remove ".." and symbolic links before the prefix test. A trailing separator
     * is added so that "/x/dl" does not match "/x/dl2/a.apk". It returns false when either
     * argument is null and throws IOException when a path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null || file == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    private void initOaid() {
        try {
            // The certificate is copied from assets into the parent of the files directory, which
            // is the app's data directory, and only when it is not already there. A failed copy is
            // printed and OAID setup still goes ahead.
            File filesDir = getApplicationContext().getFilesDir();

            File file = new File(filesDir.getParent() + "/com.rallevel.flashlight.cert.pem");
            if(!file.exists()){
                FileUtils.copyAsset(this, filesDir.getParent() + "/", "com.rallevel.flashlight.cert.pem");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-empty OAID is saved in settings. onCreate reads settings right after this method
        // returns, so it uses whatever value settings holds at that point.
        OaidHelper oaidHelper = new OaidHelper(new OaidHelper.IdCallback() {
            @Override
            public void onOaid(String oaid) {
                if (!StringUtils.isEmpty(oaid)) {
                    settings.setOaid(oaid);
                }
            }

            @Override
            public void onError(int code) {
                // Only this one error code starts the certificate download. All other error codes
                // are ignored.
                if (code == 1008616) {
                    downloadCert();
                }
            }
        });
        oaidHelper.init(this);
    }

    private void downloadCert() {
        // The download runs on its own thread to keep network work off the main thread. It writes
        // to the same path that initOaid copies the asset to, and a failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getApplicationContext();
                    File filesDir = context.getFilesDir();
                    DownloadUtils.download(MainChangeActivity.this, AppConstants.getUrl("/refStc/oaid/app/com.rallevel.flashlight.cert.pem"), filesDir.getParent() + "/", "com.rallevel.flashlight.cert.pem");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles the two actions registered in onCreate. onReceive is synchronized, so broadcasts are
     * handled one at a time, and any exception is caught and printed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(final Context context, final Intent intent) {
            try {
                if ("DouDouDownloadCompletecom.dudu.flashlight".equals(intent.getAction())) {
                    NotificationManager notificationManager = (NotificationManager) MainChangeActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    final String tempStopService = intent.getStringExtra("stopService");
                    // "stopService" set to "true" removes the download notification before
                    // installing. "over" ends handling with no install prompt.
                    if ("true".equals(tempStopService)) {
                        int NOTIFICATION_ID = intent.getIntExtra("NOTIFICATION_ID", 0);
                        notificationManager.cancel(NOTIFICATION_ID);
                    } else if ("over".equals(tempStopService)) {
                        return;
                    }
                    File f = new File(intent.getStringExtra("downLoadPath"));
                    File downloadDir = DownLoadManagerService.getDownloadDir(context);
                    // The install prompt opens only for a file inside the service's download
                    // directory. Any other path is ignored.
                    if (!isInsideDir(downloadDir, f)) {
                        return;
                    }
                    // The launch-screen APK is recognised by name: the hash of the UTF-8 url, then
                    // "$#&", then downTime as a yyyy-MM-dd date, then ".apk". For example, a url
                    // hashing to H downloaded on a day D gives "H$#&D.apk". downloadPrompted
                    // limits these statistics events to one per activity.
                    if (!TextUtils.isEmpty(url)&&!downloadPrompted) {
                        // 开屏下载的安装包文件名：url哈希 + "$#&" + 下载日期
                        String apkName = HashUtil.hash(url.getBytes(Charset.forName("UTF-8"))) + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(downTime)) + ".apk";
                        if (new File(downloadDir, apkName).toString().equals(f.toString())){
                            StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装", "自家开屏弹出安装");
                            StatService.onEvent(MainChangeActivity.this, "自家开屏弹出安装" + title, "自家开屏弹出安装" + title);
                            downloadPrompted = true;
                        }
                    }
                    Intent intentInstall = new Intent();
                    // NEW_TASK is needed because the install activity is started from the
                    // receiver's context, which may not be an activity.
                    intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentInstall.setAction(Intent.ACTION_VIEW);
                    intentInstall.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri apkUri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        apkUri = FileProvider.getUriForFile(context, "com.rallevel.flashlight.fileProvider", f);
                    } else {
                        apkUri = Uri.fromFile(f);
                    }
                    intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(intentInstall);
                } else if ("DouDouRetryUrl.com.dudu.flashlight".equals(intent.getAction())) {
                    // A "new" extra of "no" marks a repeat attempt, and its old notification is
                    // cancelled first.
                    if (intent.getStringExtra("new").equals("no")) {
                        NotificationManager notificationManager = (NotificationManager) MainChangeActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        int NOTIFICATION_ID = intent.getIntExtra("NOTIFICATION_ID", 0);
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The download service is started at most once per process, as a
                            // foreground service on O and later. The 700 ms pause gives it time to
                            // start before the retry broadcast below goes out.
                            if (!App.serviceStarted) {
                                Intent intentService;
                                intentService = new Intent(MainChangeActivity.this, DownLoadManagerService.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    MainChangeActivity.this.startForegroundService(intentService);
                                } else {
                                    MainChangeActivity.this.startService(intentService);
                                }
                                try {
                                    Thread.sleep(700);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                App.serviceStarted = true;
                            }
                            String downloadUrl = intent.getStringExtra("downloadUrl");
                            // The retry is broadcast again as ADActivity.DOWNLOAD_ACTION with
                            // "new" set to "yes". "position" defaults to 10 when the incoming
                            // intent lacks it.
                            int restartTime = intent.getIntExtra("position", 10);
                            Intent adIntent = new Intent(ADActivity.DOWNLOAD_ACTION);
                            adIntent.putExtra("downloadUrl", downloadUrl);
                            adIntent.putExtra("new", "yes");
                            adIntent.putExtra("position", restartTime);
                            context.sendBroadcast(adIntent);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
