/*
 * Runs DownLoadService against the TestServer. It checks the file left on disk, the installer
 * intent, the retry notification after a failure, and two downloads started back to back.
 * Downloads finish off the main thread, so waitFor alternates looper idling with real sleeps.
 * Results are read through DownLoadManagerService.getTempUrl, which returns a saved file's path,
 * or an empty string when none is recorded. The FileProvider cache is reset around every test
 * because that static cache would otherwise carry one test's roots into the next.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import localserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    @Rule
    public final TestServer server = new TestServer();
    /**
     * Assigned in forgetFileProviderRoots, so every test sees the application of its own run.
     */
    private Application app;

    /** FileProvider keeps the folders of the first app it saw; each test has new ones. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        // Running both before and after means an entry left by another test class neither leaks in
        // nor leaks out.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Checks once up front, so a condition that is already true costs no waiting. Then it runs up
     * to 300 rounds of 50 ms looper time and a 20 ms sleep, about 6 s of real time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            met = condition.call();
        }
        assertTrue(met);
    }

    private void download(String url, int notificationId) {
        Intent start = new Intent(app, DownLoadService.class)
                .putExtra("downloadUrl", url).putExtra("NOTIFICATION_ID", notificationId).putExtra("position", 3);
        // create followed by startCommand(0, 1) delivers the intent through onStartCommand with
        // start id 1.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void downloadIsSavedUnderItsHashAndOpensTheInstaller() throws Exception {
        String url = server.getBaseUrl() + "/download?name=notes.apk";
        download(url, 7);
        // The expected name is the hash of the URL's UTF-8 bytes, then "$#&", then today's date as
        // yyyy-MM-dd in Locale.CHINA, then ".apk". The name must be computed on the same day the
        // service saves the file.
        final File apk = new File(DownLoadManagerService.getDownloadDir(app), HashUtil.hash(url.getBytes(StandardCharsets.UTF_8))
                + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk");
        waitFor(() -> apk.isFile());
        // The length is compared with the server's body fetched a second time, so a partly written
        // file fails the check.
        assertEquals(new URL(url).openStream().readAllBytes().length, apk.length());
        assertEquals(apk.getAbsolutePath(), DownLoadManagerService.getTempUrl(app, url));

        final Intent[] installer = new Intent[1];
        waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The data URI's authority is the app's FileProvider, so the installer gets a content URI
        // for the saved file.
        assertEquals("com.rallevel.flashlight.fileProvider", installer[0].getData().getAuthority());
    }

    @Test
    public void failedDownloadShowsRetry() throws Exception {
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // missing.apk is not served, so this download fails.
        download(server.getBaseUrl() + "/download?name=missing.apk", 8);
        waitFor(() -> shadowOf(notifications).getNotification(8) != null
                && (shadowOf(notifications).getNotification(8).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // No path is recorded for the failed URL, so getTempUrl returns the empty string.
        assertEquals("", DownLoadManagerService.getTempUrl(app, server.getBaseUrl() + "/download?name=missing.apk"));
    }

    @Test
    public void aSecondDownloadStartedAtOnceKeepsBothFiles() throws Exception {
        String first = server.getBaseUrl() + "/download?name=compass.apk";
        String second = server.getBaseUrl() + "/download?name=weather.apk";
        Intent start = new Intent(app, DownLoadService.class).putExtra("downloadUrl", first).putExtra("NOTIFICATION_ID", 11);
        // One service instance gets a second start, with start id 2, right after the first, while
        // the first download is still running.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1)
                .withIntent(new Intent(start).putExtra("downloadUrl", second).putExtra("NOTIFICATION_ID", 12)).startCommand(0, 2);
        for (String url : new String[]{first, second}) {
            // Waits for each URL's path separately. The length checks show neither file overwrote
            // or cut short the other.
            waitFor(() -> !DownLoadManagerService.getTempUrl(app, url).isEmpty());
            assertEquals(new URL(url).openStream().readAllBytes().length, new File(DownLoadManagerService.getTempUrl(app, url)).length());
        }
    }
}
