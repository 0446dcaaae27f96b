/*
 * Swipe paging that can be turned off at run time, starting off. While off, touches pass through
 * to the pages, and the pager swallows any touch it still receives, so no swipe happens.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    // 设置ViewPager是否可以滚动
    private boolean scrollable = false;

    public ScrollableViewPager(Context context) {
        this(context,null);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch to the child views, so buttons inside a page still
        // work while paging is off.
        if(scrollable){
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true while off so the event counts as handled and the pager never drags to
        // another page.
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScroll(boolean flag) {
        scrollable = flag;
    }
}
