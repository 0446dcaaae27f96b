package com.rallevel.flashlight.util;

import android.content.Context;

import com.rallevel.flashlight.MainActivity;

public class FlashPatternThread extends Thread {

    /**
     * 1 is a short flash, 2 a pause, 3 a long flash. The pattern is three short, pause, three
     * long, pause, three short, pause.
     */
    private final int[] pattern = new int[]{1,1,1,2,3,3,3,2,1,1,1,2};
    private final int shortDelay = 200;
    private final int longDelay = 600;
    /**
     * Same value as longDelay. The gap after a long flash and the pause step both last 600 ms.
     */
    private final int mediumDelay = 600;
    private boolean running = true;
    private Context context;

    /**
     * Generate a flash pattern for a SOS signal.
     * @param context   Context to access the phone's flash
     */
    public FlashPatternThread(Context context) {
        this.context = context;
    }

    /**
     * Run one step of flashing
     * @param pulseSelection    Which flash type to use
     */
    private void runPatternStep(int pulseSelection) {
        switch (pulseSelection) {
            case 1:         // Short flash
                // If the torch fails to turn on or the thread was stopped, the step ends early.
                // The torch is switched off first unless the camera holds it.
                if (!(CameraFlashlight.turnOnTorch(context) && running)) {
                    if (!MainActivity.cameraInUse) {
                        CameraFlashlight.turnOffTorch(context);
                    }
                    return;
                }
                pause(shortDelay);

                // While the camera is in use the torch is left alone, but the gap still runs so
                // the timing holds. One short step lasts 200 on plus 200 off, 400 ms. A long step
                // lasts 600 plus 600, 1200 ms.
                if (MainActivity.cameraInUse || (CameraFlashlight.turnOffTorch(context) && running)) {
                    pause(shortDelay);
                } else {
                    return;
                }
                break;

            case 2:         // Pause
                pause(mediumDelay);
                break;

            case 3:         // Long flash
                if (!(CameraFlashlight.turnOnTorch(context) && running)) {
                    if (!MainActivity.cameraInUse) {
                        CameraFlashlight.turnOffTorch(context);
                    }
                    return;
                }
                pause(longDelay);

                if (MainActivity.cameraInUse || (CameraFlashlight.turnOffTorch(context) && running)) {
                    pause(mediumDelay);
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * Called internally to pause the thread
     *
     * @param time  Duration of the pause
     */
    private void pause(long time) {
        try {
            // An interrupt only cuts this sleep short. Only stopPattern ends the loop.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the pattern. The current step is allowed to finish.
     */
    public void stopPattern() {
        running = false;
    }

    @Override
    public void run() {
        int index = 0;

        while (running) {
            runPatternStep(pattern[index]);
            // Wraps to 0 after the last entry, so the signal repeats until stopped.
            index = (index + 1) % pattern.length;
        }
    }
}
