/*
 * Runs SplashActivityGDT from its launcher intent through the privacy dialog and the camera
 * permission to the hand-off to MainChangeActivity. It checks the torch, the saved settings and
 * the tabs the main screen ends up with. The TestServer rule answers the config request the splash
 * makes, and the camera from FlashLightFragmentTest reports the torch state of camera "0".
 * nextStarted waits until the splash has started its next activity, because that start waits on a
 * real network reply. Main screens are built from the exact intent the splash started.
 */
package com.rallevel.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.fragment.FlashLightFragment;
import com.rallevel.flashlight.fragment.FlashLightFragmentTest;
import com.rallevel.flashlight.fragment.MoreToolsFragment;
import com.rallevel.flashlight.fragment.SettingFragment;
import com.rallevel.flashlight.fragment.TurntableFragment;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.App;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adapter.MainPagerAdapter;
import localserver.TestServer;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityGDTTest {

    @Rule
    public final TestServer server = new TestServer();
    private Application app;
    private CameraManager cameras;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainChangeActivity.inStartup = true;
        // Keeps the CameraManager whose shadow torchOn() queries.
        cameras = FlashLightFragmentTest.flashCamera(app);
    }

    private boolean torchOn() {
        return shadowOf(cameras).getTorchMode("0");
    }

    private Activity launch() {
        // The package's launch intent starts the splash as the launcher would, unlike the "world"
        // intent in the last test.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivityGDT.class, intent).setup().get();
    }

    /**
     * Idling after the click lets the answer's effects finish before the caller asserts.
     */
    private void answerPrivacy(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity starts another one (the config request is real). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found while TestServer.await
        // re-checks the condition.
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunConsentLightsTheTorchAndOpensTheFourTabs() throws Exception {
        // Granted in advance, so the torch can light without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity splash = launch();

        // The bundled skin package is copied out once, with the config version it came with.
        assertTrue(SkinManager.getInstance().getSkinFile(app).isFile());
        // Both are done during launch, before the privacy dialog is answered.
        assertEquals(SplashActivityGDT.CONFIG_VERSION, new AppSettings(app).getConfigVersion());
        answerPrivacy(DialogInterface.BUTTON_POSITIVE);
        AppSettings settings = new AppSettings(app);
        assertFalse(settings.isFirstRun());
        assertFalse(settings.isBrowseMode());
        // Accepting lights the torch and records it both in the static flag and in the "openLight"
        // value of "light_record".
        assertTrue(torchOn());
        assertTrue(FlashLightFragment.lightOnState);
        assertTrue(app.getSharedPreferences("light_record", 0).getBoolean("openLight", false));

        Intent next = nextStarted(splash);
        assertEquals(MainChangeActivity.class.getName(), next.getComponent().getClassName());
        // "preps" of the channel huawei, answered by the local server
        assertEquals(1, App.preps);
        assertTrue(splash.isFinishing());

        MainChangeActivity main = Robolectric.buildActivity(MainChangeActivity.class, next).setup().get();
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager_main)).getAdapter();
        RadioGroup tabs = main.findViewById(R.id.main_tab_bar);
        // Counts the visible tab buttons; all four are shown and the pager holds four pages in
        // order.
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(4, shown);
        assertEquals(4, pages.getCount());
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_flash)).isChecked());
        assertTrue(pages.getItem(0) instanceof FlashLightFragment);
        assertTrue(pages.getItem(1) instanceof TurntableFragment);
        assertTrue(pages.getItem(2) instanceof MoreToolsFragment);
        assertTrue(pages.getItem(3) instanceof SettingFragment);
    }

    @Test
    public void declineBrowsesAndTheStartGoesOnWithoutServerOrStartLight() throws Exception {
        server.stop();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // settingStartLight is false, so the torch must stay off even though the camera is
        // granted.
        app.getSharedPreferences("com.rallevel.flashlight_preferences", 0).edit().putBoolean("settingStartLight", false).commit();
        Activity splash = launch();

        answerPrivacy(DialogInterface.BUTTON_NEGATIVE);
        AppSettings settings = new AppSettings(app);
        assertTrue(settings.isBrowseMode());
        // Declining turns browse mode on and leaves first run set, yet the main screen still
        // starts and preps stays 0.
        assertTrue(settings.isFirstRun());
        assertFalse(torchOn());
        assertFalse(FlashLightFragment.lightOnState);

        Intent next = nextStarted(splash);
        assertEquals(MainChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, App.preps);
    }

    @Test
    public void cameraPermissionAskedFirstAndTheTorchFollowsTheGrant() throws Exception {
        new AppSettings(app).setFirstRun(false);
        Activity splash = launch();
        // Not a first run, so no privacy dialog; with the camera not granted the splash asks with
        // code 1025 and leaves the torch off.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1025, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(torchOn());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A grant result of 0 is PERMISSION_GRANTED, and the callback then lights the torch.
        splash.onRequestPermissionsResult(1025, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(torchOn());
    }

    @Test
    public void deniedCameraShowsTheTorchOffAndOneTapLightsIt() throws Exception {
        new AppSettings(app).setFirstRun(false);
        Activity splash = launch();
        splash.onRequestPermissionsResult(1025, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        MainChangeActivity main = Robolectric.buildActivity(MainChangeActivity.class, nextStarted(splash)).setup().get();
        // ConstantState is compared because the two drawables are separate instances of the
        // light_close resource.
        assertEquals(app.getDrawable(R.drawable.light_close).getConstantState(),
                main.findViewById(R.id.top_light).getBackground().getConstantState());

        View slide = main.findViewById(R.id.control);
        // A single tap at the centre of the control view lights the torch.
        FlashLightFragmentTest.tap(slide, slide.getWidth() / 2f, slide.getHeight() / 2f);
        assertTrue(torchOn());
    }

    @Test
    public void worldIntentGoesStraightToTheRunningMainScreen() {
        new AppSettings(app).setFirstRun(false);
        MainChangeActivity.inStartup = false;
        Intent intent = new Intent(app, SplashActivityGDT.class).putExtra("world", "police");
        Activity splash = Robolectric.buildActivity(SplashActivityGDT.class, intent).setup().get();

        // The forwarding happens during setup, with no wait on the server, and the "world" extra
        // is passed on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("police", next.getStringExtra("world"));
        assertTrue(splash.isFinishing());
        // The flag is static, so it is put back for the tests that follow.
        MainChangeActivity.inStartup = true;
    }
}
