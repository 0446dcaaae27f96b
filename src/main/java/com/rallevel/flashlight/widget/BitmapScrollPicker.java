/*
 * Draws one Bitmap per cell of the ScrollPicker; the scale the picker passes in sets both the size
 * and the opacity of each bitmap.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ScrollPicker of bitmaps: each bitmap is fitted into its cell, the centre one drawn larger and
 * opaque, the side ones smaller and faded.
 */
public class BitmapScrollPicker extends ScrollPicker<Bitmap> {

    /**
     * FILTER_BITMAP_FLAG smooths scaled bitmaps; paint and dst are reused, so nothing is allocated
     * on each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    public BitmapScrollPicker(Context context) {
        this(context, null);
    }

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, Bitmap item, float centerX, float centerY, float itemSize, float scale) {
        if (item == null) {
            return;
        }
        // The bitmap's longer side fills a square of 80% of the cell times scale: a 200x100 bitmap
        // in a 100 px cell at scale 1 gets fit 0.4 and is drawn at 80x40.
        float box = itemSize * 0.8f * scale;
        float fit = box / Math.max(item.getWidth(), item.getHeight());
        float hw = item.getWidth() * fit / 2;
        float hh = item.getHeight() * fit / 2;
        dst.set(centerX - hw, centerY - hh, centerX + hw, centerY + hh);
        // Opacity follows scale: a scale of 0.5 gives alpha 127.
        paint.setAlpha((int) (255 * scale));
        // A null source rectangle draws the whole bitmap, scaled into dst.
        canvas.drawBitmap(item, null, dst, paint);
    }
}
