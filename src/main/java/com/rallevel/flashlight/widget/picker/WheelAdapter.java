/*
 * Gives a wheel its index bounds and the label for each position.
 */
package com.rallevel.flashlight.widget.picker;

public interface WheelAdapter {

    int getMinIndex();

    int getMaxIndex();

    String getItem(int pos);
}
