/*
 * Forwards view-pager scroll callbacks to one PagerNavigator and shows that navigator, when it is
 * a View, as the only child filling this layout. Each forwarding method does nothing while no
 * navigator is set.
 */
package com.taltedex.droidzou.newflashlightrevision.lifeServices.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigation.PagerNavigator;

public class MagicIndicator extends FrameLayout {

    private PagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public PagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(PagerNavigator navigator) {
        // Setting the same instance again returns early, so it is not detached, removed and
        // re-added.
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetach();
        }
        mNavigator = navigator;
        // Children are cleared even when the new navigator is null or not a View, so the old
        // navigator's view never stays on screen.
        removeAllViews();
        if (mNavigator instanceof View) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) mNavigator, lp);
            // onAttach is called only for View navigators, after they have been added.
            mNavigator.onAttach();
        }
    }
}
