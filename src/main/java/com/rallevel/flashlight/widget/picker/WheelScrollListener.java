/*
 * Called with the WheelView when its value changes or its scrolling ends.
 */
package com.rallevel.flashlight.widget.picker;

public interface WheelScrollListener {
    void onScrollingFinished(WheelView wheel);

    void onChanged(WheelView wheel);
}
