/*
 * Implements a vertical on/off switch. Child 0 is the track background and child 1 is the thumb,
 * which rests at the bottom when off and is translated up by trackHeight - thumbHeight when on. A
 * tap anywhere toggles the switch. A drag that starts on the thumb moves it, and releasing past
 * one fifth of the track height flips the state. Each flip sets skin drawables on both children,
 * plays a sound and reports the new state to the ToggleListener. showOn and showOff set the state
 * without sound or callback; if called before the children are known, they store the request for
 * applyPendingState. Sizes come from onMeasure, so dragging depends on a completed measure pass.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.SoundEffects;

public class SwitchVerticalSlide extends PercentFrameLayout {
    /**
     * Time after touch down after which a drag starts previewing its outcome in the drawables.
     */
    private static final int SWITCH_DELAY_MS = 300;
    /**
     * Movement in pixels below which a gesture still counts as a tap.
     */
    private static final int TOUCH_SLOP = 15;
    private View backgroundView;
    private float downRawY;
    private float downX;
    private float downY;
    private long downTime;
    private Context context;
    private boolean longPressed;
    private boolean moved; // whether significant movement occurred since last down
    /**
     * thumbHeight - trackHeight is the on-position translation, a negative value. For example, a
     * 300 px track and a 100 px thumb give -200.
     */
    private float trackHeight;
    private float thumbWidth;
    private float thumbHeight;
    private View thumbView;
    private boolean isOff = true;
    /**
     * Set in onMeasure to trackHeight / 5, for example 60 px for a 300 px track.
     */
    private float switchThreshold; // determine switch distance
    private ToggleListener slideListener;

    // State requested before the children were available
    private boolean hasPendingState;
    private int pendingState; // 0=none,1=on,2=off

    public SwitchVerticalSlide(Context context) {
        this(context, null);
    }

    public SwitchVerticalSlide(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }
    public SwitchVerticalSlide(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    // Check whether the point is within the thumb's area of the track (vertical)
    private boolean isInTrack(float x, float y, boolean isOffState) {
        // The thumb's box spans x from 0 to thumbWidth and covers either the bottom or the top
        // thumbHeight pixels of the track. Down coordinates are tested against it so that only
        // drags begun on the thumb move it.
        float left = 0;
        float top;
        float right = thumbWidth;
        float bottom;
        if (isOffState) {  // thumb at the bottom of the track
            bottom = trackHeight;
            top = trackHeight - thumbHeight;
        } else {           // thumb at the top of the track
            bottom = thumbHeight;
            top = 0;
        }
        return y >= top && y <= bottom && x >= left && x <= right;
    }
    /**
     * Set to off state (thumb at bottom, background off). Defer until view measured.
     */
    public void showOff() {
        // Before onMeasure has found the children, the request is saved as pendingState 2 for
        // applyPendingState.
        if (backgroundView == null || thumbView == null) {
            hasPendingState = true;
            pendingState = 2;
            return;
        }
        ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_close", R.drawable.track_button_close));
        ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_off", R.drawable.track_off));
        // Translation 0 is the layout position, which is the off (bottom) position.
        thumbView.setTranslationY(0f); // thumb bottom
        isOff = true;
    }

    /**
     * Performs a showOn or showOff request made before the children were available, then clears
     * it; pendingState 1 runs showOn and 2 runs showOff.
     */
    public void applyPendingState() {
        if (hasPendingState) {
            if (pendingState == 1) {
                showOn();
                pendingState = 0;
            } else if (pendingState == 2) {
                showOff();
                pendingState = 0;
            }
            hasPendingState = false;
        }
    }

    /**
     * Set to on state (thumb at top, background on). Defer until view measured.
     */
    public void showOn() {
        if (backgroundView == null || thumbView == null) {
            hasPendingState = true;
            pendingState = 1;
            return;
        }
        ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_open", R.drawable.track_button_open));
        ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_on", R.drawable.track_on));
        // The on offset is only applied while the thumb is still at the off position, so a thumb
        // that has already been moved is left where it is.
        if (thumbView.getTranslationY() == 0f) {
            thumbView.setTranslationY(thumbHeight - trackHeight); // thumb top
        }
        isOff = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are looked up on every measure; sizes and the threshold are only recomputed
        // when both exist.
        backgroundView = this.getChildAt(0);
        thumbView = this.getChildAt(1);
        if (backgroundView != null && thumbView != null) {
            trackHeight = backgroundView.getMeasuredHeight();
            thumbWidth = thumbView.getMeasuredWidth();
            thumbHeight = thumbView.getMeasuredHeight();
            switchThreshold = trackHeight / 5;
            // Keep the thumb in the on position after re-measuring
            if (thumbView != null && thumbView.getTranslationY() < 0) {
                thumbView.setTranslationY(thumbHeight - trackHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float moveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Drag distance uses raw screen Y; the local X/Y are kept to test whether the
                // touch began on the thumb.
                downRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Off state, thumb at the bottom: only upward drags that began on the thumb move
                // it.
                if (isOff) {
                    // Thumb at the bottom, dragging up
                    moveY = event.getRawY() - downRawY; // positive when moving down
                    // A drag that did not start on the thumb can still set moved, which makes the
                    // release do nothing instead of toggling as a tap.
                    if (!isInTrack(downX, downY, true)) {
                        if (Math.abs(moveY) > TOUCH_SLOP) {
                            moved = true;
                        }
                        break;
                    }
                    // Downward or zero movement keeps the thumb at the bottom; moving down past
                    // the slop still counts as moved.
                    if (!(moveY < 0)) {
                        if (moveY > TOUCH_SLOP) {
                            moved = true;
                        }
                        thumbView.setTranslationY(0f);
                        break;
                    }
                    // Once 300 ms have passed since down, the drawables preview the outcome: on
                    // once the upward drag exceeds switchThreshold, off otherwise. longPressed
                    // records that the drawables were set here.
                    if (System.currentTimeMillis() - downTime > SWITCH_DELAY_MS) {
                        longPressed = true;
                        if (-moveY > switchThreshold) {
                            ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_open", R.drawable.track_button_open));
                            ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_on", R.drawable.track_on));
                        } else {
                            ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_close", R.drawable.track_button_close));
                            ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_off", R.drawable.track_off));
                        }
                    }
                    // Once moved, the thumb follows the finger, clamped at thumbHeight -
                    // trackHeight. With a -200 on offset, moveY -150 translates the thumb to -150,
                    // while -250 stops it at -200.
                    if (moved || moveY < -TOUCH_SLOP) {
                        moved = true;
                        if (moveY > thumbHeight - trackHeight) {
                            thumbView.setTranslationY(moveY);
                        } else {
                            // Clamp at the on position
                            thumbView.setTranslationY(thumbHeight - trackHeight);
                        }
                    }
                } else {
                    // Thumb at the top, dragging down
                    moveY = event.getRawY() - downRawY; // positive moving down
                    // On state, thumb at the top: this mirrors the off branch with the directions
                    // reversed.
                    if (!isInTrack(downX, downY, false)) {
                        if (Math.abs(moveY) > TOUCH_SLOP) {
                            moved = true;
                        }
                        break;
                    }
                    // Upward or zero movement holds the thumb at the top.
                    if (!(moveY > 0)) {
                        if (moveY < -TOUCH_SLOP) {
                            moved = true;
                        }
                        thumbView.setTranslationY(thumbHeight - trackHeight);
                        break;
                    }
                    // Same preview as in the off branch: off once the downward drag passes
                    // switchThreshold, on otherwise.
                    if (System.currentTimeMillis() - downTime > SWITCH_DELAY_MS) {
                        longPressed = true;
                        if (moveY > switchThreshold) {
                            ((ImageView) this.thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_close", R.drawable.track_button_close));
                            ((ImageView) this.backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_off", R.drawable.track_off));
                        } else {
                            ((ImageView) this.thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_open", R.drawable.track_button_open));
                            ((ImageView) this.backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_on", R.drawable.track_on));
                        }
                    }
                    if (moved || moveY > TOUCH_SLOP) {
                        moved = true;
                        // The thumb starts at the on offset and moves down by moveY, stopping at
                        // 0. For example, -200 + 150 = -50, while -200 + 250 is clamped to 0.
                        float offset = thumbHeight - trackHeight + moveY;
                        if (offset < 0) {
                            thumbView.setTranslationY(offset);
                        } else {
                            // Clamp at the off position
                            thumbView.setTranslationY(0f);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture with no movement past the slop toggles the state wherever it landed,
                // using the same drawables, sound and listener call as a drag.
                if (!moved) {
                    if (isOff) {
                        SoundEffects.playSound(context, 1);
                        ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_open", R.drawable.track_button_open));
                        ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_on", R.drawable.track_on));
                        // Child 1 is the thumb; it is moved to the on offset.
                        this.getChildAt(1).setTranslationY(thumbHeight - trackHeight);
                        isOff = false;
                        // slideListener must have been set through setSlideListener before a
                        // release gets here.
                        slideListener.onChanged(true);
                    } else {
                        SoundEffects.playSound(context, 1);
                        ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_close", R.drawable.track_button_close));
                        ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_off", R.drawable.track_off));
                        thumbView.setTranslationY(0f);
                        isOff = true;
                        slideListener.onChanged(false);
                    }
                } else {
                    float offset;
                    if (isOff) {
                        if (!isInTrack(downX, downY, true)) {
                            break;
                        }
                        // Upward distance since down. With a 60 px threshold, 80 px switches the
                        // thumb on and 40 px snaps it back to the bottom.
                        offset = downRawY - event.getRawY();
                        if (offset > switchThreshold) {
                            thumbView.setTranslationY(thumbHeight - trackHeight);
                            // When longPressed is set, the move handler already updated the
                            // drawables during the drag, so they are only set here when it is not.
                            if (!longPressed) {
                                ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_open", R.drawable.track_button_open));
                                ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_on", R.drawable.track_on));
                            }
                            SoundEffects.playSound(context, 1);
                            slideListener.onChanged(true);
                            isOff = false;
                        } else {
                            thumbView.setTranslationY(0);
                        }
                    } else {
                        if (!isInTrack(downX, downY, false)) {
                            break;
                        }
                        // Downward distance since down, compared with the same threshold.
                        offset = event.getRawY() - downRawY;
                        if (offset > switchThreshold) {
                            thumbView.setTranslationY(0);
                            if (!longPressed) {
                                ((ImageView) thumbView).setBackground(SkinManager.getInstance().getDrawable("track_button_close", R.drawable.track_button_close));
                                ((ImageView) backgroundView).setBackground(SkinManager.getInstance().getDrawable("track_off", R.drawable.track_off));
                            }
                            SoundEffects.playSound(context, 1);
                            slideListener.onChanged(false);
                            isOff = true;
                        } else {
                            thumbView.setTranslationY(thumbHeight - trackHeight);
                        }
                    }
                }
                break;
            default:
                break;

        }
        // Every event is consumed so this view receives the whole gesture.
        return true;
    }

    /**
     * Needs to be set before any touch is released, because release handling calls it without a
     * check.
     */
    public void setSlideListener(ToggleListener slideListener) {
        this.slideListener = slideListener;
    }
}
