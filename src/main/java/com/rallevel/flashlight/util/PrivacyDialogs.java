/*
 * Shows the consent dialog from browse mode; agreeing stores the consent and runs App.onCreate
 * again.
 */
package com.rallevel.flashlight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rallevel.flashlight.R;

import settings.AppSettings;

/**
 * Asked in browse mode before a feature that needs the privacy consent. Agree leaves browse mode
 * for good and starts what the consent allows.
 */
public class PrivacyDialogs {

    public static void showPrivacyDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_required)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings settings = new AppSettings(context);
                        settings.setBrowseMode(false);
                        settings.setFirstRun(false);
                        // Calls onCreate directly; App keeps its existing thread pool, and
                        // SkinManager.init keeps an already loaded skin.
                        App.getInstance().onCreate();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, null)
                .show();
    }
}
