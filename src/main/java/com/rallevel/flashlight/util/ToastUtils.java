/*
 * Shows one short toast at a time; the static field keeps the last toast so the next call can
 * cancel it.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    /** A short toast; a new one replaces the one still showing. */
    public static void show(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the stored toast does not keep an activity alive.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
