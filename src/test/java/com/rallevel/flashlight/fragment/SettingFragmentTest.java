/*
 * Opens the settings tab of MainChangeActivity after marking the first run as done. It checks the
 * version line, the click-sound toggle persisted in AppSettings, and the third-party sharing row.
 * TestServer is a JUnit rule, active around each test. The row's page address is expected to start
 * with the server's base URL, and the test fetches that address to check the page heading.
 */
package com.rallevel.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.WebViewActivity;
import com.rallevel.flashlight.activity.MainChangeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import localserver.TestServer;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public final TestServer server = new TestServer();
    private Application app;
    private MainChangeActivity main;

    @Before
    public void openSettingsTab() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marks the first run as done before the activity is built, so the tab starts from the
        // non-first-run state.
        new AppSettings(app).setFirstRun(false);
        main = Robolectric.buildActivity(MainChangeActivity.class).setup().get();
        main.findViewById(R.id.main_tab_item_setting).performClick();
        // Lets the tab switch finish on the main looper before any test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bound views debounce clicks until the main looper runs again. */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAppAndTogglesTheClickSound() {
        assertEquals("手电筒 V2.2.1", ((TextView) main.findViewById(R.id.app_info_text)).getText().toString());
        assertTrue(new AppSettings(app).isSoundEnabled());

        // Each click flips the persisted setting, true to false and back to true, read afresh
        // through a new AppSettings.
        click(R.id.bt_sound_switch);
        assertFalse(new AppSettings(app).isSoundEnabled());
        click(R.id.bt_sound_switch);
        assertTrue(new AppSettings(app).isSoundEnabled());
    }

    @Test
    public void privacyListRowOpensItsPageFromTheServer() throws Exception {
        click(R.id.third_party_info_layout);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("第三方信息共享清单", started.getStringExtra(WebViewActivity.TITLE_EXTRA));
        String url = started.getStringExtra(WebViewActivity.URL_EXTRA);
        assertEquals(server.getBaseUrl() + "/page?name=third_party_info", url);
        // The stream is closed by try-with-resources. With the \A delimiter, the Scanner returns
        // the whole body as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>第三方信息共享清单</h3>"));
        }
    }
}
