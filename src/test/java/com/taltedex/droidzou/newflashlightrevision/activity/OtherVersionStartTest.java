/*
 * Drives the splash screen and the main screen through Robolectric, with a local TestServer as the
 * backend the app calls. Each test builds SplashActivityGDT and presses the consent dialog's
 * positive button. It then pumps the main looper until the splash starts its next activity. The
 * agreement recorded on the first launch is what lets a later splash in the same test skip the
 * dialog. Other tests follow the recommended-app chain from the splash to DownLoadManagerService
 * and then to DownLoadService. They also cover the camera permission request and a tab icon loaded
 * from the server.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.fragment.FlashLightFragment;
import com.rallevel.flashlight.fragment.MoreToolsFragment;
import com.rallevel.flashlight.fragment.SettingFragment;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.service.DownLoadService;
import com.rallevel.flashlight.util.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import localserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionStartTest {

    /**
     * The rule supplies the base URL the app contacts. Stopping it, as the first test does, leaves
     * the splash with no config from the server.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Polls up to 300 times. Each round sleeps 10 ms of real time so background threads can
     * progress, then advances the paused main looper by 20 ms so delayed posts fire. That allows
     * about 3 s of wall clock and 6 s of looper time before assertNotNull fails.
     */
    private static Intent waitForStart(SplashActivityGDT splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once and later calls look only at newer starts.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void splashGoesToTheMainScreenWhoseTabsTurnThePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before setup, so the splash does not ask for the camera.
        // withoutTheCameraPermissionTheSplashAsksForIt leaves it out and sees the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        server.stop();
        SplashActivityGDT splash = Robolectric.buildActivity(SplashActivityGDT.class, new Intent(app, SplashActivityGDT.class)).setup().get();

        // First run: the consent dialog, then no splash config without the server, and on to the main screen.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        // After agreeing, the splash continues on background work, which waitForStart has to let
        // run.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStart(splash);
        assertEquals(MainChangeActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows the splash closes itself rather than staying under the main screen.
        assertTrue(splash.isFinishing());

        // Building from the splash's own intent gives MainChangeActivity the same extras it would
        // get in the app.
        ActivityController<MainChangeActivity> mainController = Robolectric.buildActivity(MainChangeActivity.class, next).setup();
        MainChangeActivity main = mainController.get();
        ViewPager pager = main.findViewById(R.id.view_pager_main);
        // instantiateItem for positions 0 to 2 checks that the adapter maps each page to its
        // fragment type, not just that it has three of them.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof FlashLightFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof MoreToolsFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof SettingFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
        // With no server config, the recommend and turntable tabs stay hidden, so only the
        // function, setting and flash tabs are clicked below.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_item_recommend).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_turntable).getVisibility());

        // The clicks go to pages 1, 2 and then 0, so each assertion sees a change from the
        // previous page rather than the pager's starting page 0.
        main.findViewById(R.id.main_tab_item_function).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_item_setting).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_item_flash).performClick();
        assertEquals(0, pager.getCurrentItem());
        // No banner: the ad stand-ins never fill one.
        assertEquals(View.GONE, main.findViewById(R.id.banner_container).getVisibility());

        // While the main screen lives, a start with a "world" goes straight to it.
        SplashActivityGDT again = Robolectric.buildActivity(SplashActivityGDT.class,
                new Intent(app, SplashActivityGDT.class).putExtra("world", "mirror")).setup().get();
        // No polling here: the forward to the live main screen happens during setup itself.
        Intent forwarded = shadowOf(again).getNextStartedActivity();
        assertEquals(MainChangeActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("mirror", forwarded.getStringExtra("world"));
        // The "world" extra is passed through unchanged, and this splash also finishes.
        assertTrue(again.isFinishing());

        // Once agreed, later starts ask no more.
        ShadowAlertDialog.reset();
        SplashActivityGDT later = Robolectric.buildActivity(SplashActivityGDT.class, new Intent(app, SplashActivityGDT.class)).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainChangeActivity.class.getName(), waitForStart(later).getComponent().getClassName());

        // Closed, so it and its pages leave the event bus.
        mainController.pause().stop().destroy();
    }

    @Test
    public void firstRunShowsTheServersRecommendedAppAndATapDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Clears the static App.serviceStarted before the splash is built, so this run does not
        // depend on a value set earlier in the same process.
        App.serviceStarted = false;
        SplashActivityGDT splash = Robolectric.buildActivity(SplashActivityGDT.class, new Intent(app, SplashActivityGDT.class)).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server's placeholder image (90 x 160) of one of its apps, whose APK it serves.
        View recommend = splash.findViewById(R.id.recommend_view);
        // The recommend view turns visible only after the server's reply and its image have
        // arrived, so this await also orders the checks after it.
        TestServer.await(() -> recommend.getVisibility() == View.VISIBLE);
        // A height of 160 matches the server image's 160-pixel height, showing that the decoded
        // server image became the splash background.
        assertEquals(160, ((BitmapDrawable) splash.findViewById(R.id.splash_container).getBackground()).getBitmap().getHeight());
        // App.recomApp is static state that the splash fills from the server reply. Its apkUrl is
        // the address the download must use.
        String apkUrl = App.recomApp.apkUrl;
        assertTrue(apkUrl.startsWith(server.getBaseUrl() + "/download?name="));

        recommend.performClick();
        // A one-element array lets the lambda hand back the intent it found, because a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownLoadManagerService.class.getName(), started[0].getComponent().getClassName());
        // Only create is run here, and that alone leads to DownLoadService being started, which
        // the next await sees.
        Robolectric.buildService(DownLoadManagerService.class, started[0]).create();
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownLoadService.class.getName(), started[0].getComponent().getClassName());
        assertEquals(apkUrl, started[0].getStringExtra("downloadUrl"));
        // Tapping the recommendation does not keep the splash from moving on to the main screen.
        assertEquals(MainChangeActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }

    @Test
    public void withoutTheCameraPermissionTheSplashAsksForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No camera grant in this test, unlike the others.
        SplashActivityGDT splash = Robolectric.buildActivity(SplashActivityGDT.class, new Intent(app, SplashActivityGDT.class)).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the tasks posted by the button click, which include the permission request.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // "openLight" in the "light_record" preferences stays false, so the light is not recorded
        // as on while the permission is missing.
        assertFalse(app.getSharedPreferences("light_record", 0).getBoolean("openLight", false));
    }

    @Test
    public void aTabIconFromTheServerIs22dpHigh() throws Exception {
        ActivityController<MainChangeActivity> controller = Robolectric.buildActivity(MainChangeActivity.class).setup();
        MainChangeActivity main = controller.get();
        RadioButton flash = main.findViewById(R.id.main_tab_item_flash);
        // radio_sel_1 is the local drawable passed along with the server URL. The network image is
        // expected to arrive later.
        main.loadTabIcon(flash, R.drawable.radio_sel_1, server.getBaseUrl() + "/splash.png");

        // Index 1 of getCompoundDrawables is the top drawable, and the await holds until it is a
        // BitmapDrawable.
        TestServer.await(() -> flash.getCompoundDrawables()[1] instanceof BitmapDrawable);
        float height = ((BitmapDrawable) flash.getCompoundDrawables()[1]).getBitmap().getHeight();
        // The expected pixel height is 22 dp times density: 22 px at density 1.0 and 66 px at 3.0.
        // The tolerance of 1 absorbs rounding.
        assertEquals(22 * main.getResources().getDisplayMetrics().density, height, 1);
        controller.pause().stop().destroy();
    }
}
