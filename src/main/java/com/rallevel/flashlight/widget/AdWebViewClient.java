/*
 * Drives a WebView that shows a page while a placeholder view waits. onPageStarted and
 * onPageFinished set flags, and the placeholder is hidden once a started page finishes. A load
 * error while offline shows the placeholder again with its click listener. After the first page
 * has loaded and the placeholder is hidden, http and https links open in ADActivityTwo with the
 * share settings as extras. Other schemes go to the system as ACTION_VIEW intents.
 */
package com.rallevel.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.ADActivityTwo;
import com.rallevel.flashlight.activity.CommonShareActivity;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.ToastUtils;

public class AdWebViewClient extends WebViewClient {
    private View adView;
    private View.OnClickListener clickListener;
    private boolean loading;
    private boolean pageLoaded;
    private Context context;
    public boolean shareEnabled;
    public String shareTitle, shareText, shareImageUrl;

    public AdWebViewClient(Context context,
                           View adView,
                           View.OnClickListener listener,
                           boolean shareEnabled,
                           String shareTitle,
                           String shareText,
                           String imageUrl) {
        this.context = context;
        this.adView = adView;
        this.clickListener = listener;
        this.shareEnabled = shareEnabled;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareImageUrl = imageUrl;
    }

    /**
     * It acts only when NetworkUtil reports no connection, and other errors leave the page as it
     * is. With loading cleared, an onPageFinished that comes without a new onPageStarted leaves
     * the placeholder visible.
     */
    private void showLoadError() {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.show(context, "小豆豆加载失败");
            adView.setVisibility(View.VISIBLE);
            adView.setOnClickListener(clickListener);
            loading = false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself. This happens before the first page
        // finishes, and while the placeholder is showing.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (pageLoaded && adView.getVisibility() == View.INVISIBLE) {
                Intent intent = new Intent(context, ADActivityTwo.class);
                intent.putExtra(CommonShareActivity.shareFlagExtra, shareEnabled);
                intent.putExtra(CommonShareActivity.titleExtra, shareTitle);
                intent.putExtra(CommonShareActivity.contentExtra, shareText);
                intent.putExtra(CommonShareActivity.logoUrlExtra, shareImageUrl);
                intent.putExtra("url", url);
                // The cast requires the given context to be an Activity, or it throws
                // ClassCastException.
                context.startActivity(intent);
                ((Activity) this.context).overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                return true;
            } else {
                return false;
            }
        } else {
            // startActivity throws when no app handles the scheme. The two pay schemes then show a
            // toast asking for the matching client app, and other schemes fail silently. Each
            // non-web URL returns true, so the WebView never tries to load it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请安装支付宝客户端", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        pageLoaded = true;
        if (loading) {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loading = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showLoadError();
    }

}
