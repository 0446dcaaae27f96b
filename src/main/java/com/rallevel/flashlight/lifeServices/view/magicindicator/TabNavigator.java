/*
 * Builds one equal-width tab per title and keeps the tabs in step with a ViewPager through a
 * ScrollPositionTracker. Pager events arriving through the PagerNavigator methods are forwarded to
 * the tracker, and the tracker's callbacks set the selected state of the tab views. Child i is the
 * tab of page i, because the tabs are the only children and are added in title order.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import navigation.PagerNavigator;

/**
 * A row of tab titles, one per page; the tab of the current page is marked and a tap on a tab
 * opens its page.
 */
public class TabNavigator extends LinearLayout implements PagerNavigator, ScrollPositionTracker.PositionCallback {

    /**
     * Its total count is the number of titles, which has to match the number of pages.
     */
    private final ScrollPositionTracker tracker = new ScrollPositionTracker();
    private final ViewPager viewPager;

    public TabNavigator(Context context, ViewPager viewPager, CharSequence[] titles) {
        super(context);
        this.viewPager = viewPager;
        tracker.setCallback(this);
        tracker.setTotalCount(titles.length);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // A colour state list, so the tab colour follows the selected state that the callbacks
            // set.
            tab.setTextColor(getResources().getColorStateList(R.color.life_tab_text));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only changes the page; the tab's marking changes when the tracker
                    // reports the new page.
                    TabNavigator.this.viewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void onAttach() {
        // Marks the tab of the page already showing, since no page event may arrive before the
        // first swipe.
        tracker.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tracker.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tracker.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tracker.setScrollState(state);
    }

    // The tracker reports the selected page with onLeave and every other page with onEnter.
    @Override
    public void onLeave(int index, int totalCount) {
        getChildAt(index).setSelected(true);
    }

    @Override
    public void onEnter(int index, int totalCount) {
        getChildAt(index).setSelected(false);
    }

    /**
     * Partial scroll progress is not drawn; tabs change only at whole-page events.
     */
    @Override
    public void onEnterPercent(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeavePercent(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
