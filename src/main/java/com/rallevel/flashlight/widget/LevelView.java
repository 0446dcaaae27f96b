/*
 * Draws one bitmap decoded from R.mipmap.center_globule, centred on the first draw and afterwards
 * at the top-left corner given by globuleX and globuleY. Only setGlobuleY calls invalidate, so
 * setting X and then Y gives one redraw that uses both. The bitmap is decoded in the constructor,
 * recycled on detach and decoded again on the next attach.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.rallevel.flashlight.R;

public class LevelView extends View {
    private float globuleX;
    private float globuleY;
    /**
     * Size of the loaded bitmap, used to centre it on the first draw.
     */
    public float bitmapWidth;
    public float bitmapHeight;
    public Bitmap globuleBitmap;
    /**
     * True until the first onDraw, which centres the bitmap instead of using globuleX and
     * globuleY.
     */
    private boolean firstDraw = true;

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap();
    }

    private void loadBitmap() {
        globuleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.center_globule);
        bitmapWidth = globuleBitmap.getWidth();
        bitmapHeight = globuleBitmap.getHeight();
    }

    /**
     * Returns the last value set, 0 until a setter runs, not the centred position used by the
     * first draw.
     */
    public float getGlobuleX() {
        return globuleX;
    }

    public float getGlobuleY() {
        return globuleY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (globuleBitmap == null) {
            loadBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the view is attached again, globuleBitmap is null while bitmapWidth and
        // bitmapHeight keep their values.
        globuleBitmap.recycle();
        globuleBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            // Centres the bitmap by offsetting half its size from the view centre. A 400×400 view
            // and a 60×60 bitmap put it at 170,170.
            canvas.drawBitmap(globuleBitmap, getMeasuredWidth() / 2f - bitmapWidth / 2f, getMeasuredHeight() / 2f - bitmapHeight / 2f, null);
            firstDraw = false;
        } else {
            // globuleX and globuleY place the bitmap's top-left corner, not its centre.
            canvas.drawBitmap(globuleBitmap, globuleX, globuleY, null);
        }
    }

    public void setGlobuleX(float globuleX) {
        this.globuleX = globuleX;
    }

    public void setGlobuleY(float globuleY) {
        this.globuleY = globuleY;
        invalidate();
    }
}
