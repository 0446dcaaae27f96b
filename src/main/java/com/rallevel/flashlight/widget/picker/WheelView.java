/*
 * Keeps its state as an item position plus a pixel offset, and every movement goes through turnBy,
 * which folds whole rows of offset into position and then lets settle wrap or clamp it. Drags call
 * turnBy directly, while flings run a Scroller whose progress computeScroll feeds to turnBy frame
 * by frame. When the finger lifts with no fling, or the fling ends, offset is zeroed so the wheel
 * rests on an item. setAdapter resets the position to the first item, so set the adapter before
 * calling setCurrentItem.
 */
package com.rallevel.flashlight.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical wheel over the adapter's items getMinIndex()..getMaxIndex(): five rows, the middle
 * one is the current item. A drag turns it, a fling keeps it turning, and it comes to rest on an
 * item. When cyclic, the last item is followed by the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private boolean cyclic;
    private int textColor = Color.BLACK;
    private int itemTextColor = Color.GRAY;
    /** Position of the current item, 0 = the adapter's min. */
    private int position;
    /** How far the rows are turned past the current item, in px (positive = up). */
    private float offset;
    /**
     * Scroller y already applied; computeScroll passes only the change since the last frame.
     */
    private int lastFlingY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestures;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises offset and moves to
                // later items.
                turnBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                // The fling starts at 0, hence the lastFlingY reset, with the velocity negated to
                // match onScroll's direction, and is bounded at 100 rows either way.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -itemHeight() * 100, itemHeight() * 100);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        position = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Colour of the middle (current) item. */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Colour of the other items. */
    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    /** item is a value between the adapter's min and max. */
    public void setCurrentItem(int item) {
        // Needs an adapter set first. An out-of-range value is clamped or wrapped by settle.
        position = item - adapter.getMinIndex();
        offset = 0;
        settle();
        invalidate();
    }

    /** The current value, between the adapter's min and max. */
    public int getCurrentItem() {
        return adapter.getMinIndex() + position;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getMaxIndex() - adapter.getMinIndex() + 1;
    }

    private int itemHeight() {
        // Whole-pixel rows: a 300 px view gives 60 px each. Before layout, twice the text size is
        // used instead.
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : (int) (paint.getTextSize() * 2);
    }

    private void turnBy(float dy) {
        offset += dy;
        // With 60 px rows, an offset of 70 becomes position + 1 and offset 10, while 25 rounds to
        // 0 steps and stays as offset.
        int steps = Math.round(offset / itemHeight());
        position += steps;
        offset -= steps * itemHeight();
        settle();
        invalidate();
    }

    /** Wraps the position when cyclic, else stops it at the ends. */
    private void settle() {
        int count = count();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            position = ((position % count) + count) % count;
        } else if (position < 0 || position >= count) {
            // At an end the leftover offset is dropped, so the wheel cannot be dragged past the
            // first or last item.
            position = Math.max(0, Math.min(count - 1, position));
            offset = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detector runs, so a fling started by this release keeps its offset;
        // only a release with no fling snaps at once.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            offset = 0;
            invalidate();
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            turnBy(y - lastFlingY);
            lastFlingY = y;
            if (scroller.isFinished()) {
                offset = 0;
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.getTextSize() * 2) * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the midpoint of ascent and descent puts the text's vertical centre, not its
        // baseline, at the view's centre.
        float centerY = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        // Seven rows, one beyond each edge, so rows sliding in are drawn; the middle row (i == 0)
        // gets textColor.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int p = position + i;
            if (cyclic) {
                p = ((p % count) + count) % count;
            } else if (p < 0 || p >= count) {
                continue;
            }
            paint.setColor(i == 0 ? textColor : itemTextColor);
            canvas.drawText(adapter.getItem(adapter.getMinIndex() + p), getWidth() / 2f, centerY + i * itemHeight() - offset, paint);
        }
    }
}
