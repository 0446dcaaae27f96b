/*
 * Exercises FlashLightService through its binder, using the torch-capable camera set up by
 * FlashLightFragmentTest.flashCamera. It covers blinking the torch, scheduling the repeating
 * alarm, toggling on the alarm's broadcast and cancelling it on stop. The "openflashlight"
 * broadcast links AlarmManager to the service. While the service is alive, each receipt flips
 * flashOn and sets the next alarm; after destroy it has no effect.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.rallevel.flashlight.fragment.FlashLightFragmentTest;
import com.rallevel.flashlight.util.CameraFlashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    @Test
    public void binderBlinksTheTorchAndKeepsOneAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = FlashLightFragmentTest.flashCamera(app);

        ServiceController<FlashLightService> controller = Robolectric.buildService(FlashLightService.class).create();
        // onBind is called directly to get the binder, without going through a real bind.
        FlashLightService.FlashLightBinder binder = (FlashLightService.FlashLightBinder) controller.get().onBind(new Intent());

        binder.startFlashlight(app);
        boolean sawOn = false;
        boolean sawOff = false;
        // Samples camera "0" every 20 ms for up to 60 rounds, about 1.2 s. It needs to see the
        // torch on and then off after that, which a steady light would not give.
        for (int i = 0; i < 60 && !(sawOn && sawOff); i++) {
            Thread.sleep(20);
            if (shadowOf(cameraManager).getTorchMode("0")) sawOn = true;
            else if (sawOn) sawOff = true;
        }
        binder.stopFlashlight(app);
        assertTrue("torch went on", sawOn);
        assertTrue("torch went off again", sawOff);

        // Each alarm replaces the one before it; its broadcast toggles the torch and sets the next.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Thread.sleep(450);
        // Starts the alarm checks from a torch that is off.
        CameraFlashlight.turnOffTorch(app);
        binder.scheduleFlashAlarm(app);
        // Two calls still leave one alarm, showing that each call replaces the previous alarm.
        binder.scheduleFlashAlarm(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Reading flashOn first makes the check hold whichever state the service was in.
        boolean before = controller.get().flashOn;
        app.sendBroadcast(new Intent("openflashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, controller.get().flashOn);
        CameraFlashlight.turnOffTorch(app);
        // Still one alarm after the broadcast, because the alarm it set replaced the one that
        // fired.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Once destroyed, the service no longer hears the alarm.
        controller.destroy();
        app.sendBroadcast(new Intent("openflashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        // flashOn keeps its value from the first toggle, so the destroyed service ignored the
        // broadcast.
        assertEquals(!before, controller.get().flashOn);
        CameraFlashlight.turnOffTorch(app);
    }

    @Test
    public void stoppingTheFlashlightCancelsItsAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlashLightFragmentTest.flashCamera(app);
        ServiceController<FlashLightService> controller = Robolectric.buildService(FlashLightService.class).create();
        FlashLightService.FlashLightBinder binder = (FlashLightService.FlashLightBinder) controller.get().onBind(new Intent());

        binder.scheduleFlashAlarm(app);
        binder.stopFlashlight(app);
        // stopFlashlight right after scheduling leaves no alarm at all.
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        controller.destroy();
    }
}
