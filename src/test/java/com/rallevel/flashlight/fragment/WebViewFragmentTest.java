/*
 * Drives WebViewFragment inside a bare AppCompatActivity under Robolectric. The first test checks
 * the URL it loads from the server_url preference, how it routes links once the first page has
 * finished, and its reload control after a load error while offline. The second checks that a
 * download it starts still reaches an ADActivity.DOWNLOAD_ACTION broadcast after the fragment is
 * removed. WebViewClient callbacks are called directly through the shadow rather than by real page
 * loads, so the order of onPageStarted, onPageFinished and onReceivedError is the one each test
 * sets.
 */
package com.rallevel.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.ADActivityTwo;
import com.rallevel.flashlight.util.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void loadsTheAppListAndOffersReloadWhenOffline() {
        Application app = RuntimeEnvironment.getApplication();
        // The preference is written with commit, which is synchronous, before the fragment exists,
        // so the fragment reads this base URL; the expected list URL is this base plus
        // "/app/list".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", "http://127.0.0.1:9").commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        // commitNow runs the transaction at once, so the fragment's views, R.id.web_view among
        // them, can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = host.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:9/app/list", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, host.findViewById(R.id.toolbar).getVisibility());

        // After the first page, links open in ADActivityTwo.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/app/list", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:9/app/list");
        // A true return means the WebView does not load the link itself; the link must instead
        // appear as the next started activity, with the full URL in its "url" extra.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:9/page?name=notes"));
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(ADActivityTwo.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/page?name=notes", link.getStringExtra("url"));

        // With no active network info the device reports no connection, so the error that follows
        // is handled as an offline failure.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/app/list", null);
        // The code -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the same list URL the page
        // started with.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://127.0.0.1:9/app/list");
        View reload = host.findViewById(R.id.reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Loading about:blank first changes the last loaded URL, so the assertion after the click
        // proves that reload loaded the list URL again, not that the old value was left in place.
        webView.loadUrl("about:blank");
        reload.performClick();
        assertEquals("http://127.0.0.1:9/app/list", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aDownloadIsStillHandedOnWhenTheFragmentIsDetachedDuringTheWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App.serviceStarted is static and outlives a single test in the same JVM, so it is reset
        // to keep earlier tests from changing this one.
        App.serviceStarted = false;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment is removed straight after the download starts, before any waiting, so the
        // hand-off must finish while the fragment is detached.
        fragment.onDownloadStart("http://127.0.0.1:9/download?name=notes.apk", "", "", "application/vnd.android.package-archive", 0);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        final Intent[] sent = new Intent[1];
        // The condition scans every broadcast the application has sent, keeps the last one with
        // ADActivity.DOWNLOAD_ACTION, and reports true once one is found.
        TestServer.await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (ADActivity.DOWNLOAD_ACTION.equals(intent.getAction())) {
                    sent[0] = intent;
                }
            }
            return sent[0] != null;
        });
        // The downloadUrl extra must carry the URL given to onDownloadStart unchanged.
        assertEquals("http://127.0.0.1:9/download?name=notes.apk", sent[0].getStringExtra("downloadUrl"));
    }
}
