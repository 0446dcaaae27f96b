/*
 * Turns pager scroll callbacks into per-index events for totalCount items: onEnter/onLeave toggles
 * tracked in enteredFlags, and continuous enter and leave percentages sent through
 * PositionCallback. onPageSelected moves the selected and previous index. onPageScrolled then
 * spreads the fractional offset over the two indices around the scroll position and pushes the
 * other indices to a full leave. Which percent calls fire depends on followTouch, the scroll state
 * set through setScrollState, and the selected and previous index. setTotalCount must come first,
 * because every loop runs only up to totalCount and it resets the stored state.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class ScrollPositionTracker {
    private int currentPosition;
    private int lastPosition;
    private int totalCount;
    private int scrollState;
    private boolean followTouch;
    private PositionCallback callback;
    /**
     * Holds position + offset from the previous onPageScrolled call; comparing the new value with
     * it gives the scroll direction.
     */
    private float lastOffset;
    private SparseBooleanArray enteredFlags = new SparseBooleanArray();
    /**
     * Last leave fraction sent for each index, where enter calls store 1 minus the enter fraction.
     * Missing entries read as 0, and 1 means fully left.
     */
    private SparseArray<Float> percents = new SparseArray<Float>();

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float currOffsetPosition = position + positionOffset;
        // Equal positions count as left to right.
        boolean leftToRight = lastOffset <= currOffsetPosition;

        if (scrollState != ScrollState.STATE_IDLE) {
            if (currOffsetPosition == lastOffset) {
                // 位置未变化时忽略
                return;
            }

            // Moving right at position 1 with offset 0.3, index 1 leaves by 0.3 and index 2 enters
            // by 0.3. Moving left at the same point uses 1 - 0.3 = 0.7, so index 2 leaves by 0.7
            // and index 1 enters by 0.7.
            int leftPosition = position;
            int rightPosition = position + 1;
            boolean scrollWithUnendedPercent = false;
            if (positionOffset == 0 && leftToRight) {
                // 偏移为0且向右滚动时，以前一页和当前页为一对
                leftPosition = position - 1;
                rightPosition = position;
                scrollWithUnendedPercent = true;
            }

            for (int i = 0; i < totalCount; i++) { // 其余位置全部置为完全离开
                // Indices already stored as fully left are skipped, so this loop only sends calls
                // where the stored fraction still differs.
                if (i != leftPosition && i != rightPosition && percents.get(i, 0f) != 1f) {
                    notifyLeavePercent(i, 1f, leftToRight, true);
                }
            }

            // An offset of exactly 0 while moving right means the scroll has just landed on
            // position, so the pair is completed at full percentages instead of stopping at the
            // last fraction seen.
            if (scrollWithUnendedPercent) {
                notifyLeavePercent(leftPosition, 1f, leftToRight, false);
                notifyEnterPercent(rightPosition, 1f, leftToRight, false);
            } else {
                if (leftToRight) {
                    notifyLeavePercent(leftPosition, positionOffset, leftToRight, false);
                    notifyEnterPercent(rightPosition, positionOffset, leftToRight, false);
                } else {
                    float reversePositionOffset = 1 - positionOffset;
                    notifyLeavePercent(rightPosition, reversePositionOffset, leftToRight, false);
                    notifyEnterPercent(leftPosition, reversePositionOffset, leftToRight, false);
                }
            }
        } else {
            // IDLE状态发生滚动，除当前position以外，其他的position全部修复为完全leave
            for (int i = 0; i < totalCount; i++) {
                if (i != currentPosition) {
                    if (!enteredFlags.get(i)) {
                        notifyEnter(i);
                    }
                    float percent = percents.get(i, 0.0f);
                    if (percent != 1f) {
                        notifyLeavePercent(i, 1f, false, true);
                    }
                }
            }
            notifyEnterPercent(currentPosition, 1f, false, true); // 修复百分比
            notifyLeave(currentPosition); // 修复enter/leave
        }

        // Updated in both branches, so the next call compares against this one.
        lastOffset = currOffsetPosition;
    }

    public void onPageSelected(int position) {
        // lastPosition must be saved before currentPosition changes, because notifyLeavePercent
        // uses it to let the previously selected index keep animating out.
        lastPosition = currentPosition;
        currentPosition = position;

        // The selected index gets onLeave and its flag is cleared; every other index without the
        // flag gets onEnter once.
        notifyLeave(position);
        for (int i = 0; i < totalCount; i++) {
            if (i != currentPosition && !enteredFlags.get(i)) {
                notifyEnter(i);
            }
        }
    }

    private void notifyEnter(int position) {
        if (callback != null) {
            callback.onEnter(position, totalCount);
        }
        enteredFlags.put(position, true);
    }

    private void notifyLeave(int position) {
        if (callback != null) {
            callback.onLeave(position, totalCount);
        }
        enteredFlags.put(position, false);
    }

    private void notifyEnterPercent(int index, float enterPercent, boolean leftToRight, boolean force) {
        // Forced calls and the selected index always pass; other indices pass only while dragging
        // or with followTouch on.
        if (followTouch || index == currentPosition || scrollState == ScrollState.STATE_DRAGGING || force) {
            if (callback != null) {
                callback.onEnterPercent(index, totalCount, enterPercent, leftToRight);
            }
            percents.put(index, 1f - enterPercent);
        }
    }

    private void notifyLeavePercent(int index, float leavePercent, boolean leftToRight, boolean force) {
        boolean fullLeave = percents.get(index, 0f) == 1f;
        boolean shouldCall = followTouch || index == lastPosition
                || scrollState == ScrollState.STATE_DRAGGING || force;
        // Neighbours of the selected index also pass, but only until they are recorded as fully
        // left, so a settling scroll stops updating them after that.
        shouldCall = shouldCall || ((index == currentPosition + 1 || index == currentPosition - 1) && !fullLeave);
        if (shouldCall) {
            if (callback != null) {
                callback.onLeavePercent(index, totalCount, leavePercent, leftToRight);
            }
            percents.put(index, leavePercent);
        }
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    public interface PositionCallback {
        void onEnter(int index, int totalCount);

        void onLeave(int index, int totalCount);

        void onEnterPercent(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeavePercent(int index, int totalCount, float leavePercent, boolean leftToRight);
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Clearing both maps means every index starts unflagged, with a stored fraction of 0 for
        // the new count.
        enteredFlags.clear();
        percents.clear();
    }
}
