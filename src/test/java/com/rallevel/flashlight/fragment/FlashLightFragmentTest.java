/*
 * Exercises the flashlight tab through the whole MainChangeActivity: the switch, the mode picker,
 * the screen-light overlay, the theme swap, the battery readout and the click sound. setUp resets
 * the static state that outlives a test, posts a half-full battery broadcast and only then builds
 * the activity, so the tab reads known values when it is created. tearDown destroys the activity
 * and resets the statics. Taps are a down/up pair followed by advancing the paused main looper.
 * Torch state is read straight from the shadow CameraManager.
 */
package com.rallevel.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.MainChangeActivity;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.CameraFlashlight;
import com.rallevel.flashlight.util.FileUtils;
import com.rallevel.flashlight.util.SoundEffects;
import com.rallevel.flashlight.widget.BitmapScrollPicker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import settings.AppSettings;

/**
 * The flashlight tab as MainChangeActivity hosts it; the torch is read from Robolectric's
 * CameraManager, which has one camera "0" with a flash.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashLightFragmentTest {

    private Application app;
    private CameraManager cameraManager;
    private ActivityController<MainChangeActivity> controller;
    private MainChangeActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before the activity is built, so the tab finds a camera with a flash the first
        // time it looks.
        cameraManager = flashCamera(app);
        FlashLightFragment.lightOnState = false;
        // feedbackHelper is a static field, as set(null, …) shows. Clearing it through reflection
        // keeps one test's instance from carrying into the next.
        Field helper = SoundEffects.class.getDeclaredField("feedbackHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        new AppSettings(app).setBrowseMode(false);
        // The broadcast is sticky, so a receiver registered later still gets it: the tab sees
        // level 50 of scale 100 as soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        controller = Robolectric.buildActivity(MainChangeActivity.class).setup();
        activity = controller.get();
        // Runs the first 100 ms of posted main-thread work so the first layout and initial state
        // settle before any test acts.
        idle(100);
    }

    /** Robolectric's camera "0" with a flash, the torch off and not held by the app. */
    public static CameraManager flashCamera(Application app) throws Exception {
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // Forces the shadow torch off so no on state left by an earlier test is read.
        cameraManager.setTorchMode("0", false);
        CameraFlashlight.releaseCamera();
        CameraFlashlight.torchOn = false;
        return cameraManager;
    }

    @After
    public void tearDown() {
        // The activity is destroyed first, so it can stop what it runs before the statics it uses
        // are reset below.
        controller.pause().stop().destroy();
        SkinManager.getInstance().restoreDefaultSkin();
        CameraFlashlight.releaseCamera();
        CameraFlashlight.torchOn = false;
        FlashLightFragment.lightOnState = true;
    }

    private static void idle(long ms) {
        // Robolectric's paused looper runs nothing until told. idleFor moves its clock forward by
        // ms and runs every task that falls due, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    public static void tap(View view, float x, float y) {
        // Both events share one down time and the up is stamped 10 ms later, so the view receives
        // a short down/up pair at one point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper 800 ms, so delayed work started by the tap has run before the caller
        // checks anything.
        idle(800);
    }

    private void toggleSwitch() {
        View slide = activity.findViewById(R.id.control);
        tap(slide, slide.getWidth() / 2f, slide.getHeight() / 2f);
    }

    /** Taps the picker item steps cells right (or left) of the centre. */
    private void stepPicker(int steps) {
        View picker = activity.findViewById(R.id.picker_horizontal);
        // A cell is taken as a fifth of the picker's width. On a 500 px picker, steps 1 taps x =
        // 250 + 100 = 350, one cell right of centre; steps -2 taps x = 50.
        tap(picker, picker.getWidth() / 2f + steps * picker.getWidth() / 5f, picker.getHeight() / 2f);
    }

    /** Samples the torch for a while: true when it was seen both on and off. */
    private boolean torchBlinks(long ms) throws InterruptedException {
        boolean seenOn = false;
        boolean seenOff = false;
        // Uses real time and real sleeps, never the looper clock, so the loop only sees torch
        // changes made while it sleeps. It stops early once both states are seen; 3000 ms at 20 ms
        // a sample is about 150 reads at most.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !(seenOn && seenOff)) {
            if (torch()) {
                seenOn = true;
            } else {
                seenOff = true;
            }
            Thread.sleep(20);
        }
        return seenOn && seenOff;
    }

    @Test
    public void switchAndPickerDriveTheTorchByMode() throws Exception {
        BitmapScrollPicker picker = (BitmapScrollPicker) activity.findViewById(R.id.picker_horizontal);
        // The picker starts on position 1, the mode in which the torch stays lit; this is checked
        // again after a real 300 ms below.
        assertEquals(1, picker.getSelectedPosition());

        toggleSwitch();
        assertTrue(FlashLightFragment.lightOnState);
        assertTrue(torch());
        Thread.sleep(300);
        assertTrue(torch());

        stepPicker(1);
        assertEquals(2, picker.getSelectedPosition());
        // Positions 2 and 3 are both expected to blink, with the torch seen on and off within 3 s.
        assertTrue(torchBlinks(3000));

        stepPicker(1);
        assertEquals(3, picker.getSelectedPosition());
        assertTrue(torchBlinks(3000));

        toggleSwitch();
        assertFalse(FlashLightFragment.lightOnState);
        assertFalse(torch());
        // Still off after 1.2 s of real time, so no blinking work survives switching off.
        Thread.sleep(1200);
        assertFalse(torch());

        // Moving while off changes nothing; "service_other" (notification, deep link) lights it
        // in the picker's mode and shows the switch on.
        stepPicker(-2);
        assertFalse(torch());
        // The string event is delivered to the tab's subscriber; the idle lets any main-thread
        // handling run before the torch is read.
        EventBus.getDefault().post("service_other");
        idle(100);
        assertTrue(torch());
        assertTrue(FlashLightFragment.lightOnState);
        toggleSwitch();
        assertFalse(torch());
    }

    @Test
    public void torchThatCannotLightShowsThePermissionGuide() {
        // With camera "0" gone the torch cannot light, so torchOn is expected to stay false and
        // the permission guide dialog to show its title.
        shadowOf(cameraManager).removeCamera("0");
        toggleSwitch();
        assertFalse(CameraFlashlight.torchOn);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.premission_title_open),
                ((TextView) guide.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void legacyTorchLightsAgainAfterARelease() throws Exception {
        // useCameraManager is a private static flag. Setting it false takes the legacy camera
        // path, and the finally block restores it so later tests use the camera manager again.
        Field useCameraManager = CameraFlashlight.class.getDeclaredField("useCameraManager");
        useCameraManager.setAccessible(true);
        useCameraManager.set(null, false);
        try {
            assertTrue(CameraFlashlight.turnOnTorch(app));
            CameraFlashlight.releaseCamera();    // e.g. the screen is left
            // The second turnOnTorch must also succeed, so releaseCamera has to leave the legacy
            // path able to open the camera again.
            assertTrue(CameraFlashlight.turnOnTorch(app));
        } finally {
            useCameraManager.set(null, true);
        }
    }

    @Test
    public void screenLightShowsTheOverlayAndCloses() {
        // Position 0 is the screen-light mode. Switching it on shows the overlay and hides the tab
        // bar, and the torch stays off.
        stepPicker(-1);
        toggleSwitch();
        View screen = activity.findViewById(R.id.screen);
        View screenControl = activity.findViewById(R.id.screen_control);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertFalse(torch());
        // The first time, the hint shows over it until tapped.
        View remind = activity.findViewById(R.id.screen_remind);
        assertEquals(View.VISIBLE, remind.getVisibility());
        remind.performClick();
        assertEquals(View.GONE, remind.getVisibility());

        // After 3600 ms idle, the overlay's control turns INVISIBLE, so it keeps its layout space.
        // A tap on the overlay shows it again, and another 3600 ms hides it again.
        idle(3600);
        assertEquals(View.INVISIBLE, screenControl.getVisibility());
        screen.performClick();
        assertEquals(View.VISIBLE, screenControl.getVisibility());
        idle(3600);
        assertEquals(View.INVISIBLE, screenControl.getVisibility());

        // The first tap brings the control back; tapping the control then closes the overlay,
        // restores the tab bar and clears lightOnState.
        screen.performClick();
        screenControl.performClick();
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertFalse(FlashLightFragment.lightOnState);
        // Back on the tab, the switch is not shown on again.
        toggleSwitch();
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(View.GONE, remind.getVisibility());
    }

    @Test
    public void themeIconSwitchesToTheLightSkinAndBack() throws Exception {
        // Places the skin file named skinFileName in the directory the skin manager reads from, so
        // the theme icon has a light skin to load.
        FileUtils.copyFile(app, SkinManager.getInstance().getSkinFile(app).getParent(), SkinManager.skinFileName);
        BitmapScrollPicker picker = (BitmapScrollPicker) activity.findViewById(R.id.picker_horizontal);
        // The pixel at (32, 32) of picker item 1's bitmap, and the top light's drawable state,
        // serve as fingerprints of the current skin.
        int darkSteady = picker.getData().get(1).getPixel(32, 32);
        View topLight = activity.findViewById(R.id.top_light);
        Object darkLight = topLight.getBackground().getConstantState();

        // Each tap flips the saved theme index, 0 to 1 and back to 0. The picker pixel changes and
        // then returns to its dark value.
        activity.findViewById(R.id.theme_icon).performClick();
        idle(100);
        assertEquals(1, new AppSettings(app).getThemeIndex());
        int lightSteady = picker.getData().get(1).getPixel(32, 32);
        assertNotEquals(darkSteady, lightSteady);
        assertNotEquals(darkLight, topLight.getBackground().getConstantState());

        activity.findViewById(R.id.theme_icon).performClick();
        idle(100);
        assertEquals(0, new AppSettings(app).getThemeIndex());
        assertEquals(darkSteady, picker.getData().get(1).getPixel(32, 32));
    }

    @Test
    public void batteryTimeFollowsTheLevel() {
        TextView time = (TextView) activity.findViewById(R.id.time_text);
        TextView unit = (TextView) activity.findViewById(R.id.time_unit);
        View marker = activity.findViewById(R.id.trangele);
        assertFalse(time.getText().toString().isEmpty());
        assertFalse(unit.getText().toString().isEmpty());
        // Half full puts the marker upright at the top of the arc.
        assertEquals(0f, marker.getRotation(), 0.01f);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(100);
        // The new sticky broadcast reaches the running tab's receiver. A full charge turns the
        // marker to 70 degrees, against 0 at half charge.
        assertEquals(70f, marker.getRotation(), 0.01f);
    }

    @Test
    public void switchClicksUnlessSoundIsOff() throws Exception {
        toggleSwitch();
        // soundPool is a static field reached by reflection. The first toggle has already made
        // SoundEffects create it.
        Field field = SoundEffects.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_toggle));

        // Clears the play record, so the next check only sees plays made after sound is turned
        // off.
        shadowOf(pool).clearPlayed();
        new AppSettings(app).setSoundEnabled(false);
        toggleSwitch();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_toggle));
    }
}
