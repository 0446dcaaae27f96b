package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Replacement for the option picker library's select listener (Android-PickerView, not served on
 * Maven Central). Gets the three chosen indices.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
