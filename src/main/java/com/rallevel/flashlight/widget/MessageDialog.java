/*
 * Builder passes its context straight to AlertDialog.Builder, so dialogs are configured with the
 * standard AlertDialog builder calls.
 */
package com.rallevel.flashlight.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Two-button message dialog. A button press runs its listener and closes the dialog.
 */
public class MessageDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
