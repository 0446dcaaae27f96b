/*
 * Drives one or more MagicIndicators as if a pager were scrolling, without any ViewPager. A target
 * index is animated as a float position, and each frame is split into a whole index and a
 * fractional offset before it is sent to every registered indicator. setCurrentItem and the two
 * listeners share the animator and currentIndex. The end listener reports idle and clears the
 * animator, so a non-null animator means a scroll is under way.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import model.PositionData;

/**
 * 多个MagicIndicator滚动同步
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IndicatorScroller {
    private List<MagicIndicator> indicators = new ArrayList<MagicIndicator>();
    /**
     * Animation length in milliseconds, passed as is to ValueAnimator.setDuration.
     */
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Starts at 0, so a request for index 0 before any other call is ignored by the early return.
     */
    private int currentIndex;
    private ValueAnimator animator;

    public IndicatorScroller() {
    }

    public IndicatorScroller(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    public void addIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    public void selectItem(int index) {
        setCurrentItem(index, true);
    }

    public void setCurrentItem(int index, boolean smooth) {
        if (currentIndex == index) {
            return;
        }
        if (smooth) {
            // Settling is reported only when no animation is running, so retargeting in the middle
            // of a scroll does not send a second settling state.
            if (animator == null || !animator.isRunning()) {
                dispatchScrollState(ScrollState.STATE_SETTLING);
            }
            dispatchSelected(index);

            // When a scroll is interrupted, the new animation starts from the float position
            // reached so far, e.g. 1.4 on the way from 1 to 3, instead of jumping back to the old
            // index.
            float start = currentIndex;
            if (animator != null) {
                start = (float) animator.getAnimatedValue();
                animator.cancel();
                animator = null;
            }
            animator = new ValueAnimator();
            animator.setFloatValues(start, index);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            dispatchSelected(index);
            // An animation still in flight is first reported as settled at the previous index,
            // before the jump is reported as idle at the new one.
            if (animator != null && animator.isRunning()) {
                dispatchScrolled(currentIndex, 0, 0);
            }
            dispatchScrollState(ScrollState.STATE_IDLE);
            dispatchScrolled(index, 0, 0);
        }
        // Recorded only after dispatching, so both branches above still see the previous index.
        currentIndex = index;
    }

    private void dispatchScrollState(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchPageScrollState(state);
        }
    }

    private void dispatchScrolled(int index, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchPageScrolled(index, positionOffset, positionOffsetPixels);
        }
    }

    private void dispatchSelected(int index) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchPageSelected(index);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        // Null restores the default accelerate-decelerate curve.
        this.interpolator = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
    }

    /**
     * 位置越界时，根据首项或末项的数据按宽度推算出虚拟的PositionData
     */
    public static PositionData getPositionData(List<PositionData> list, int position) {
        PositionData result;
        // An in-range position returns the stored entry itself. Outside the range, a box is built
        // by shifting the first or last entry sideways by whole widths, keeping its top and
        // bottom. For a 3-item list, position 4 gives offset 4 - 3 + 1 = 2 from index 2, so left =
        // last.left + 2 * last.width(); position -1 gives offset -1 from index 0. Out-of-range
        // positions need a non-empty list.
        if (position >= 0 && position <= list.size() - 1) {
            result = list.get(position);
        } else {
            result = new PositionData();
            int offset = position < 0 ? position : position - list.size() + 1;
            int referenceIndex = position < 0 ? 0 : list.size() - 1;
            PositionData reference = list.get(referenceIndex);
            result.left = reference.left + offset * reference.width();
            result.top = reference.top;
            result.right = reference.right + offset * reference.width();
            result.bottom = reference.bottom;
            result.contentLeft = reference.contentLeft + offset * reference.width();
            result.contentTop = reference.contentTop;
            result.contentRight = reference.contentRight + offset * reference.width();
            result.contentBottom = reference.contentBottom;
        }
        return result;
    }

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            dispatchScrollState(ScrollState.STATE_IDLE);
            animator = null;
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Splits the float into index and offset, so 2.3 gives index 2 and offset 0.3. The
            // cast truncates toward zero, so -0.3 first gives index 0 and offset -0.3, which is
            // corrected to index -1 and offset 0.7, keeping the offset within 0..1.
            float value = (float) animation.getAnimatedValue();
            int index = (int) value;
            float positionOffset = value - index;
            if (value < 0) {
                index -= 1;
                positionOffset += 1;
            }
            dispatchScrolled(index, positionOffset, 0);
        }
    };
}
