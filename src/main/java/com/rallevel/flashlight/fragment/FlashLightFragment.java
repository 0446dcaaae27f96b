/*
 * Runs the flashlight screen: a vertical slide switch turns the light on or off, a horizontal
 * bitmap picker chooses a mode, and a seek bar sets the window brightness for the full-screen
 * light. State changes go out as ItemData events on the default EventBus, and the fragment listens
 * for events such as "openSwitch" and "closeSwitch" so that changes made elsewhere show up here.
 * The on/off state is kept twice: in the per-instance lightOn and in the static lightOnState,
 * which starts true. A battery receiver, registered between onResume and onPause, updates an
 * estimate of the remaining time and moves a triangle marker along an arc. onCreateView reads the
 * theme index before it builds the picker, because the picker's bitmaps depend on that index.
 */
package com.rallevel.flashlight.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.receiver.BatInfoReceiver;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.PrivacyDialogs;
import com.rallevel.flashlight.util.ScreenBrightness;
import com.rallevel.flashlight.widget.BitmapScrollPicker;
import com.rallevel.flashlight.widget.ScrollPicker;
import com.rallevel.flashlight.widget.SwitchVerticalSlide;
import com.rallevel.flashlight.widget.TimeProgressView;
import com.rallevel.flashlight.widget.ToggleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.ItemData;
import settings.AppSettings;

public class FlashLightFragment extends Fragment implements ToggleListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Full-screen light overlay. It appears when picker position 0 is selected while the light is
     * on, and a tap on screenControlView hides it with GONE.
     */
    private View screenView;
    private View rootView;
    private ImageView topLightView;
    private SwitchVerticalSlide slideControl;
    private BitmapScrollPicker picker;
    ImageView gameIconView;
    ImageView backgroundFiveView;
    /**
     * Overlay controls shown over screenView. hideHandler sets them to INVISIBLE 3500 ms after
     * they are shown or tapped.
     */
    private View screenControlView;
    /**
     * Instance copy of the on/off state. refreshLightBackground uses it to choose drawables, and
     * the picker listener uses it to decide on the full-screen light.
     */
    private boolean lightOn;
    private Unbinder unbinder;

    /**
     * Handler(Callback) uses the Looper of the thread that creates the fragment. Message code 3 is
     * the only one acted on: it hides screenControlView. Other codes are consumed and ignored
     * because the callback returns true.
     */
    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3) {
                screenControlView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    });
    /**
     * Looked up only when showScreenRemind runs, so it stays null until then; the screen_remind
     * click path checks for that.
     */
    protected View screenRemindView;
    protected View screenImageView;
    /**
     * Created in initViews, registered in onResume and unregistered in onPause, so it must exist
     * before the first resume.
     */
    protected BatInfoReceiver batteryReceiver;
    @BindView(R.id.theme_icon)
    ImageView themeIcon;
	/**
	 * Built in onCreateView. It supplies the stored theme index and the privacy-dialog check used
	 * by the theme icon.
	 */
	AppSettings themeStore;
    /**
     * 0 selects the slot_ bitmap set, and any other value selects the white_slot_ set. The theme
     * icon toggles it between 0 and 1.
     */
    int themeIndex = 0;
    /**
     * Picker position restored each time initDataImage rebuilds the picker. refreshLightBackground
     * saves the current position here first so a rebuild keeps the selection.
     */
    int selectedPosition = 1;

    /**
     * 标记为已经看过提示了
     */
    private void haveSeenRemind() {
        // Writes isFirst=false into the "record" preferences that isFirstRun reads, so the
        // reminder animation stops appearing after the user taps it once. apply() writes in the
        // background.
        SharedPreferences sp = getContext().getSharedPreferences("record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", false);
        editor.apply();
    }

    /**
     * Places img on an arc of radius 70dp and tilts it to match. fraction is a 0..1 value mapped
     * to 20°..160°. For example, 0.5 gives 90° with rotation 0, and 0 gives 20° with rotation
     * -70°. The cast requires the parent to be a FrameLayout.
     */
    private void setPaddingMargin(ImageView img, double fraction) {
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) img.getLayoutParams();
        final double startP = 20;
        final double endP = 160;
        // For example, fraction 0.25 gives 20 + 140 × 0.25 = 55°, which takes the first branch
        // with rotation -35°.
        final double allP = startP + (endP - startP) * fraction;
        final double rotation;

        if (allP < 90) {
            double orient = (allP * Math.PI) / 180;
            //第一象限
            int x = (int) Math.round(r - (r * Math.cos(orient) - img.getMeasuredWidth() / 4 * Math.sin(orient)));
            int y = (int) Math.round(r - (r * Math.sin(orient) - img.getMeasuredHeight() / 2 * Math.cos(orient)));
            paramsImage.setMargins(x, y, 0, 0);
            img.setLayoutParams(paramsImage);
            rotation = allP - 90;
        } else {
            //第二象限
            double orient = ((allP - 90) * Math.PI) / 180;
            int x = (int) Math.round((r * Math.sin(orient) + r) + img.getMeasuredWidth() - img.getMeasuredWidth() / 2 * Math.cos(orient));
            int y = (int) Math.round(r - (r * Math.cos(orient) - img.getMeasuredHeight() / 4 * Math.sin(orient)));
            paramsImage.setMargins(x, y, 0, 0);
            img.setLayoutParams(paramsImage);
            rotation = allP - 90;
        }
        img.setRotation((float) rotation);
    }

    /**
     * Decodes 14 new bitmaps for the current theme on each call and gives them to the picker. The
     * list order defines the picker positions, so slot_14 is position 2, and position 0 (slot_01
     * or white_slot_01) is the one that triggers the full-screen light.
     */
    private void initDataImage() {
        List<Bitmap> dataTextList = new ArrayList<>();
        if(themeIndex == 0){
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_01));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_02));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_14));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_03));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_04));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_05));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_06));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_07));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_08));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_09));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_10));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_11));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_12));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.slot_13));
        }else{

            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_01));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_02));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_14));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_03));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_04));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_05));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_06));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_07));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_08));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_09));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_10));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_11));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_12));
            dataTextList.add(BitmapFactory.decodeResource(getResources(), R.drawable.white_slot_13));

        }

        // The picker is looked up again and its listener replaced on every rebuild, so this needs
        // rootView from onCreateView.
        picker = rootView.findViewById(R.id.picker_horizontal);
        picker.setData(dataTextList);
        picker.setSelectedPosition(selectedPosition);
        picker.setCanTap(true);
        picker.setOnSelectedListener(new ScrollPicker.OnSelectedListener() {

            @Override
            public void onSelected(ScrollPicker view, int position) {
                // Choosing position 0 while the light is on hides the bottom bar, shows the
                // full-screen light and schedules its controls to hide after 3500 ms. On the first
                // run it also starts the reminder animation.
                if (position == 0 && lightOn) {
                    //发送消息 快捷点亮
                    EventBus.getDefault().post(new ItemData("flashBottomDisappear"));
                    screenView.setVisibility(View.VISIBLE);
                    hideHandler.sendEmptyMessageDelayed(3, 3500);
                    if (isFirstRun()) {
                        showScreenRemind();
                    }
                }
                // Every selection is posted with its position, including position 0, whether the
                // light is on or off.
                EventBus.getDefault().post(new ItemData("onMoveSelect", position));
            }

        });
    }


    /**
     * Must run after rootView is inflated and ButterKnife has bound themeIcon. The views looked up
     * first are the ones the "openSwitch" branch below relies on.
     */
    private void initViews() {
        //初始化一屏全显示
        gameIconView = rootView.findViewById(R.id.game_icon);
        backgroundFiveView = rootView.findViewById(R.id.background_five);
        slideControl = rootView.findViewById(R.id.control);
        topLightView = rootView.findViewById(R.id.top_light);
        slideControl.setSlideListener(this);
        //屏幕全屏显示
        screenView = rootView.findViewById(R.id.screen);
        screenView.setOnClickListener(this);
        screenControlView = rootView.findViewById(R.id.screen_control);
        screenControlView.setOnClickListener(this);
        ((SeekBar) rootView.findViewById(R.id.screen_brightness)).setOnSeekBarChangeListener(this);
        // The splash may have lit the torch before this view existed.
        if (lightOnState) {
            // lightOnState starts true, so the first view built shows the switch on unless
            // something has cleared the static flag.
            onMessageEvent(new ItemData("openSwitch"));
        }
        //时间加进度条
        final TimeProgressView progressView = rootView.findViewById(R.id.time_progress);
        final TextView timeText = rootView.findViewById(R.id.time_text);
        final TextView timeUnit = rootView.findViewById(R.id.time_unit);
        final ImageView triangleView = rootView.findViewById(R.id.trangele);
        //电池电量广播接收器
        batteryReceiver = new BatInfoReceiver(new BatInfoReceiver.BatteryListener() {
            @Override
            public void onLevelChanged(double current, double total) {
                // fraction is the battery level as 0..1, and it feeds both the time estimate and
                // the arc position.
                double fraction = current / total;
                //估算剩余可用时间
                double estimateTime = BatInfoReceiver.estimateBatteryDrain(getContext(), fraction);
                // An estimate under one hour is shown in minutes: 0.5 shows 30. Otherwise the
                // whole hours are shown, with leftover minutes appended: 2.25 shows "2" and the
                // unit text gets " 15" plus the minute label.
                if (estimateTime < 1) {
                    long minute = Math.round((estimateTime * 60));
                    timeText.setText(String.valueOf(minute));
                    timeUnit.setText(getText(R.string.flash_minute));
                } else {
                    int hour = (int) estimateTime;
                    timeText.setText(String.valueOf(hour));
                    String text = getContext().getResources().getString(R.string.flash_hour);
                    int minute = (int) Math.round((estimateTime - hour) * 60);
                    if (minute != 0) {
                        text += " " + minute + getText(R.string.flash_minute);
                    }
                    timeUnit.setText(text);
                }
                //设置界面渲染
                float shownFraction = Float.parseFloat(String.valueOf(fraction));
                progressView.setPercent(shownFraction);
                setPaddingMargin(triangleView, shownFraction);
            }
        });
        // While shouldShowPrivacyDialog is true, a tap only shows the dialog and the theme does
        // not change. Otherwise it toggles themeIndex, saves the choice, loads the skin file if it
        // exists or restores the default skin, and logs a statistics event. The picker bitmaps are
        // not rebuilt here.
        themeIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (themeStore.shouldShowPrivacyDialog()) {
                    PrivacyDialogs.showPrivacyDialog(getContext());
                } else {
                    if (themeIndex == 0) {
                        themeIndex = 1;
                        themeStore.setThemeIndex(1);
                        File skinFile = SkinManager.getInstance().getSkinFile(getContext());
                        if (skinFile != null && skinFile.exists()) {
                            SkinManager.getInstance().loadSkin(skinFile.getPath());
                        }
                        StatService.onEvent(getContext(), "浅色模式", "浅色模式");
                    } else {
                        themeIndex = 0;
                        themeStore.setThemeIndex(0);
                        //清空皮肤选中效果
                        SkinManager.getInstance().restoreDefaultSkin();
                        StatService.onEvent(getContext(), "深色模式", "深色模式");
                    }
                }
            }
        });
    }

    /**
     * 判断是否第一次运行
     *
     * @return 是否第一次运行
     */
    private boolean isFirstRun() {
        // Returns true when the key has never been written, so the reminder shows until
        // haveSeenRemind runs.
        SharedPreferences sp = getContext().getSharedPreferences("record", Context.MODE_PRIVATE);
        return sp.getBoolean("isFirst", true);
    }

    /**
     * 显示屏幕提示动画
     */
    private void showScreenRemind() {
        //屏幕提示动画
        ScaleAnimation animation = new ScaleAnimation(1, 1, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        screenRemindView = rootView.findViewById(R.id.screen_remind);
        screenRemindView.setVisibility(View.VISIBLE);
        screenImageView = rootView.findViewById(R.id.screen_image);
        screenImageView.startAnimation(animation);
        // A tap on the reminder goes to onClick, which stops the animation and records that the
        // reminder was seen.
        screenRemindView.setOnClickListener(this);
    }

    /**
     * Slide-switch callback. It updates both on/off flags, swaps the light and background
     * drawables from the current skin, and, once the picker exists, posts "onSwitchSlide" with the
     * new state and the current position. The drawable swap is skipped before initViews has run.
     */
    @Override
    public void onChanged(boolean checked) {
        if (checked) {//更换背景
            if (topLightView != null) {
                topLightView.setBackground(SkinManager.getInstance().getDrawable("light_open", R.drawable.light_open));
                backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse", R.drawable.intersperse));
            }
            this.lightOn = true;
            lightOnState = true;
        } else {
            if (topLightView != null) {
                topLightView.setBackground(SkinManager.getInstance().getDrawable("light_close", R.drawable.light_close));
                backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse_close", R.drawable.intersperse_close));
            }
            this.lightOn = false;
            lightOnState = false;
        }

        if (picker != null) {
            // The same full-screen path as the picker listener. Position 0 with the light turned
            // on works whether the switch or the picker changed last.
            if (picker.getSelectedPosition() == 0 && checked) {
                //发送消息 快捷点亮
                EventBus.getDefault().post(new ItemData("flashBottomDisappear"));
                screenView.setVisibility(View.VISIBLE);
                hideHandler.sendEmptyMessageDelayed(3, 3500);
                if (isFirstRun()) {
                    showScreenRemind();
                }
            }
            EventBus.getDefault().post(new ItemData("onSwitchSlide", checked, picker.getSelectedPosition()));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Applies every progress value to the activity window's brightness, including changes not
        // made by the user.
        ScreenBrightness.setWindowBrightness(getActivity(), progress, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Tapping the light shows the controls and restarts the 3500 ms hide timer. If they are
        // already visible, the pending hide is removed first, so each tap postpones the hide
        // instead of queueing a second one.
        switch (v.getId()) {
            case R.id.screen:
                if (screenControlView.getVisibility() == View.VISIBLE) {
                    hideHandler.removeMessages(3);
                } else {
                    screenControlView.setVisibility(View.VISIBLE);
                }
                hideHandler.sendEmptyMessageDelayed(3, 3500);
                break;
            // Turns the light off from full screen: cancels the hide, removes the overlay, sets
            // the switch and drawables to off, clears both flags and posts events to restore the
            // bottom bar and report the switch state (false).
            case R.id.screen_control:
                hideHandler.removeMessages(3);
                screenView.setVisibility(View.GONE);
                slideControl.showOff();
                topLightView.setBackground(SkinManager.getInstance().getDrawable("light_close", R.drawable.light_close));
                backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse_close", R.drawable.intersperse_close));
                this.lightOn = false;
                lightOnState = false;
                EventBus.getDefault().post(new ItemData("flashBottomAppear"));
                EventBus.getDefault().post(new ItemData("onSwitchSlide", lightOn, picker.getSelectedPosition()));
                break;
            // Stops the looping animation, hides the reminder and persists that it was seen.
            case R.id.screen_remind:
                if (screenRemindView != null) {
                    screenImageView.clearAnimation();
                    screenRemindView.setVisibility(View.GONE);
                    haveSeenRemind();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balanced with onPause. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, so these two calls must stay paired.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(batteryReceiver);
    }

    /**
     * Static, so it is shared by every instance and outlives the view. initViews uses it to show
     * the switch on, and "openSwitch" sets it even when there is no view yet.
     */
    public static boolean lightOnState = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not only while the view exists, so events
        // can arrive while the view is absent; the null checks in onMessageEvent cover that.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_flash, container, false);
        // Must come before initViews, which sets a click listener on themeIcon.
        unbinder = ButterKnife.bind(this, rootView);
        themeStore = new AppSettings(getContext());
        // Read before initDataImage, which picks the bitmap set from this index.
        themeIndex = themeStore.getThemeIndex();
        //初始化UI
        initDataImage();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending hide so the handler does not act after the fragment is gone.
        hideHandler.removeMessages(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending hide would otherwise touch screenControlView after the view is torn down.
        // unbind clears themeIcon.
        hideHandler.removeMessages(3);
        unbinder.unbind();
    }

    /**
     * EventBus通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemData event) {
        // Delivered on the main thread. "openSwitch" sets the static flag before checking for a
        // view, so a view built later still shows the light on. "sendPosition" replies with a
        // "getPosition" event that carries the picker position. "onFocusWindow" applies the
        // switch's pending state. Unknown names are ignored.
        switch (event.name) {
            case "openSwitch": {
                lightOnState = true;
                if (slideControl != null) {
                    slideControl.showOn();
                    topLightView.setBackground(SkinManager.getInstance().getDrawable("light_open", R.drawable.light_open));
                    backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse", R.drawable.intersperse));
                    lightOn = true;
                }
                break;
            }
            case "closeSwitch": {
                if (screenControlView != null) {
                    slideControl.showOff();
                    topLightView.setBackground(SkinManager.getInstance().getDrawable("light_close", R.drawable.light_close));
                    backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse_close", R.drawable.intersperse_close));
                    lightOn = false;
                }
                break;
            }
            case "sendPosition": {
                if (picker != null) {
                    EventBus.getDefault().post(new ItemData("getPosition", picker.getSelectedPosition()));
                }
                break;
            }
            case "onFocusWindow": {
                if (slideControl != null) {
                    slideControl.applyPendingState();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds the picker for the current themeIndex while keeping its selection, then reapplies
     * the on or off drawables from the current skin. It needs rootView, so it can only be called
     * after onCreateView.
     */
    public void refreshLightBackground(){
        if(picker != null){
            selectedPosition = picker.getSelectedPosition();
        }
        initDataImage();
        if (lightOn) {
            if (topLightView == null) {
                return;
            }
            topLightView.setBackground(SkinManager.getInstance().getDrawable("light_open", R.drawable.light_open));
            backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse", R.drawable.intersperse));
        } else {
            if (topLightView == null) {
                return;
            }
            topLightView.setBackground(SkinManager.getInstance().getDrawable("light_close", R.drawable.light_close));
            backgroundFiveView.setBackground(SkinManager.getInstance().getDrawable("intersperse_close", R.drawable.intersperse_close));
        }
    }
}
