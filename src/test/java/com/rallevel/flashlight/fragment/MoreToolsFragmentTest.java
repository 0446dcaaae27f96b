/*
 * Drives the more-tools tab, page 2 of the main ViewPager, in MainChangeActivity. Each test builds
 * the activity from its own intent through start(), so deep-link extras are present from creation.
 * setUp and tearDown reset browse mode and the static MainActivity.cameraInUse, which outlives a
 * test. An open tool page is the only child of tool_container, and page() returns null when none
 * is open. Flashing tools are checked by sampling one property through a Probe and counting its
 * distinct values.
 */
package com.rallevel.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rallevel.flashlight.MainActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.MainChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import settings.AppSettings;

/**
 * The more-tools tab as MainChangeActivity hosts it: tool pages, deep links, the camera
 * permission panel and the services list.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreToolsFragmentTest {

    private Application app;
    private ActivityController<MainChangeActivity> controller;
    private MainChangeActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new AppSettings(app).setBrowseMode(false);
        MainActivity.cameraInUse = false;
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before calling start, so the teardown only destroys an
        // activity that exists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainActivity.cameraInUse = false;
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainChangeActivity.class, intent).setup();
        activity = controller.get();
        // Runs the first 100 ms of posted work so the tabs and any deep link are set up before the
        // test looks.
        idle(100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void openToolsTab() {
        activity.findViewById(R.id.main_tab_item_function).performClick();
        idle(100);
        // The function tab item is expected to select page index 2 of the main pager.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager_main)).getCurrentItem());
    }

    private View page() {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.tool_container);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** Lets the tool's strobe run for a while and collects what the probe reads. */
    private Set<Object> watch(Probe probe) throws InterruptedException {
        // Takes 30 samples, each after 100 ms of real sleep and 100 ms of looper time, about 3 s
        // in all. The set keeps only distinct values: a strobe between two states yields 2, a
        // steady tool yields 1.
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            // Both clocks move forward: the real sleep for work off the main thread, the idle for
            // delayed posts on the main looper.
            Thread.sleep(100);
            idle(100);
            seen.add(probe.read());
        }
        return seen;
    }

    /**
     * Reads one value from the open page. The anonymous probes capture the final page views
     * declared in the test.
     */
    interface Probe {
        Object read();
    }

    @Test
    public void toolPagesOpenFlashAndCloseOnBack() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainChangeActivity.class));
        openToolsTab();

        activity.findViewById(R.id.tool_police).performClick();
        final View police = page();
        assertNotNull(police.findViewById(R.id.police_red));
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        // During the watch, the red light's alpha must take exactly two values.
        assertEquals(2, watch(new Probe() {
            @Override
            public Object read() {
                return police.findViewById(R.id.police_red).getAlpha();
            }
        }).size());

        // Back with a page open removes the page and restores the tab bar without finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(null, page());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tool_warning).performClick();
        final View warning = page();
        assertEquals(2, watch(new Probe() {
            @Override
            public Object read() {
                return warning.findViewById(R.id.warning_lamp).getVisibility();
            }
        }).size());
        // The tool's own close control removes the page the same way.
        activity.findViewById(R.id.tool_close).performClick();
        assertEquals(null, page());

        // With no page open, back leaves the screen.
        activity.onBackPressed();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinkOpensItsTool() {
        // The "world" extra names a tool; the value warning is expected to open the warning lamp
        // page.
        start(new Intent(RuntimeEnvironment.getApplication(), MainChangeActivity.class).putExtra("world", "warning"));
        // Window focus is delivered first; the deep link is expected to have opened its tool,
        // hidden the tab bar and moved to page 2 once focus arrives and the looper runs.
        controller.windowFocusChanged(true);
        idle(100);
        assertNotNull(page().findViewById(R.id.warning_lamp));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager_main)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_bar).getVisibility());

        // A link that arrives while the screen runs switches to its tool.
        controller.newIntent(new Intent(activity, MainChangeActivity.class).putExtra("world", "police"));
        idle(100);
        assertNotNull(page().findViewById(R.id.police_red));
    }

    @Test
    public void mirrorAsksForTheCameraAndShowsThePanelWhenRefused() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainChangeActivity.class));
        openToolsTab();
        activity.findViewById(R.id.tool_mirror).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Opening the mirror requests the camera with code 80. A denial shows the permission panel
        // and leaves cameraInUse false.
        assertEquals(80, request.requestCode);
        activity.onRequestPermissionsResult(80, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        View panel = activity.findViewById(R.id.permission_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(MainActivity.cameraInUse);

        activity.findViewById(R.id.permission_allow).performClick();
        // The panel's allow button asks again with code 81. The grant is given both to the shadow
        // app and through the result callback, so the later camera open can succeed.
        assertEquals(81, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(81, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(MainActivity.cameraInUse);
        // Camera 0 is the one expected to be opened once permission is granted.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // Leaving the tab stops the tool and gives the camera back.
        activity.findViewById(R.id.main_tab_item_flash).performClick();
        idle(100);
        assertEquals(null, page());
        assertFalse(MainActivity.cameraInUse);
    }

    @Test
    public void everyServiceOpensItsScreen() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainChangeActivity.class));
        openToolsTab();
        // Each row holds the name shown in the list and the activity class it starts. A name may
        // contain a line break, which the title extra leaves out.
        String[][] expected = {
                {"收入时钟", "com.rallevel.flashlight.income.IncomeClockActivity"},
                {"汇率换算", "com.rallevel.flashlight.lifeServices.TaxExchangeActivity"},
                {"黄金\n期货行情", "com.rallevel.flashlight.lifeServices.GoldPriceActivity"},
                {"彩票计算器", "com.rallevel.flashlight.lifeServices.LotteryActivity"},
                {"周公解梦", "com.rallevel.flashlight.lifeServices.CrazyDreamActivity"},
                {"星座运势", "com.rallevel.flashlight.lifeServices.HoroscopeFortuneActivity"},
                {"老黄历", "com.rallevel.flashlight.lifeServices.HuangLiActivity"},
                {"IP查询", "com.rallevel.flashlight.lifeServices.IPLocationActivity"},
                {"手机归属地", "com.rallevel.flashlight.lifeServices.PhoneLocationActivity"},
                {"今日油价", "com.rallevel.flashlight.lifeServices.OilPriceActivity"},
                {"邮编查询", "com.rallevel.flashlight.lifeServices.QueryPostCodeActivity"},
        };
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.service_list);
        int found = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolls each position into view and lets layout run, so a view holder exists for it
            // before it is looked up.
            list.scrollToPosition(position);
            idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            android.widget.TextView name = (android.widget.TextView) holder.itemView.findViewById(R.id.name);
            // Rows without a name view are skipped and not counted. found therefore indexes
            // expected only among named rows, and these must appear in the same order.
            if (name == null) {
                continue;
            }
            holder.itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[found][0], name.getText().toString());
            assertEquals(expected[found][1], started.getComponent().getClassName());
            // The name with a line break must arrive in the title extra with the break removed.
            assertEquals(expected[found][0].replace("\n", ""), started.getStringExtra("title"));
            found++;
        }
        // The counts must match exactly: a missing row fails here, and an extra row already fails
        // above with an index out of bounds.
        assertEquals(expected.length, found);
    }
}
