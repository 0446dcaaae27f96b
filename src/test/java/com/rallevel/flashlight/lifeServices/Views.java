/*
 * Shared helpers for the converter tests: one reads a TextView's text by id from a view tree or
 * from an activity's decor view, and another measures and lays out a view at an exact size so that
 * a RecyclerView creates its row views.
 */
package com.rallevel.flashlight.lifeServices;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Test support: the text a screen shows, and a list laid out at a fixed size so that its rows exist.
 */
final class Views {

    /**
     * Throws a ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
