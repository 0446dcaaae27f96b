/*
 * Extends GridLayoutManager with a switch for vertical scrolling. canScrollVertically reports
 * false while the flag is cleared; otherwise it defers to the parent, which allows it only for a
 * vertical orientation.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends GridLayoutManager{
    private boolean verticalScrollEnabled = true;
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The flag is read each time canScrollVertically is asked, so a change applies to later scroll
     * gestures.
     */
    public void setVerticalScrollEnabled(boolean enable){
        verticalScrollEnabled = enable;
    }

    @Override
    public boolean canScrollVertically() {
        return  verticalScrollEnabled && super.canScrollVertically();
    }
}
