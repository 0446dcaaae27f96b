/*
 * Hosts one PagerNavigator as its full-size child and forwards the three pager callbacks to it;
 * with no navigator set, the calls are dropped. ViewPagerHelper and IndicatorScroller both feed
 * these dispatch methods.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigation.PagerNavigator;

/**
 * FrameLayout，承载了一个PagerNavigator
 */
public class MagicIndicator extends FrameLayout {
    private PagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对应ViewPager.onPageScrollStateChanged
     */
    public void dispatchPageScrollState(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    /**
     * 对应ViewPager.onPageScrolled
     */
    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * 对应ViewPager.onPageSelected
     */
    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public PagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(PagerNavigator pagerNavigator) {
        // Setting the same instance again is a no-op, so it is not detached and re-attached.
        if (navigator == pagerNavigator) {
            return;
        }
        if (navigator != null) {
            navigator.onDetach();
        }
        navigator = pagerNavigator;
        // Old children are removed even when the new navigator is null or not a View. A non-View
        // navigator still receives dispatches but is never added or attached.
        removeAllViews();
        if (navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) navigator, lp);
            navigator.onAttach();
        }
    }
}
