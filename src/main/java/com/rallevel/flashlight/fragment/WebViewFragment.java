/*
 * Hosts a WebView that loads the app-list page from AppConstants and hands any download it starts
 * to a background service by broadcast. onCreateView inflates the layout and then calls
 * initWebView. initWebView uses the ADHOT_KEY entry of MainChangeActivity.displayOptions to decide
 * between showing a toolbar with a share icon and collapsing the toolbar space. It then configures
 * the settings, the progress bar and the clients, and loads the page. reload() and a click on the
 * reload view load the same start URL again. The pause, resume and destroy callbacks forward to
 * the WebView, so they rely on onCreateView having run first.
 */
package com.rallevel.flashlight.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rallevel.flashlight.ADActivity;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.MainChangeActivity;
import com.rallevel.flashlight.service.DownLoadManagerService;
import com.rallevel.flashlight.util.ActivityUtils;
import com.rallevel.flashlight.util.AdConfigUtil;
import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.ToastUtils;
import com.rallevel.flashlight.widget.AdWebViewClient;

import app.model.AppConstants;
import app.model.DisplayOptions;

/**
 * Acts as its own DownloadListener for the WebView and as the click listener that handles the
 * reload view.
 */
public class WebViewFragment extends Fragment implements DownloadListener, View.OnClickListener {

    /**
     * Set to true, and the three strings below filled, only when an enabled ADHOT_KEY entry
     * exists; otherwise they keep false and null. They are passed to AdWebViewClient as they stand
     * when it is built.
     */
    public boolean hasAdToolbar;
    public String title;
    public String subtitle;
    public String link;
    private View rootView;

    private WebView webView;

    private void initWebView() {

        // 设置进度条
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        final View reload = rootView.findViewById(R.id.reload);

        webView = rootView.findViewById(R.id.web_view);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // A null result or a disabled entry both take the else branch, which removes the toolbar.
        DisplayOptions displayOptions = AdConfigUtil.findAdByKey(MainChangeActivity.displayOptions, AdConfigUtil.ADHOT_KEY);
        if (displayOptions != null && displayOptions.enabled) {
            hasAdToolbar = true;
            title = displayOptions.subtitle;
            subtitle = displayOptions.summary;
            // The entry's subtitle becomes the toolbar title, its summary the subtitle and its
            // note the link.
            link = displayOptions.note;
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(0xff3b3b3b);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);// 将Toolbar显示到界面
            // Without this call onCreateOptionsMenu is never invoked, so the share icon appears
            // only in the toolbar branch.
            setHasOptionsMenu(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // Casting to FrameLayout.LayoutParams needs these three views to sit directly in a
            // FrameLayout. Zeroing their top margins lets them start at the top once the toolbar
            // is gone.
            toolbar.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) webView.getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) reload.getLayoutParams()).topMargin = 0;
            ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = 0;
        }

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否支持缩放
        settings.setSupportZoom(false);
        // 支持viewport标签
        settings.setUseWideViewPort(true);
        // 设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);

        // 有网时默认加载，没网时优先使用缓存
        if (NetworkUtil.isConnected(getContext())) {
            // The cache mode is picked once, at creation; a later change in connectivity does not
            // switch it.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 支持DOM存储
        settings.setDomStorageEnabled(true);
        // 数据库开启
        settings.setDatabaseEnabled(true);
        // 设置应用缓存是否可用
        settings.setAppCacheEnabled(true);
        // 暂不加载网络图片
        settings.setBlockNetworkImage(true);
        // 支持JS
        settings.setJavaScriptEnabled(true);
        // 是否可以访问本地文件（设置WebView是否使用file协议）
        settings.setAllowFileAccess(true);

        // 设置下载监听
        webView.setDownloadListener(this);
        // 处理js漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // At 100 the bar is hidden. Any lower value makes it visible again, so a later load, such
        // as a reload, shows the bar from its first progress callback.
        webView.setWebChromeClient(new WebChromeClient() {
            // WebView加载页面的进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完毕，隐藏进度条
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // 更新进度
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 强行让客户端处理请求而不调用系统浏览器
        AdWebViewClient adWebViewClient = new AdWebViewClient(getContext(), reload, this, hasAdToolbar, title, subtitle, link);
        webView.setWebViewClient(adWebViewClient);

        // When offline, the cache mode set above lets this load show a cached copy, while
        // checkNetwork still shows the toast.
        webView.loadUrl(AppConstants.getUrl(AppConstants.SELECT_APP_LIST_URL));
        checkNetwork();
    }

    private void checkNetwork() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.show(getContext(), "您的网络开小差啦 ~=~");
        }
    }

    /**
     * Always reloads the start URL rather than the current page. It needs webView, so it works
     * only between onCreateView and onDestroy.
     */
    public void reload() {
        webView.loadUrl(AppConstants.getUrl(AppConstants.SELECT_APP_LIST_URL));
    }

    /**
     * Only R.id.reload triggers work; it shows a toast and reloads the start URL. Clicks from any
     * other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                ToastUtils.show(getContext(), "小豆豆正在努力刷新中...");
                webView.loadUrl(AppConstants.getUrl(AppConstants.SELECT_APP_LIST_URL));
                break;
            default:
                break;
        }
    }

    /**
     * Called only after setHasOptionsMenu(true). The share icon is scaled to 22 dp converted to
     * pixels; at a density of 3.0 that is round(22 × 3.0) = 66, giving a 66×66 bitmap.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        menu.findItem(R.id.action_share).setIcon(new BitmapDrawable(getResources(), ActivityUtils.scaleBitmap(bitmap, size, size)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend, container, false);
        // Must follow the inflation, because initWebView looks up every view through rootView.
        initWebView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁webview
        webView.destroy();
        // Cleared after destroy, so any later call on webView (reload, onPause, onResume) would
        // find null.
        webView = null;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        // Runs off the UI thread. The download service is started once per process, tracked by
        // App.serviceStarted. After the 700 ms wait, the URL is broadcast with
        // DOWNLOAD_ACTION. Only the URL is forwarded; the other callback arguments are ignored.
        // The application context is taken now, as the fragment may be detached during the wait.
        final Context context = getContext().getApplicationContext();
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!App.serviceStarted) {
                    Intent intent = new Intent(context, DownLoadManagerService.class);
                    // From API 26 the service is started with startForegroundService; older
                    // versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android8.0要求必须以这个方法startservice
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    try {
                        // The pause sits between starting the service and sending the broadcast,
                        // which gives the service time to start first. An interrupt only ends the
                        // wait early.
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.serviceStarted = true;
                }
                Intent inAd = new Intent(ADActivity.DOWNLOAD_ACTION);
                inAd.putExtra("downloadUrl", url);
                inAd.putExtra("new", "yes");
                context.sendBroadcast(inAd);
            }
        });
        // Shown at once on the UI thread, before the background task has started the service or
        // sent the broadcast.
        Toast.makeText(getContext(), getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
    }

    /**
     * No item id is handled here, so every selection, action_share included, is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers and layout for every WebView in the process, not
        // only this one; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
