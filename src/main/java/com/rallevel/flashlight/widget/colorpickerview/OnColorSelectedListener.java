/*
 * Callback that receives one chosen color as an ARGB int.
 */
package com.rallevel.flashlight.widget.colorpickerview;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
