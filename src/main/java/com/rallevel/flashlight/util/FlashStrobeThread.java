package com.rallevel.flashlight.util;

import android.content.Context;

import com.rallevel.flashlight.MainActivity;

public class FlashStrobeThread extends Thread {
    private int halfPeriod;
    /**
     * Static, so shared by every strobe thread.
     */
    public static boolean flashEnabled = true;
    private boolean running = true;

    private Context context;

    /**
     * Manage thread to flash device at regular intervals
     * @param context   Context to acess the camera
     * @param period    How many milliseconds between flashes
     */
    public FlashStrobeThread(Context context, int period) {
        this.context = context;
        // Integer division splits the period into on and off halves. A period of 500 gives 250 ms
        // on and 250 off; 501 also gives 250.
        halfPeriod = period / 2;
    }
    /**
     * Pause the thread
     *
     * @param time  Duration of the pause
     */
    private void pause(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the period used to flash the flashlight
     * @param period        How many milliseconds between flashes
     */
    public void setPeriod(int period) {
        halfPeriod = period / 2;
    }

    /**
     * Stop strobing. The current loop is allowed to finish.
     */
    public void stopStrobe() {
        running = false;
    }

    @Override
    public void run() {
        while(running) {
            // The result is ignored, so the cycle keeps its timing even if the torch fails.
            CameraFlashlight.turnOnTorch(context);
            pause(halfPeriod);

            // Leaves the torch to the camera while it is in use.
            if (!MainActivity.cameraInUse) {
                CameraFlashlight.turnOffTorch(context);
            }
            // The new period from setPeriod applies from the next pause on.
            pause(halfPeriod);
        }
    }
}
