/*
 * Tests the web page screen's static starters. Each starter launches an intent from the
 * application. build() pops that intent, checks it targets the expected class and creates the
 * activity from it. The share test follows one page through loading, the share menu, and a
 * followed link that carries the share info into ADActivityTwo. The second test covers the toolbar
 * with a title, and hidden without one.
 */
package com.rallevel.flashlight.commonVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.ADActivityTwo;
import com.rallevel.flashlight.activity.CommonShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewShareActivityTest {

    /**
     * Only compared with what the shadow web view records as loaded and with the share text; the
     * shadow web view makes no real request.
     */
    private static final String PAGE = "http://127.0.0.1:8765/app/list";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next activity the application was asked to start, so it must be called once after
     * each starter. A missing intent or one aimed at another class fails here, before any activity
     * is built.
     */
    private <T extends WebViewShareActivity> T build(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void sharesThePageAndOpensFollowedLinksWithTheShareInfo() {
        WebViewShareActivity.startWithShareInfo(app, PAGE, true, "推荐应用", "好用的工具", "http://127.0.0.1:8765/logo.png");
        WebViewShareActivity activity = build(WebViewShareActivity.class);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The screen is expected to refuse mixed content on the page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("推荐应用", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        // The share item wraps the ACTION_SEND intent in a chooser, so the real send intent is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the description, a newline, then the page address, in that order.
        assertEquals("好用的工具\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        // Before the page is ready a link loads in place; after it, it opens in ADActivityTwo.
        String link = "http://127.0.0.1:8765/page?name=personal_info";
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // The shadow web view never finishes a load by itself, so onPageFinished is called by hand
        // to mark the page ready.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        // True means the client took the link over and started an activity, instead of letting the
        // web view load it in place.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent followed = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8765/logo.png", followed.getStringExtra(CommonShareActivity.logoUrlExtra));
        assertTrue(followed.getBooleanExtra(CommonShareActivity.shareFlagExtra, false));
        // Builds ADActivityTwo from the very intent the link started, so the check covers what the
        // extras actually carry: the link to load and the title.
        ADActivityTwo two = Robolectric.buildActivity(ADActivityTwo.class, followed).setup().get();
        assertEquals(link, shadowOf((WebView) two.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("推荐应用", ((Toolbar) two.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aTitleWithoutSharingShowsTheBarWithThatTitle() {
        WebViewShareActivity.startWithTitle(app, PAGE, "应用列表");
        WebViewShareActivity titled = build(WebViewShareActivity.class);
        Toolbar toolbar = titled.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("应用列表", toolbar.getTitle().toString());

        // start passes no title, and the toolbar is then expected to be gone rather than shown
        // empty.
        WebViewShareActivity.start(app, PAGE);
        assertEquals(View.GONE, build(WebViewShareActivity.class).findViewById(R.id.toolbar).getVisibility());
    }
}
