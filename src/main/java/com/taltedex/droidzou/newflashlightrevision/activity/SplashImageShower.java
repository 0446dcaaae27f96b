/*
 * Runs on the UI thread to turn the downloaded image into the splash: it paints the container with
 * the bitmap, fades in the skip, remove-ad and guide views, starts the countdown and logs display
 * events. It reads and writes the activity's package-visible fields directly, so it relies on
 * onCreate having looked up those views.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.baidu.mobstat.StatService;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.AdEventReporter;

class SplashImageShower implements Runnable {

    final Bitmap bitmap;
    final SplashImageLoader loader;

    SplashImageShower(SplashImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The activity may have exited while the image downloaded; nothing is shown then.
        if (loader.activity.finished) return;

        loader.activity.waitingForAd = false;

        loader.activity.recommendView = loader.activity.findViewById(R.id.recommend_view);
        loader.activity.recommendView.setVisibility(View.VISIBLE);
        loader.activity.skipView.setOnClickListener(loader.activity);

        // Shows 5 at once and sends the first tick a second later, so the label runs 5 down to 0
        // and the exit comes about six seconds after display.
        loader.activity.mainHandler.sendEmptyMessageDelayed(79, 1000);
        loader.activity.onADTick(loader.activity.countdownMillis);

        // Clears any ad views before painting the image as the container background.
        loader.container.removeAllViews();
        loader.container.setBackground(new BitmapDrawable(bitmap));

        AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(600);

        loader.activity.skipView.setVisibility(View.VISIBLE);
        loader.activity.removeAdView.setVisibility(View.VISIBLE);
        loader.activity.removeAdView.setOnClickListener(loader.activity);

        loader.container.startAnimation(showAnimation);
        loader.activity.skipView.startAnimation(showAnimation);
        loader.activity.removeAdView.startAnimation(showAnimation);

        loader.activity.guideBackground.setVisibility(View.VISIBLE);
        loader.activity.guideBackground1.setVisibility(View.VISIBLE);
        loader.activity.guideBackground2.setVisibility(View.VISIBLE);
        loader.activity.guideBackground.startAnimation(showAnimation);
        loader.activity.guideBackground1.startAnimation(showAnimation);
        loader.activity.guideBackground2.startAnimation(showAnimation);

        StatService.onEvent(loader.activity, "自家开屏", "自家开屏");
        StatService.onEvent(loader.activity, "自家开屏" + loader.recomApp.title, "自家开屏" + loader.recomApp.title);

        loader.activity.adPresented = true;

        // The "dis" event is reported only on a first run and when the app's events list contains
        // it.
        if (loader.activity.firstRunUpgrade && loader.recomApp.events.contains("dis")) {
            AdEventReporter.report(loader.activity, "dis", loader.recomApp.eventUrl, System.currentTimeMillis(), 0);
        }

        // On a first run with a positive autoRate, a type 1 app starts downloading at once and the
        // image stays unclickable; otherwise types 1 and 2 become clickable and onClick downloads
        // or opens redirectUrl, and other types stay unclickable.
        if (loader.recomApp.operationType == 1
                && loader.activity.firstRunUpgrade
                && loader.recomApp.autoRate > 0) {
            loader.activity.downloadRecomApk(true);
        } else if (loader.recomApp.operationType == 1 || loader.recomApp.operationType == 2) {
            loader.activity.recommendView.setOnClickListener(loader.activity);
        }

    }
}
