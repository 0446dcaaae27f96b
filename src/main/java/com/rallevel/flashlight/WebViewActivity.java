/*
 * Shows one web page inside the app, with a title bar, a progress bar and a fallback view. Callers
 * launch it through the static start methods, which put the URL and title into the Intent.
 * onCreate reads both, checks connectivity, and either calls initWebView or shows contentLayout at
 * once. initWebView configures the WebView, installs the page-to-app bridge and the clients whose
 * callbacks drive the progress bar, the title and the error view, then loads the URL.
 */
package com.rallevel.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

public class WebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    public static final String URL_EXTRA = "KEY_URL";
    public static final String TITLE_EXTRA = "KEY_TITLE";
    public static final String SHARE_EXTRA = "KEY_SHARE";

    private TextView titleText;
    /**
     * Holds the caller's title. When it is empty, onReceivedTitle fills titleText with the page's
     * own title instead.
     */
    String title = "";

    private View titleLayout;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    private boolean hasError = false;
    private boolean loadSuccess = true;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_SHARE = 2;
    /**
     * These are static, so startWithOptions sets them before the activity exists and every
     * instance shares them. Each launch overwrites the previous values.
     */
    private static boolean showShare;
    private static int shareMode;

    private void initWebView(String url) {
        WebSettings settings = webView.getSettings();
        //渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE sends every load to the network, and app cache and DOM storage are off as
        // well.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 默认允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport with overview mode fits a desktop-width page to the screen. Zoom stays
        // available by gesture because the on-screen zoom buttons were hidden above.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // The mixed-content setting exists only from Lollipop onward. With NEVER_ALLOW, an HTTPS
        // page will not load HTTP sub-resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // These names are removed in case the system WebView registered them. That leaves the
        // "android" bridge added next as the only interface this code sets up.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JavascriptBridge(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                loadSuccess = false;
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The newer overload also fires for images, scripts and sub-frames. Only a failure
                // of the page itself swaps the WebView for contentLayout.
                if (!request.isForMainFrame()) return;
                hasError = true;
                loadSuccess = false;
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Invalid certificates are rejected
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true marks the navigation
                // as handled, so no browser app opens for ordinary links.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to whatever app views its URL. If parsing or starting
                // fails, for example because no app handles it, the exception is ignored and
                // nothing happens.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page title is used only when the caller gave none, so a title from
                // startWithTitle stays in place across later pages.
                if (StringUtils.isEmpty(title)) {
                    titleText.setText(pageTitle);
                }
            }

        });
        webView.loadUrl(url);
    }

    private class JavascriptBridge {
        private Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void callAndroidAction(String action) {
            // The page reports that its job is done (e.g. the account was closed): result code 2.
            if (!StringUtils.isEmpty(action)) {
                setResult(2);
                finish();
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Passes no share, mode -1 and an empty title, so the page's own title will show.
     */
    public static void start(Context context, String url) {
        startWithOptions(context, url, false, -1, "");
    }

    public static void startWithTitle(Context context, String url, String title) {
        startWithOptions(context, url, false, -1, title);
    }

    public static void startWithOptions(Context context, String url, boolean share, int mode, String title) {
        WebViewActivity.showShare = share;
        WebViewActivity.shareMode = mode;
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets callers launch this activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    public void updateProgress(int newProgress) {
        // The bar is hidden at 0 and at its maximum of 100, set in onCreate. For example, 45 shows
        // the bar at 45%, and 100 hides it once the page finishes. INVISIBLE keeps the bar's space
        // so the layout does not shift.
        if (newProgress == progressBar.getMax() || newProgress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DensityUtil.setStatusBarColor(this, Color.WHITE, true);
        setContentView(R.layout.account_webview_layout);
        String url = getIntent().getStringExtra(URL_EXTRA);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        titleLayout = findViewById(R.id.title_webview);
        titleLayout.findViewById(R.id.web_back_bt).setOnClickListener(this);

        titleText = findViewById(R.id.title);
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = findViewById(R.id.web_view);
        contentLayout = findViewById(R.id.lay_content);
        //网络判断
        if (NetworkUtil.isConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            initWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

}
