/*
 * Scroll state values 0, 1 and 2, matching ViewPager's idle, dragging and settling.
 */
package com.rallevel.flashlight.lifeServices.view.magicindicator;

/**
 * 滚动状态常量
 */
public interface ScrollState {
    int STATE_IDLE = 0;

    int STATE_DRAGGING = 1;

    int STATE_SETTLING = 2;
}
