/*
 * Draws a 140-degree arc gauge starting at 200 degrees. The part proportional to percent is drawn
 * in one color and the remainder in another. setPercent caps the value at 1 and triggers a redraw.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimeProgressView extends View {
    private float percent = 0.5f;
    protected float strokeWidth;
    protected RectF arcBounds;
    protected Paint paint;

    public TimeProgressView(Context context) {
        this(context, null);
    }
    public TimeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }
    public TimeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
    private void initPaint(Context context) {
        arcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A 3 dp stroke converted to pixels; the arc bounds are inset by this amount so the round
        // stroke stays inside the view.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is used for both sides of the square, so the arc takes the view's width as its
        // diameter.
        arcBounds.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);
        // For example, percent 0.5 gives a filled 70-degree arc from 200 to 270 degrees and a
        // 70-degree remainder ending at 340.
        float sweepAngle = 140f * percent;
        paint.setColor(0xff32da87);
        canvas.drawArc(arcBounds, 200, sweepAngle, false, paint);
        paint.setColor(0xff292936);
        canvas.drawArc(arcBounds, 200 + sweepAngle, 140 - sweepAngle, false, paint);
    }

    public void setPercent(float percent) {
        // Values of 1 or more become 1; any other value is stored as given.
        if (percent >= 1) {
            this.percent = 1.0f;
        } else {
            this.percent = percent;
        }
        invalidate();
    }

}
