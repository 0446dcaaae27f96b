/*
 * A grid layout manager whose vertical scrolling can be switched off at run time. It is on by
 * default and combined with the parent's own vertical check.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class MyGridLayoutManager extends  GridLayoutManager{

    private boolean scrollEnabled= true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled= flag;
    }

    /**
     * Returns false whenever the flag is off, so the RecyclerView will not scroll vertically.
     * Horizontal scrolling is not affected.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" manage horizontal scroll
        return scrollEnabled && super.canScrollVertically();
    }
}
