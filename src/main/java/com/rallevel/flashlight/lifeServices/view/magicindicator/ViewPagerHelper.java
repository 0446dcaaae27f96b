/*
 * Connects a ViewPager to a MagicIndicator by forwarding each page-change callback unchanged, so
 * the indicator sees the pager's own positions, offsets and states.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * 将 ViewPager 的滚动事件分发给 MagicIndicator
 */

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {

        // Each call adds a new listener and nothing here removes it, so binding twice delivers
        // every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.dispatchPageScrollState(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.dispatchPageSelected(position);
            }
        });
    }
}
