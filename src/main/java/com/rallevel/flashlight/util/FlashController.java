/*
 * Turns the flashlight tab's switch state and picker position into torch actions. on and position
 * record what the user asked for, while mode records what is actually running. start compares the
 * request against mode, so a repeated request does nothing. Each change first stops the running
 * mode, which ends any strobe or SOS thread and turns the torch off, and then starts the new mode.
 * The fields are plain, so every call belongs on one thread.
 */
package com.rallevel.flashlight.util;

import android.app.Activity;
import android.content.Context;

import com.rallevel.flashlight.MainActivity;

/**
 * Drives the torch from the flashlight tab's switch and mode picker. Picker positions: 0 screen
 * light (the tab lights the screen itself, the torch stays off), 1 steady torch, 2 SOS, 3 to 13
 * strobe, faster with each position.
 */
public class FlashController {

    public static final int MODE_SCREEN = 0;
    public static final int MODE_STEADY = 1;
    public static final int MODE_SOS = 2;

    private final Activity activity;
    private final Context context;
    private boolean on;
    private int position = MODE_STEADY;
    /** The mode running now, -1 when none. */
    private int mode = -1;
    private FlashStrobeThread strobeThread;
    private FlashPatternThread patternThread;

    public FlashController(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // The splash may have lit the torch already: that is the steady mode.
        if (CameraFlashlight.torchOn) {
            on = true;
            mode = MODE_STEADY;
        }
    }

    /** Strobe period in ms for a picker position of 3 to 13: 1000 ms down to 150 ms. */
    public static int strobePeriod(int position) {
        // Position 3 gives 1000 ms, position 8 gives 1000 - 5 * 85 = 575 ms, and position 13 gives
        // 150 ms.
        return 1000 - (position - 3) * 85;
    }

    public void onSwitch(boolean checked, int position) {
        this.position = position;
        // Turning the switch off stops whatever is running, screen light included.
        on = checked;
        if (checked) {
            start(position);
        } else {
            stop();
        }
    }

    public void onSelect(int position) {
        this.position = position;
        // A new picker position changes the running mode only while the switch is on.
        if (on) {
            start(position);
        }
    }

    /** The picker's position, as the tab answers "sendPosition". */
    public void onPosition(int position) {
        this.position = position;
        // Position 0 is skipped here, so a sendPosition reply of screen mode leaves the running
        // mode as it is.
        if (on && position != MODE_SCREEN) {
            start(position);
        }
    }

    /** A request from outside the tab (notification, deep link): the torch comes on. */
    public void turnOn() {
        on = true;
        // Screen light uses no torch, so a request from outside falls back to the steady torch.
        start(position == MODE_SCREEN ? MODE_STEADY : position);
    }

    private void start(int newMode) {
        // The same mode is already running, so nothing restarts and a strobe keeps its rhythm.
        if (newMode == mode) {
            return;
        }
        stop();
        mode = newMode;
        if (newMode == MODE_SCREEN) {
            return;
        }
        if (newMode == MODE_STEADY) {
            CameraFlashlight.turnOnTorch(context);
            if (!CameraFlashlight.torchOn) {
                // The torch did not come on, so mode is left unset and the next request tries
                // again.
                mode = -1;
                CameraFlashlight.showPermissionGuide(activity);
            }
        } else if (newMode == MODE_SOS) {
            patternThread = new FlashPatternThread(context);
            patternThread.start();
        } else {
            strobeThread = new FlashStrobeThread(context, strobePeriod(newMode));
            strobeThread.start();
        }
    }

    /** Stops the running mode and turns the torch off, unless a camera preview holds it. */
    public void stop() {
        Thread running = null;
        if (strobeThread != null) {
            strobeThread.stopStrobe();
            running = strobeThread;
            strobeThread = null;
        }
        if (patternThread != null) {
            patternThread.stopPattern();
            running = patternThread;
            patternThread = null;
        }
        if (running != null) {
            // Cuts the thread's pause short so its last step ends before the torch goes off.
            running.interrupt();
            try {
                // Waits at most 700 ms; a thread still running after that is left to finish on its
                // own.
                running.join(700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared before the torch check, so a later start always runs, even while the torch stays
        // lit for the camera.
        mode = -1;
        if (!MainActivity.cameraInUse) {
            CameraFlashlight.turnOffTorch(context);
        }
    }
}
