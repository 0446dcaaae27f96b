/*
 * Shows two toggle images on an ad settings screen, each showing a flag held by SwitchPrefs.
 * onCreate binds the views and then sets each image from its flag. A tap on a toggle flips its
 * flag, redraws the image from the new value and sends a report request built from the app's
 * channel and version code. Both the back button and system back close the screen with a custom
 * transition.
 */
package com.rallevel.flashlight.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.SwitchPrefs;

import app.model.AppConstants;

import request.ConfigRequestTask;

/**
 * 广告设置页面
 */
public class AdSettingActivity extends Activity {

    @BindView(R.id.switch_btn)
    ImageView switchBtn;

    @BindView(R.id.switch_btn1)
    ImageView switchBtn1;

    /**
     * Created in initSwitchViews, so it stays null until onCreate has run; onClick depends on it
     * being set by then.
     */
    SwitchPrefs switchPrefs;

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so these two animations replace the default exit transition.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
    private String buildReportData(Context context) {

        // The channel comes from the manifest meta-data entry with this key.
        String channel = DensityUtil.getMetaData(context, "BaiduMobAd_CHANNEL");
        int version = DensityUtil.getVersionCode(context);
        // With channel "abc" and version 12 this gives
        // "aidx=37_&source=abc&currentversion=12&apiv=100"; a null channel is appended as "null".
        String encryptStr = "aidx=37_&source=" + channel + "&currentversion=" + version + "&apiv=100";
        // The whole query string is passed through DensityUtil.encode and sent as a single data
        // parameter.
        return "data=" + DensityUtil.encode(encryptStr);
    }
    private void sendSettingsReport() {
        // Both callbacks are empty, so the request's outcome does not change this screen.
        ConfigRequestTask adTask = new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String json) {
            }
        }, true);

        // Each report gets a new cached pool, so quick repeated taps can send requests at the same
        // time.
        ExecutorService exe = Executors.newCachedThreadPool();
        adTask.executeOnExecutor(exe, AppConstants.getUrl(AppConstants.AD_SETTING_PATH), buildReportData(this));
    }
    /*初始化开关*/
    private void initSwitchViews() {
        switchPrefs = new SwitchPrefs(this);
        if (switchPrefs.isEnabled()) {
            switchBtn.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            switchBtn.setBackgroundResource(R.drawable.task_switch_off);
        }
        if (switchPrefs.isSecondEnabled()) {
            switchBtn1.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            switchBtn1.setBackgroundResource(R.drawable.task_switch_off);
        }
    }
    @OnClick({R.id.back_bt, R.id.switch_btn, R.id.switch_btn1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                onBackPressed();
                break;
            case R.id.switch_btn:
                // The flag is written first and then read back, so the image matches what
                // SwitchPrefs returns after the write.
                switchPrefs.setEnabled(!switchPrefs.isEnabled());
                if (switchPrefs.isEnabled()) {
                    switchBtn.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    switchBtn.setBackgroundResource(R.drawable.task_switch_off);
                }
                // A report is sent on every tap, whichever way the switch moved.
                sendSettingsReport();
                break;
            case R.id.switch_btn1:
                switchPrefs.setSecondEnabled(!switchPrefs.isSecondEnabled());
                if (switchPrefs.isSecondEnabled()) {
                    switchBtn1.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    switchBtn1.setBackgroundResource(R.drawable.task_switch_off);
                }
                sendSettingsReport();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setStatusBarColor(this, Color.WHITE, true);
        setContentView(R.layout.ad_setting_layout);
        // Binding must follow setContentView so the views exist, and precede initSwitchViews,
        // which sets their backgrounds.
        ButterKnife.bind(this);
        initSwitchViews();
    }
}
