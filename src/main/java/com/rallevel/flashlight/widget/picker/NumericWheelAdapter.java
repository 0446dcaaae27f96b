/*
 * Serves the whole numbers from min to max to a WheelView, which asks for items by value rather
 * than by a 0-based index.
 */
package com.rallevel.flashlight.widget.picker;

/**
 * The numbers min..max, shown with two digits.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getMinIndex() {
        return min;
    }

    @Override
    public int getMaxIndex() {
        return max;
    }

    @Override
    public String getItem(int pos) {
        // pos is the value itself: 7 gives 07, while 123 keeps all three digits.
        return String.format("%02d", pos);
    }
}
