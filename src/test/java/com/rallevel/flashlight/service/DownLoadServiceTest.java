/*
 * Tests the download chain started from a web page. The page's download listener starts
 * DownLoadManagerService, which in turn starts DownLoadService with the URL under "downloadUrl".
 * DownLoadService fetches the file from the TestServer, saves it, posts a notification whose id is
 * url.hashCode(), and opens the package installer through the FileProvider. Robolectric only
 * records started services and activities, so download() builds each service from the recorded
 * intent in turn. setUp resets the static flags and the FileProvider cache, because these live on
 * across tests in the same process.
 */
package com.rallevel.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.MainChangeActivity;
import com.rallevel.flashlight.commonVip.WebViewShareActivity;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.HashUtil;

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

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    @Rule
    public final TestServer server = new TestServer();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A static flag, so a value left by an earlier test would otherwise carry over.
        App.serviceStarted = false;
        // no main screen runs, so the service opens the installer itself
        MainChangeActivity.inStartup = true;
        // FileProvider keeps the folders of the first app it saw; each test has new ones.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** A download started by a web page: the manager service, then DownLoadService for the URL. */
    private DownLoadService download(String url) throws Exception {
        WebViewShareActivity.start(app, server.getBaseUrl() + "/app/list");
        WebViewShareActivity page = Robolectric.buildActivity(WebViewShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Calls the WebView's registered download listener directly, as the page would on an APK
        // link, with the package MIME type and a content length of 0.
        shadowOf((WebView) page.findViewById(R.id.web_view)).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);

        // A one-element array lets the polling lambda store the intent it found.
        final Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownLoadManagerService.class.getName(), started[0].getComponent().getClassName());
        // Only create() is run; the manager's next started service is expected to appear from that
        // alone.
        Robolectric.buildService(DownLoadManagerService.class, started[0]).create();
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(url, started[0].getStringExtra("downloadUrl"));
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, which starts the
        // download.
        return Robolectric.buildService(DownLoadService.class, started[0]).create().startCommand(0, 1).get();
    }

    @Test
    public void aPageDownloadIsSavedUnderItsHashAndOpensTheInstallerOnce() throws Exception {
        String url = server.getBaseUrl() + "/download?name=notes.apk";
        download(url);
        // The expected name is the hash of the URL's UTF-8 bytes, the separator, today's date as
        // yyyy-MM-dd and ".apk", inside the manager's download directory.
        final File apk = new File(DownLoadManagerService.getDownloadDir(app), HashUtil.hash(url.getBytes(StandardCharsets.UTF_8))
                + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk");
        // The file is written on a background thread, so the test waits for it to exist.
        TestServer.await(() -> apk.isFile());
        byte[] served = new URL(url).openStream().readAllBytes();
        assertEquals(served.length, apk.length());
        // The file size must equal the bytes the server sends for the same URL, and a notification
        // must exist under the URL's hash code.
        assertNotNull(shadowOf(notifications).getNotification(url.hashCode()));

        final Intent[] installer = new Intent[1];
        // The installer is an ACTION_VIEW intent with the APK MIME type and a content URI from the
        // app's FileProvider authority.
        TestServer.await(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("com.rallevel.flashlight.fileProvider", installer[0].getData().getAuthority());
        // Advancing the clock by 500 ms must start no second installer, so the file is opened only
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadOffersRetryAndRetryClearsItsNotification() throws Exception {
        String url = server.getBaseUrl() + "/download?name=missing.apk";
        download(url);
        // A failed download is recognised by its notification having FLAG_AUTO_CANCEL. The wait
        // needs both the notification and the flag, because the notification may exist before the
        // failure.
        TestServer.await(() -> shadowOf(notifications).getNotification(url.hashCode()) != null
                && (shadowOf(notifications).getNotification(url.hashCode()).flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0);

        // The retry broadcast carries the URL, "new" set to "no" and the notification id to
        // cancel.
        Intent retry = new Intent(ADActivity.ACTION_RETRY_DOWNLOAD);
        retry.putExtra("downloadUrl", url);
        retry.putExtra("new", "no");
        retry.putExtra("NOTIFICATION_ID", url.hashCode());
        app.sendBroadcast(retry);
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper runs the receiver, which must remove the failure notification.
        assertNull(shadowOf(notifications).getNotification(url.hashCode()));
    }
}
