/*
 * Checks that each switch on AdSettingActivity is saved to SwitchPrefs and reported to the server
 * named by the "server_url" preference. The setup starts a local HttpServer on a free port and
 * points that preference at it before any screen is built. The server queues each request as its
 * method and body, so the test can decode the form the screen posts. A second screen then shows
 * whether the saved state is read back.
 */
package com.rallevel.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.rallevel.flashlight.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prefs.SwitchPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void recordReports() throws Exception {
        // Records what reaches the report address, to read the form the screen posts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/adsetting", exchange -> {
            reports.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The declared length of 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // commit() writes synchronously, so the address is stored before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eachSwitchIsSavedAndReported() throws Exception {
        AdSettingActivity activity = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        activity.findViewById(R.id.switch_btn).performClick();
        // Idling the main looper runs the work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SwitchPrefs(app).isEnabled());
        assertTrue(new SwitchPrefs(app).isSecondEnabled());

        // poll waits up to five seconds because the report reaches the server asynchronously.
        String report = reports.poll(5, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("POST data="));
        // The body is "data=" followed by URL-encoded, URL-safe Base64; URL-decoding and then
        // Base64-decoding yields the plain query string.
        String data = new String(Base64.decode(URLDecoder.decode(report.substring("POST data=".length()), "UTF-8"),
                Base64.URL_SAFE), StandardCharsets.UTF_8);
        assertEquals("aidx=37_&source=huawei&currentversion=24&apiv=100", data);

        activity.findViewById(R.id.switch_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SwitchPrefs(app).isSecondEnabled());
        // The second switch is saved and sends a report of its own.
        assertTrue(reports.poll(5, TimeUnit.SECONDS) != null);

        // A new screen shows the saved states.
        AdSettingActivity again = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        // A fresh screen picks the off drawable for the first switch, matching the false stored
        // earlier.
        assertEquals(R.drawable.task_switch_off, shadowOf(again.findViewById(R.id.switch_btn).getBackground()).getCreatedFromResId());
    }
}
