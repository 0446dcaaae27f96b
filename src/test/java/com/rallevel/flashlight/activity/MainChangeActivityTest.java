/*
 * Checks MainChangeActivity's tab bar, its browse-mode consent dialog, the double back press to
 * exit and the permission request on start. Each test marks first run done and sets the static
 * inStartup flag before any activity is built. tap() clicks a tab and idles the main looper so the
 * pager has switched before page() reads the current item. highlighted() compares a tab's text
 * colour with the selected-colour resource.
 */
package com.rallevel.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.rallevel.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainChangeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new AppSettings(app).setFirstRun(false);
        // A static field outlives each activity and test, so it is set again before every test.
        MainChangeActivity.inStartup = true;
    }

    private MainChangeActivity start() {
        return Robolectric.buildActivity(MainChangeActivity.class).setup().get();
    }

    private static void tap(MainChangeActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int page(MainChangeActivity main) {
        return ((ViewPager) main.findViewById(R.id.view_pager_main)).getCurrentItem();
    }

    private static boolean highlighted(MainChangeActivity main, int tabId) {
        int selected = ContextCompat.getColor(main, R.color.tab_text_selected_color);
        return ((RadioButton) main.findViewById(tabId)).getCurrentTextColor() == selected;
    }

    @Test
    public void eachTabShowsItsPageAndHighlightsItsButton() {
        MainChangeActivity main = start();
        assertEquals(0, page(main));
        assertTrue(highlighted(main, R.id.main_tab_item_flash));

        // Each pair is a tab id and the page it must show; the loop ends on the flash tab to check
        // the way back to page 0.
        int[][] tabs = {{R.id.main_tab_turntable, 1}, {R.id.main_tab_item_function, 2}, {R.id.main_tab_item_setting, 3},
                {R.id.main_tab_item_flash, 0}};
        for (int[] tab : tabs) {
            tap(main, tab[0]);
            assertEquals(tab[1], page(main));
            for (int other : new int[]{R.id.main_tab_item_flash, R.id.main_tab_turntable, R.id.main_tab_item_function, R.id.main_tab_item_setting}) {
                // Exactly the tapped tab is highlighted and the other three are not.
                assertEquals(other == tab[0], highlighted(main, other));
            }
        }
    }

    @Test
    public void inBrowseModeTheOtherTabsAskForConsentFirst() {
        new AppSettings(app).setBrowseMode(true);
        MainChangeActivity main = start();

        // In browse mode the tap keeps page 0 with flash still checked and shows a dialog instead.
        tap(main, R.id.main_tab_turntable);
        assertEquals(0, page(main));
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_flash)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.main_tab_turntable)).isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button turns browse mode off, after which the same tap moves to page 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new AppSettings(app).isBrowseMode());
        tap(main, R.id.main_tab_turntable);
        assertEquals(1, page(main));
    }

    @Test
    public void backAsksTwiceOnTheTabsUnlessTurnedOff() {
        MainChangeActivity main = start();
        tap(main, R.id.main_tab_turntable);
        // On a tab, the first back press only shows the main_return toast; the second finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.main_return), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // With settingReturnInquiry false in this preference file, one back press finishes a fresh
        // screen.
        app.getSharedPreferences("com.rallevel.flashlight_preferences", 0).edit().putBoolean("settingReturnInquiry", false).commit();
        MainChangeActivity second = start();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void phoneAndStoragePermissionsAreAskedOnTheFirstStartOnly() {
        ActivityController<MainChangeActivity> first = Robolectric.buildActivity(MainChangeActivity.class).setup();
        // The looper is advanced 600 ms so that any delayed request has already run before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Request code 90 asks for phone state and then storage, in that order.
        assertEquals(90, shadowOf(first.get()).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(first.get()).getLastRequestedPermission().requestedPermissions));
        // The first activity is torn down completely before the second is built.
        first.pause().stop().destroy();

        MainChangeActivity second = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The second start in the same test asks for nothing, so the earlier request is remembered
        // beyond the first activity.
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
