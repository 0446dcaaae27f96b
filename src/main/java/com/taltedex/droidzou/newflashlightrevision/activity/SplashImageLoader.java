/*
 * Downloads the recommended app's image on the worker thread started by showRecomSplash and hands
 * the decoded Bitmap to SplashImageShower on the UI thread; any failure sends message 238, so the
 * splash leaves after a short delay.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import data.RecomApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SplashImageLoader implements Runnable {

    final RecomApp recomApp;
    final SplashActivityGDT activity;
    final ViewGroup container;

    SplashImageLoader(SplashActivityGDT activity, RecomApp recomApp, ViewGroup container) {
        this.activity = activity;
        this.recomApp = recomApp;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(recomApp.imgUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The 1-second connect and 3-second read timeouts bound how long the splash waits for
            // the image.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(true);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // Views may only change on the UI thread, so display is posted there.
            activity.runOnUiThread(new SplashImageShower(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            activity.mainHandler.sendEmptyMessage(238);
        }
    }
}
