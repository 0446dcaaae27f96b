/*
 * Abstract view that draws a circular strip of items and leaves drawing each one to subclasses
 * through drawItem. Its state is selectedPosition plus a pixel offset. moveBy keeps the offset
 * within half an item of zero by moving the selection whenever an item crosses the centre. Drags
 * call moveBy directly, while flings, taps and bare releases go through animateTo, which ends in a
 * snap to offset 0 and only then tells the listener.
 */
package com.rallevel.flashlight.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal, circular picker. The selected item sits in the centre; a drag or fling moves the
 * items and the picker snaps to the nearest one, a tap on a side item (when canTap) scrolls it to
 * the centre. OnSelectedListener hears of a position once the scroll has settled.
 */
public abstract class ScrollPicker<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPicker view, int position);
    }

    /**
     * Sets the item width to a fifth of the view; onDraw draws one extra item past each edge.
     */
    private static final int VISIBLE_COUNT = 5;

    private List<T> data = new ArrayList<>();
    /**
     * Index into data, kept in range by wrap, except when set while data is empty.
     */
    private int selectedPosition;
    /** Horizontal displacement of the items from their rest place, in px. */
    private float offset;
    private boolean canTap = true;
    private OnSelectedListener listener;
    /**
     * At most one runs at a time: every animateTo and every touch-down cancels the previous one.
     */
    private ValueAnimator animator;
    private GestureDetector detector;

    public ScrollPicker(Context context) {
        this(context, null);
    }

    public ScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Grabbing the view stops a running fling or snap so the finger takes over; the
                // cancelled flag keeps that animation from reporting.
                if (animator != null) {
                    animator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so negating it follows
                // the finger. A drag to the right raises offset and moves to earlier items.
                moveBy(-distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // About a third of a second of travel at the fling speed, then the snap.
                float items = Math.round(velocityX / 3f / getItemWidth());
                // With a 500 px view (100 px items) and a velocity of 1500 px/s, items is 5, so
                // five earlier items pass the centre.
                animateTo(offset + items * getItemWidth(), 400);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap at x 430 in a 500 px view: (430 − 250) / 100 = 1.8 rounds to 2, so the
                // offset drops by 200 and the item two to the right becomes selected. A tap on the
                // centre item, or any tap with canTap off, just re-snaps.
                int steps = Math.round((e.getX() - getWidth() / 2f) / getItemWidth());
                if (canTap && steps != 0) {
                    animateTo(offset - steps * getItemWidth(), 250);
                } else {
                    animateTo(0, 150);
                }
                return true;
            }
        });
    }

    /**
     * Draws one item whose centre is at (centerX, centerY) in a cell of itemSize px. scale is 1
     * for the centre cell and falls towards the sides.
     */
    protected abstract void drawItem(Canvas canvas, T item, float centerX, float centerY, float itemSize, float scale);

    /**
     * null becomes an empty list. The current selection survives if it is still in range,
     * otherwise it falls back to 0.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        if (data.isEmpty()) {
            // With no data the value is stored unwrapped; setData later resets it only if it lies
            // past the end.
            selectedPosition = position;
            return;
        }
        selectedPosition = wrap(position);
        offset = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setCanTap(boolean canTap) {
        this.canTap = canTap;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private float getItemWidth() {
        // The floor of 1 px avoids dividing by zero before layout, when the width is still 0.
        return Math.max(1f, getWidth() / (float) VISIBLE_COUNT);
    }

    private int wrap(int position) {
        int n = data.size();
        // Double modulo keeps negatives in range: with 5 items, -1 gives 4 and 7 gives 2; empty
        // data gives 0.
        return n == 0 ? 0 : ((position % n) + n) % n;
    }

    /** Moves the items by dx px, shifting the selection whenever another item passes the centre. */
    private void moveBy(float dx) {
        if (data.isEmpty()) {
            return;
        }
        offset += dx;
        float w = getItemWidth();
        // The loops handle jumps of several items in one call. With 100 px items, an offset of 260
        // ends at -40 after three passes, with the selection moved back 3.
        while (offset > w / 2) {
            offset -= w;
            selectedPosition = wrap(selectedPosition - 1);
        }
        while (offset < -w / 2) {
            offset += w;
            selectedPosition = wrap(selectedPosition + 1);
        }
        invalidate();
    }

    private void animateTo(final float target, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        final float start = offset;
        // The snap lands on a whole item: the selection moves with the offset, so the end point
        // is the centre of whatever item is nearest once the travel is done.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float moved = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Deltas are applied rather than an absolute offset, because moveBy already
                // subtracts whole item widths when the selection changes; setting offset directly
                // would undo those shifts.
                float now = (target - start) * (float) animation.getAnimatedValue();
                moveBy(now - moved);
                moved = now;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator still gets onAnimationEnd, so this flag stops it from
                // snapping or reporting after a touch-down or a newer animateTo has taken over.
                if (cancelled) {
                    return;
                }
                // A fling or tap can leave a remainder, which gets a second short snap. The
                // listener hears only once the offset is exactly 0.
                if (offset != 0) {
                    animateTo(0, 150);
                    return;
                }
                if (listener != null) {
                    listener.onSelected(ScrollPicker.this, selectedPosition);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so a fling or tap on this release has already started an
        // animation and this check skips. Only a plain slow drag is snapped here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (animator == null || !animator.isRunning())) {
            animateTo(0, 150);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops moveBy and the listener from running for a view no longer on
        // screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float w = getItemWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(w, getHeight());
        int half = VISIBLE_COUNT / 2 + 1;
        // half is 3, so seven items are drawn and those sliding in from the edges are already
        // visible.
        for (int i = -half; i <= half; i++) {
            float x = cx + i * w + offset;
            // With 100 px items the centre gets scale 1, a neighbour 1 − 0.5 × 100/300 ≈ 0.83, and
            // items three away 0.5.
            float distance = Math.min(1f, Math.abs(x - cx) / (w * half));
            drawItem(canvas, data.get(wrap(selectedPosition + i)), x, cy, size, 1f - 0.5f * distance);
        }
    }
}
