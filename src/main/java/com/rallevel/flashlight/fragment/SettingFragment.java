/*
 * Builds the settings tab. The header shows the app name followed by " V" and the package's
 * versionName, and the sound row shows an on or off image taken from AppSettings. Three rows open
 * WebViewActivity on addresses that AppConstants.getUrl builds from the path constants. Views are
 * bound by ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.rallevel.flashlight.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.WebViewActivity;

import app.model.AppConstants;
import settings.AppSettings;

/**
 * Settings tab: app name and version, the click-sound switch, the two privacy lists and the
 * record-number page.
 */
public class SettingFragment extends Fragment {

    /**
     * Each path is passed to AppConstants.getUrl to build the address of one page shown in
     * WebViewActivity.
     */
    public static final String PERSONAL_INFO_PATH = "/page?name=personal_info";
    public static final String THIRD_PARTY_INFO_PATH = "/page?name=third_party_info";
    public static final String RECORD_NUMBER_PATH = "/page?name=record_number";

    @BindView(R.id.app_info_layout)
    RelativeLayout appInfoLayout;
    @BindView(R.id.app_info_text)
    TextView appInfoText;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.bt_sound_switch)
    ImageView btSoundSwitch;

    private Unbinder unbinder;
    private AppSettings settings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created once per view; it reads and writes the stored sound flag.
        settings = new AppSettings(getContext());
        titleText.setText(R.string.tab_setting);
        // If the package lookup fails, the version stays empty and the header ends in a bare "V".
        String version = "";
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appInfoText.setText(getString(R.string.app_name) + " V" + version);
        showSoundSwitch();
        return view;
    }

    private void showSoundSwitch() {
        // Redraws from the stored value, so the image follows whatever AppSettings holds.
        btSoundSwitch.setImageResource(settings.isSoundEnabled() ? R.drawable.task_switch_on : R.drawable.task_switch_off);
    }

    @OnClick({R.id.bt_sound_switch, R.id.personal_infor_layout, R.id.third_party_info_layout, R.id.record_number_text})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sound_switch:
                // Flips the stored flag first, then redraws from it.
                settings.setSoundEnabled(!settings.isSoundEnabled());
                showSoundSwitch();
                break;
            case R.id.personal_infor_layout:
                WebViewActivity.startWithTitle(getContext(), AppConstants.getUrl(PERSONAL_INFO_PATH), getString(R.string.setting_personal_info));
                break;
            case R.id.third_party_info_layout:
                WebViewActivity.startWithTitle(getContext(), AppConstants.getUrl(THIRD_PARTY_INFO_PATH), getString(R.string.setting_third_party_info));
                break;
            case R.id.record_number_text:
                WebViewActivity.startWithTitle(getContext(), AppConstants.getUrl(RECORD_NUMBER_PATH), getString(R.string.setting_record_number));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views; settings is created again with the next view.
        unbinder.unbind();
    }
}
