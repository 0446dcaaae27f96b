/*
 * Receives each color the picker computes, as an ARGB int.
 */
package com.rallevel.flashlight.widget.colorpickerview;

public interface OnColorChangeListener {
    void onColorChanged(int color);
}
