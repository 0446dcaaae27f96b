/*
 * Plays a loaded sound and stamps a bitmap at each touch-down point, keeping the four most recent
 * points. onDraw draws the bitmap centred on each stored point. The view keeps the screen on while
 * it is shown.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.rallevel.flashlight.R;

import java.util.ArrayList;

public class TapEffectView extends View {
    private SoundPool soundPool;
    private SparseIntArray soundIds;
    private Bitmap tapBitmap;
    private int tapCount;
    private ArrayList<Float> tapXs;
    private ArrayList<Float> tapYs;

    private static final int MAX_TAPS=4;

    public TapEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        soundIds = new SparseIntArray();
        tapCount = 0;
        setKeepScreenOn(true);
        setFocusable(true);
        setLongClickable(true);
        // Up to five sounds can play at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        // Registered under key 1, which playTapSound looks up.
        soundIds.put(1, soundPool.load(context, R.raw.cfokwowbfv, 1));
        tapBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.broken10);

        tapXs = new ArrayList<>();
        tapYs = new ArrayList<>();
    }

    public void playTapSound() {
        // Full volume on both channels, no loop, normal playback rate.
        soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < tapXs.size(); i++) {
            // Offset by half the bitmap size so the bitmap is centred on the touch point.
            canvas.drawBitmap(tapBitmap, tapXs.get(i) - tapBitmap.getWidth() / 2, tapYs.get(i) - tapBitmap.getHeight() / 2, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            playTapSound();

            tapXs.add(event.getX());
            tapYs.add(event.getY());

            // The new point is added first, so when four were already stored the oldest is
            // dropped, keeping the list at four; tapCount follows the list size.
            if (tapCount == MAX_TAPS) {
                tapXs.remove(0);
                tapYs.remove(0);
                tapCount--;
            }

            tapCount++;

            invalidate();
        }
        // The view is long-clickable, so the parent handler consumes the event and the rest of the
        // gesture is still delivered here.
        return super.onTouchEvent(event);
    }
}
