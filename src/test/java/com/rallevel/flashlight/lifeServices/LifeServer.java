package com.rallevel.flashlight.lifeServices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import localserver.LocalServer;

/**
 * Test support: starts the local server on a free port, points the server setting at it, and
 * runs the main looper until a request's answer has been shown.
 */
class LifeServer {

    interface Condition {
        boolean met();
    }

    static LocalServer start() throws IOException {
        LocalServer server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the latest loading dialog has closed, that is, the screen's requests are answered. */
    static void awaitRequests() throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean met() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            }
        });
    }
}
