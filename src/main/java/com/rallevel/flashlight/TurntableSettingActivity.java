/*
 * Shows four on/off settings kept in Prefs and lets the user flip each one. onCreate binds the
 * views, opens a Prefs on this activity and paints every switch from its stored value. onClick
 * writes the inverted value back and repaints only the tapped switch. Both paths ask SkinManager
 * for the same "switch_on"/"switch_off" names, with the bundled drawable id passed alongside, so a
 * switch looks the same on open and after a tap.
 */
package com.rallevel.flashlight;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.skin.SkinManager;

import settings.Prefs;

public class TurntableSettingActivity extends BaseActivity{

    @BindView(R.id.voide_switch)
    ImageView voideSwitch;

    @BindView(R.id.vibrate_switch)
    ImageView vibrateSwitch;

    @BindView(R.id.repeat_switch)
    ImageView repeatSwitch;

    @BindView(R.id.manual_mode_switch)
    ImageView manualModeSwitch;

    /**
     * Created in onCreate and read by onClick. It is the only holder of each switch's state, since
     * the image views carry no value of their own.
     */
    Prefs switchSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the layout is attached, so the screen is built
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.turntabel_setting_layout);
        // Must follow setContentView, because the generated TurntableSettingActivity_ViewBinding
        // looks up each view by id and fails if one is missing. It also attaches the click
        // listeners that route to onClick.
        ButterKnife.bind(this);
        switchSettings = new Prefs(this);
        // Each of the four blocks below picks on or off from the stored flag. For example,
        // isVoice() returning true gives voideSwitch the "switch_on" image.
        if(switchSettings.isVoice()){
            voideSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
        }else{
            voideSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
        }

        if(switchSettings.isVibrate()){
            vibrateSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
        }else{
            vibrateSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
        }

        if(switchSettings.isManualMode()){
            manualModeSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
        }else{
            manualModeSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
        }

        if(switchSettings.isRepeat()){
            repeatSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
        }else{
            repeatSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
        }
    }


    /**
     * One handler serves all five ids, and the binding class calls it through a debouncing
     * listener.
     */
    @OnClick({R.id.voide_switch, R.id.vibrate_switch, R.id.repeat_switch, R.id.manual_mode_switch, R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.voide_switch:
                // Writes the inverted flag first and then reads it back, so the image shows what
                // Prefs now holds. For example, a stored false becomes true and "switch_on" is
                // drawn; the same pattern repeats for the other three switches.
                switchSettings.setVoice(!switchSettings.isVoice());
                if(switchSettings.isVoice()){
                    voideSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
                }else{
                    voideSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
                }
                break;
            case R.id.vibrate_switch:
                switchSettings.setVibrate(!switchSettings.isVibrate());
                if(switchSettings.isVibrate()){
                    vibrateSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
                }else{
                    vibrateSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
                }
                break;
            case R.id.manual_mode_switch:
                switchSettings.setManualMode(!switchSettings.isManualMode());
                if(switchSettings.isManualMode()){
                    manualModeSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
                }else{
                    manualModeSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
                }
                break;
            case R.id.repeat_switch:
                switchSettings.setRepeat(!switchSettings.isRepeat());
                if(switchSettings.isRepeat()){
                    repeatSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
                }else{
                    repeatSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
                }
                break;
            // back_bt has no field and only its click is bound. It closes the screen without any
            // further writes, because each toggle already went to Prefs when it was tapped.
            case R.id.back_bt:
                finish();
                break;
        }
    }
}
