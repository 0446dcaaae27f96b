/*
 * Draws a round color swatch. A decoded bitmap is cut to a circle once per size change and kept.
 * Each draw paints that circle and then the current color over it, so translucent colors let the
 * bitmap show through. setPreviewColor only changes the paint and asks for a redraw.
 */
package com.rallevel.flashlight.widget.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallevel.flashlight.R;

class ColorPreviewView extends View {
    private final Bitmap seekBarBitmap;
    private final PorterDuffXfermode xfermode;
    private Paint bitmapPaint;
    private Paint colorPaint;
    private int viewWidth;
    private int viewHeight;
    private RectF previewRect;
    private Bitmap colorBitmap;

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        seekBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt_seekbar);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        colorPaint.setColor(Color.argb(255, 255, 0, 0));
        colorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds colorBitmap. The bitmap is drawn into a layer, then a filled circle is drawn over it
     * in DST_IN mode. This keeps the bitmap only where the circle covers it, weighted by the
     * circle's alpha, so the result is the bitmap clipped to a circle.
     */
    private void renderMask() {
        colorBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        Canvas colorCanvas = new Canvas(colorBitmap);
        int count = colorCanvas.saveLayerAlpha(previewRect, 0xff, Canvas.ALL_SAVE_FLAG);
        colorCanvas.drawBitmap(seekBarBitmap, 0, 0, bitmapPaint);

        Bitmap colorMaskBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(colorMaskBitmap);

        maskCanvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f, colorPaint);
        // colorPaint still holds the last color set, so that color's alpha sets how strongly the
        // bitmap is kept.
        colorPaint.setXfermode(xfermode);
        colorCanvas.drawBitmap(colorMaskBitmap, 0, 0, colorPaint);
        colorCanvas.restoreToCount(count);
        // Cleared so that the circle onDraw paints with this same paint draws normally, not as a
        // mask.
        colorPaint.setXfermode(null);
    }

    public void setPreviewColor(int color) {
        colorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // colorBitmap exists only after onSizeChanged has run renderMask.
        canvas.drawBitmap(colorBitmap, 0, 0, bitmapPaint);
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f, colorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes straight from the specs, whatever their mode; onSizeChanged then builds
        // the rect and mask from these fields.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        previewRect = new RectF(0, 0, viewWidth, viewHeight);
        renderMask();
    }
}
