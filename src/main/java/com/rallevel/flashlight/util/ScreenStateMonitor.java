/*
 * Reports screen-on, screen-off and user-present events to one callback through a receiver
 * registered at run time. start stores the callback, registers the receiver, then reports the
 * current screen state at once, so the callback does not wait for the next broadcast. stop
 * unregisters and must follow a start.
 */
package com.rallevel.flashlight.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {

    private Context context;
    private ScreenStateReceiver receiver;
    /**
     * Assigned by start before the receiver is registered, and read by both the receiver and the
     * initial report.
     */
    private ScreenStateCallback listener;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenStateReceiver();
    }

    private void dispatchScreenState() {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Without a power service no initial report is made, but broadcasts still arrive.
        if (pm == null) return;
        if (pm.isScreenOn()) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered in code, which is why
        // registration happens here.
        context.registerReceiver(receiver, filter);
    }

    public void start(ScreenStateCallback listener) {
        this.listener = listener;
        registerScreenReceiver();
        dispatchScreenState();
    }

    public void stop() {
        // Throws IllegalArgumentException if the receiver is not registered, for example when
        // called without start or twice.
        context.unregisterReceiver(receiver);
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                listener.onUserPresent();
            }
        }
    }

    public interface ScreenStateCallback {
        void onScreenOn();
        void onScreenOff();
        void onUserPresent();
    }
}
