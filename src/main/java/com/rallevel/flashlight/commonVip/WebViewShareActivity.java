/*
 * Hosts a full-screen WebView page that can carry share data (title, content, logo) and optional
 * right-button settings. Static start methods fill an Intent and static fields, and onCreate reads
 * them, sets up the toolbar, and loads the URL only when the device is online. The WebView client
 * routes page links: http(s) links open in a new ADActivityTwo screen once the first page has
 * loaded, and other schemes go to outside apps. Downloads go to DownLoadManagerService through a
 * broadcast. A JavaScript bridge named "android" lets page script pass invitation data back.
 */
package com.rallevel.flashlight.commonVip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.ADActivityTwo;
import com.rallevel.flashlight.activity.CommonShareActivity;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewShareActivity extends CommonShareActivity
{
    /**
     * Written by the static start methods rather than carried in the Intent, so every instance
     * shares them and the most recent launch's values win.
     */
    private static boolean showRightButton = false;
    private static int rightButtonMode;
    private WebView webView;
    public static final String keyUrl = "KEY_URL";
    public static final String keyTitle = "KEY_TITLE";
    public static final String keyShowRightBt = "KEY_SHOW_RIGHT_BT";
    public static final String keyShare = "KEY_SHARE";
    private static String cachedTitle;
    ProgressBar progressBar;
    private ImageView imageView;
    LinearLayout contentLayout;
    /**
     * loadFailed is set by the error callbacks and read and cleared in onPageFinished, so each new
     * page load starts with no failure recorded.
     */
    private boolean loadFailed = false, loadSucceeded = true, shareEnabled = false;
    /**
     * Holds the most recent zoom factor reported by onScaleChanged.
     */
    float scale;

    /**
     * startTime, effectTime and taskId are filled in onCreate from the launch time and optional
     * Intent extras; effectTime keeps 3 when the extra is absent.
     */
    long startTime = 0;
    int effectTime = 3;
    String taskId = "";
    /**
     * Passes no right button, mode -1 and an empty title; with no share flag and an empty title,
     * onCreate hides the toolbar.
     */
    public static void start(final Context context, final String targetUrl)
    {
        startWithOptions(context, targetUrl, false, -1, "");
    }

    public static void startWithTitle(final Context context, final String targetUrl, final String title)
    {
        startWithOptions(context, targetUrl, false, -1, title);
    }

    /**
     * Opens with the right button off and mode -1, and passes the share details through to
     * startWithShareParams.
     */
    public static void startWithShareInfo(final Context context, final String targetUrl, final boolean share, final String title, final String content, final String logoUrl)
    {
        startWithShareParams(context, targetUrl, false, -1, share, title, content, logoUrl);
    }

    /**
     * The static fields must be set before startActivity because onCreate does not read them from
     * the Intent. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service or
     * application start this screen.
     */
    public static void startWithOptions(final Context context, final String targetUrl, final boolean _showRightButton,
                                        final int _rightButtonMode, String title)
    {
        showRightButton = _showRightButton;
        rightButtonMode = _rightButtonMode;
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(keyUrl, targetUrl);
        intent.putExtra(keyTitle, title);
        context.startActivity(intent);
    }

    /**
     * Fills the CommonShareActivity share extras only when share is true. keyTitle is never set
     * here, so the toolbar shows only when share is true.
     */
    public static void startWithShareParams(final Context context, final String targetUrl, final boolean _showRightButton,
                                            final int _rightButtonMode, final boolean share, final String title, final String content, final String logoUrl)
    {
        showRightButton = _showRightButton;
        rightButtonMode = _rightButtonMode;
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(keyUrl, targetUrl);
        if (share)
        {
            intent.putExtra(shareFlagExtra, true);
            intent.putExtra(titleExtra, title);
            intent.putExtra(contentExtra, content);
            intent.putExtra(logoUrlExtra, logoUrl);
        }
        else
        {
            intent.putExtra(shareFlagExtra, false);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page straight away only when getMissingPermissions returns an empty list.
     * Otherwise it shows a dialog whose confirm button asks for the missing permissions, and the
     * page is not opened from that path.
     */
    public static void openWithPermissionCheck(final Activity activity, final String targetUrl, final String title) {
        List permissions = ActivityUtils.getMissingPermissions(activity);
        if (permissions.size() == 0) {
            WebViewShareActivity.startWithShareParams(activity, targetUrl, false, -1, false, "", "", "");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialog);
            View view = activity.getLayoutInflater().inflate(R.layout.delete_layout_4, null);
            view.setBackgroundResource(R.drawable.white_circle);
            TextView textView = view.findViewById(R.id.text);
            // Explains that permissions must be granted to take part in the activity.
            textView.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            TextView approve = view.findViewById(R.id.positive);
            approve.setText("确定");
            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only requests the permissions. The caller must invoke this method again once
                    // they are granted to reach the page.
                    ActivityUtils.requestPermissions(activity, permissions);
                    dialog.dismiss();
                }
            });
            View cancel = view.findViewById(R.id.negative);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                // Sizes the dialog to 86% of screen width, for example 1080 px × 0.86 = 928.8,
                // which rounds to 929 px. The window exists only after show(), which is why this
                // runs after dialog.show().
                p.width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.86f);
                window.setAttributes(p);
            }
        }
    }

    /**
     * Registered under the name "android" in setupWebView. Page script calls its annotated methods
     * on a WebView background thread, not the UI thread.
     */
    private class JsBridge
    {
        private Context context;
        public JsBridge(final Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void callAndroidAction(final String action)
        {
        }

        /**
         * Expects a JSON object holding both "inviteCode" and "link". Empty input or a missing key
         * is ignored without any message, and malformed JSON is only logged.
         */
        @JavascriptInterface
        public void invitationCallback(final String data)
        {
            if(!StringUtils.isEmpty(data))
            {
                try {
                    JSONObject obj = new JSONObject(data);
                    if(obj.has("inviteCode") && obj.has("link"))
                    {
                        String code = obj.getString("inviteCode");
                        String link = obj.getString("link");
                        handleInvitation(code, link);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the whole captured page into a new RGB_565 bitmap at 2 bytes per pixel, so a 1080×5000
     * page needs about 10.8 MB. Returns null when either dimension is 0, for example before
     * anything has loaded.
     */
    private Bitmap captureBitmap(final WebView webView)
    {
        Picture picture = webView.capturePicture();
        int bitmapWidth = picture.getWidth(), bitmapHeight = picture.getHeight();
        Bitmap result = null;
        if (bitmapWidth > 0 && bitmapHeight > 0)
        {
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            picture.draw(canvas);
        }
        return result;
    }

    /**
     * Hides the bar at 0 and at the maximum (100, set in onCreate) and shows it for anything in
     * between. For example, 45 shows the bar and 100 hides it.
     */
    public void updateProgress(final int progress)
    {
        if (progress == progressBar.getMax() || progress == 0)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    /**
     * The exit animation is applied after super.finish() so it overrides the default transition
     * for this close.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Full screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // enableSlowWholeDocumentDraw must run before any WebView is created, so it comes
            // before setContentView inflates the layout. It lets captureBitmap draw content
            // outside the visible area.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.webview_share_layout);
        startTime = System.currentTimeMillis();
        String url = getIntent().getStringExtra(keyUrl);

        if( getIntent().hasExtra("effectTime")){
            effectTime  = getIntent().getIntExtra("effectTime", 3);
        }
        if(getIntent().hasExtra(keyShare)){
            shareEnabled = getIntent().getBooleanExtra(keyShare, false);
        }
        if(getIntent().hasExtra("task_id")){
            taskId = getIntent().getStringExtra("task_id");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        final Intent intent = getIntent();
        // shareFlag, title, content and logoUrl are fields inherited from CommonShareActivity.
        // They are later copied into the Intent for ADActivityTwo.
        shareFlag = intent.getBooleanExtra(shareFlagExtra, false);
        // The toolbar shows when sharing or when a plain title was passed. The title comes from
        // titleExtra when sharing and from keyTitle otherwise.
        if (shareFlag || !StringUtils.isEmpty(intent.getStringExtra(keyTitle)))
        {
            title = shareFlag ? intent.getStringExtra(titleExtra) : intent.getStringExtra(keyTitle);
            content = intent.getStringExtra(contentExtra);
            logoUrl = intent.getStringExtra(logoUrlExtra);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(0xFF3B3B3B);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was called on the
            // line before.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else
        {
            toolbar.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = this.findViewById(R.id.web_view);
        contentLayout = this.findViewById(R.id.lay_content);
        // When offline, setupWebView is never called, so no client is attached and no URL is
        // loaded, and the fallback layout is shown instead. webView is still assigned, so the
        // lifecycle methods below can still use it.
        if(NetworkUtil.isConnected(WebViewShareActivity.this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            setupWebView(url);
        }else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupWebView(String url)
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDisplayZoomControls(false);
        // Every load goes to the network: the cache mode, app cache and DOM storage settings keep
        // no page data between visits.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On Lollipop and above, HTTP resources inside an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Removes interfaces that some older WebView versions add on their own, so page script
        // sees only the bridge added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JsBridge(this), "android");

        webView.setWebViewClient(new WebViewClient(){
            // Stays false until the first onPageFinished. Until then shouldOverrideUrlLoading
            // returns false for http(s) URLs, so redirects during the first load stay in this
            // WebView instead of opening new screens.
            private boolean pageReady;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error callback can fire before onPageFinished for the same load. In that case
                // the error layout is kept (or shown again) instead of the page.
                if(!loadFailed){
                    loadSucceeded = true;
                }else {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                loadFailed = false;

                pageReady = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadFailed = true;
                loadSucceeded = false;
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(final WebView view,
                                        final WebResourceRequest request,
                                        final WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                // Errors from sub-frames or sub-resources, such as a broken image, are ignored;
                // only a main-frame failure hides the page.
                if (!request.isForMainFrame()) return;
                loadFailed = true;
                loadSucceeded = false;
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Refuse pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                // URLs ending in ".apk" are kept in this WebView rather than handed to another
                // screen or app.
                if(url.endsWith(".apk")) {
                    webView.loadUrl(url);
                }
                else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Links are followed in a new page only once the first page has loaded
                    if(!pageReady) return false;
                    // The new screen receives the current share fields plus the clicked URL under
                    // "url".
                    Intent intent = new Intent(WebViewShareActivity.this,ADActivityTwo.class);
                    intent.putExtra(CommonShareActivity.shareFlagExtra, shareFlag);
                    intent.putExtra(titleExtra, title);
                    intent.putExtra(contentExtra, content);
                    intent.putExtra(logoUrlExtra, logoUrl);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                }
                else
                {
                    // Any non-http(s) scheme is offered to an outside app. When no app can handle
                    // it, startActivity throws and the exception is caught. Only the two
                    // payment-app prefixes show an install prompt; other schemes fail with just a
                    // log entry.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try
                    {
                        if(url.startsWith("weixin://wap/pay?")){
                            startActivity(intent);
                        }else if(url.startsWith("alipays:") || url.startsWith("alipay")){
                            startActivity(intent);
                        }else {
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(url.startsWith("weixin://wap/pay?")){
                            Toast.makeText(WebViewShareActivity.this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
                        }else if(url.startsWith("alipays:") || url.startsWith("alipay")){
                            Toast.makeText(WebViewShareActivity.this,"请安装支付宝客户端",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Always returns true from here, so for these branches the WebView never loads the
                // URL itself.
                return true;

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength)
            {
                // Runs on App.executor because the 700 ms sleep would otherwise block the UI
                // thread. The service is started at most once per process, tracked by
                // App.serviceStarted. The pause comes before the first broadcast so the newly
                // started service has time to come up.
                App.executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(!App.serviceStarted){
                            Intent serviceIntent = new Intent(WebViewShareActivity.this, DownLoadManagerService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // From Android O onward a background-started service must be
                                // started as a foreground service.
                                startForegroundService(serviceIntent);
                            } else {
                                startService(serviceIntent);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.serviceStarted = true;
                        }

                        // Hands the URL to the download service through the
                        // ADActivity.DOWNLOAD_ACTION broadcast and marks it as a new request.
                        Intent intent = new Intent(ADActivity.DOWNLOAD_ACTION);
                        intent.putExtra("downloadUrl", url);
                        intent.putExtra("new","yes");
                        sendBroadcast(intent);
                    }
                });

                // Shown at once on the UI thread while the broadcast is still pending on the
                // executor.
                Toast.makeText(WebViewShareActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // Forwards the WebView's 0–100 progress to updateProgress, which hides the bar at
                // both ends.
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, final String title)
            {
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    private void handleInvitation(String code, String url)
    {
        StringUtils.isEmpty(code);
    }

    /**
     * Scales the share icon to 22 dp square; at a display density of 3.0 that is Math.round(66.0)
     * = 66 px.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        BitmapDrawable iconDrawable;
        Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        int iconSize = Math.round((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics())));
        iconDrawable = new BitmapDrawable(getResources(), ActivityUtils.scaleBitmap(shareBitmap, iconSize, iconSize));
        menu.findItem(R.id.action_share).setIcon(iconDrawable);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // webView is set to null after destroy, so any later lifecycle call that uses it would
        // fail.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Back first walks the WebView's history and closes the screen only when no earlier page
        // remains. Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                System.currentTimeMillis();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        // Only the toolbar's up arrow is handled here, by routing it through onBackPressed. Other
        // items fall through to CommonShareActivity.
        if (id != R.id.action_share && id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
        // pauseTimers affects every WebView in the process, not just this one. onResume undoes it
        // with resumeTimers.
        webView.pauseTimers();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
