/*
 * Checks WebViewActivity: how it is launched with a URL and title, what it loads, how its
 * JavaScript bridge closes it with result 2, and when it swaps the WebView for the offline panel.
 * open() calls the public startWithTitle launcher and builds the activity from the intent it
 * started, so tests run with the same extras the app sends. request() and error() are hand-made
 * WebResourceRequest and WebResourceError objects passed straight to the activity's WebViewClient,
 * because no page really loads here.
 */
package com.rallevel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Only compared with the loaded URL and returned by the fake request; nothing in these tests
     * serves it.
     */
    private static final String URL = "http://127.0.0.1:8765/page?name=record_number";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * startWithTitle is given the Application, so the started intent is read from the
     * application's shadow.
     */
    private WebViewActivity open() {
        WebViewActivity.startWithTitle(app, URL, "备案");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * mainFrame lets a test tell a subresource failure from a failure of the page itself; the
     * other members return fixed values.
     */
    static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(URL); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void loadsThePageUnderItsTitleAndClosesWithResult2WhenThePageSaysSo() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("备案", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // The object registered under the name "android" is found and its method called by
        // reflection, as page JavaScript would call it; the "logout" action sets result code 2 and
        // finishes.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        bridge.getClass().getMethod("callAndroidAction", String.class).invoke(bridge, "logout");
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAFailedPageOrNoNetworkShowsTheOfflinePanel() {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        View offline = activity.findViewById(R.id.lay_content);
        // A failed subresource leaves the page showing and the offline panel hidden; only the
        // main-frame failure below swaps them.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), error());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, offline.getVisibility());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), error());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, offline.getVisibility());

        // With no active network, a newly opened screen shows the offline panel from the start,
        // without any error callback.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebViewActivity offlineStart = open();
        assertEquals(View.VISIBLE, offlineStart.findViewById(R.id.lay_content).getVisibility());
        assertEquals(View.GONE, offlineStart.findViewById(R.id.web_view).getVisibility());
    }
}
