/*
 * Works as a scratch-off overlay. An off-screen ARGB bitmap holding a background image is shown,
 * and finger strokes are erased from it with a DST_OUT paint. onMeasure builds the bitmap and its
 * canvas. onTouchEvent extends a single Path and invalidates, and onDraw burns the whole path into
 * the bitmap before showing it. Each ACTION_UP starts a thread that counts the cleared pixels;
 * above 65 percent it sets revealed, after which nothing is drawn. Detaching recycles the bitmap
 * and marks it for rebuild.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rallevel.flashlight.R;

public class MaskVeiw extends View {
    private Path touchPath;
    private Bitmap maskBitmap;
    /**
     * Once set, the shown code never clears it, and onDraw then skips all drawing.
     */
    private boolean revealed;
    private Paint erasePaint = new Paint();
    private Canvas maskCanvas;
    private boolean needsBitmap = true;
    /**
     * Runs on a new thread for each ACTION_UP and reads maskBitmap directly from that thread.
     */
    private Runnable checkRevealRunnable = new Runnable() {
        private int[] pixels;

        @Override
        public void run() {
            final int w = getWidth(), h = getHeight();

            float erasePixels = 0, totalPixels = w * h;
            pixels = new int[w * h];
            maskBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int index = (j * w + i);
                    // Counts pixels whose packed ARGB value is exactly 0.
                    if (pixels[index] == 0) erasePixels++;
                }
            }

            if (erasePixels > 0 && totalPixels > 0) {
                // For a 400×300 view (120000 pixels), 80000 erased gives 66 and reveals; 78000
                // gives 65, which is truncated and not above 65, so nothing happens.
                // postInvalidate is used because this runs off the UI thread.
                int cleanPer = (int) (erasePixels * 100 / totalPixels);
                if (cleanPer > 65) {
                    revealed = true;
                    postInvalidate();
                }
            }
        }
    };

    public MaskVeiw(Context context) {
        this(context, null);
    }

    public MaskVeiw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        touchPath = new Path();
        initPaint();
    }

    private void initPaint() {
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT removes destination alpha wherever the stroke is opaque, which is what clears
        // the mask.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A stroke width of 25dp, converted to pixels for the current screen density.
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        // Makes the next onMeasure rebuild the recycled bitmap.
        needsBitmap = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!revealed) {
            // The path only grows, so every stroke is drawn again on each frame; erasing an area
            // that is already clear changes nothing. This needs the maskCanvas that onMeasure
            // builds.
            maskCanvas.drawPath(touchPath, erasePaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        // With a positive width, the bitmap is rebuilt only on the first measure after the view is
        // built or attached again, or when the measured size differs from the bitmap's size.
        if ((w <= 0 || !needsBitmap) && (maskBitmap == null || (w <= 0 || maskBitmap.getWidth() == w) && maskBitmap.getHeight() == h))
            return;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawRoundRect(new RectF(0, 0, w, h), 0, 0, erasePaint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background_round);
        // Scales the whole image to fill the w×h bitmap.
        maskCanvas.drawBitmap(bitmap, null, new RectF(0, 0, w, h), null);
        needsBitmap = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float dx = event.getX();
        float dy = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The path is never reset, so separate strokes add up.
                touchPath.moveTo(dx, dy);
                break;
            case MotionEvent.ACTION_MOVE:
                touchPath.lineTo(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                new Thread(checkRevealRunnable).start();

                break;
        }
        invalidate();
        // Returning true keeps MOVE and UP events arriving after DOWN.
        return true;
    }
}
