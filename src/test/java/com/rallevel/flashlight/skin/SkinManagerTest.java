/*
 * Tests SkinManager, a singleton whose loaded skin outlives each test. The @Before method
 * therefore restores the default skin first and then copies the skin asset next to the skin file.
 * SkinnedActivity counts its applySkin calls, which shows that loadSkin and restoreDefaultSkin
 * notify live activities and stop notifying destroyed ones. Colours and drawables are looked up by
 * resource name, with an app resource as the fallback.
 */
package com.rallevel.flashlight.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    /**
     * applySkin calls super first, so the base activity's skin work still runs; the counter only
     * records how often it was called.
     */
    static class SkinnedActivity extends BaseActivity {
        int skinApplied;

        @Override
        public void applySkin() {
            super.applySkin();
            skinApplied++;
        }
    }

    private App app;
    private File skinFile;

    @Before
    public void copySkinAsset() throws Exception {
        app = App.getInstance();
        SkinManager.getInstance().restoreDefaultSkin();
        skinFile = SkinManager.getInstance().getSkinFile(app);
        // Copies the asset named SkinManager.skinFileName into the directory where getSkinFile
        // expects it.
        FileUtils.copyFile(app, skinFile.getParent(), SkinManager.skinFileName);
    }

    @Test
    public void loadAndRestoreSwitchResourcesAndNotifyActivities() {
        SkinManager skins = SkinManager.getInstance();
        ActivityController<SkinnedActivity> controller = Robolectric.buildActivity(SkinnedActivity.class).setup();
        SkinnedActivity activity = controller.get();

        // Loading the skin replaces named resources: the skin's "tab_text_color" wins over the
        // black fallback, and "light_open" becomes a plain bitmap.
        skins.loadSkin(skinFile.getPath());
        assertEquals(Color.parseColor("#888888"), skins.getColor("tab_text_color", android.R.color.black));
        assertTrue(skins.getDrawable("light_open", android.R.drawable.btn_default) instanceof BitmapDrawable);
        // A name the skin lacks keeps the app's resource.
        assertEquals(Color.BLACK, skins.getColor("no_such_color", android.R.color.black));
        // One applySkin call per loadSkin for a live activity.
        assertEquals(1, activity.skinApplied);

        // Restoring brings back the app's own colour and its state-list drawable, and notifies the
        // activity a second time.
        skins.restoreDefaultSkin();
        assertEquals(Color.BLACK, skins.getColor("tab_text_color", android.R.color.black));
        assertTrue(skins.getDrawable("light_open", android.R.drawable.btn_default) instanceof StateListDrawable);
        assertEquals(2, activity.skinApplied);

        // Once the activity is destroyed, loading again must not call it, so the count stays at 2.
        controller.pause().stop().destroy();
        skins.loadSkin(skinFile.getPath());
        assertEquals(2, activity.skinApplied);
    }

    @Test
    public void appStartLoadsTheSavedLightTheme() {
        // Saves theme index 1 before onCreate, so the start-up path must read the setting and load
        // that theme's colours.
        new AppSettings(app).setThemeIndex(1);
        // The splash runs App.onCreate again after the privacy consent.
        app.onCreate();
        assertEquals(Color.parseColor("#1E88E5"),
                SkinManager.getInstance().getColor("tab_text_selected_color", android.R.color.black));
    }
}
