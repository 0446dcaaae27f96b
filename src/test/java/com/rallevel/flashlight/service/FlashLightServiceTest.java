/*
 * Tests that FlashLightService's "openflashlight" broadcast toggles the torch of camera "0",
 * through a CameraManager prepared by FlashLightFragmentTest.flashCamera, and that the broadcast
 * does nothing once the service is destroyed. Each broadcast is followed by draining the main
 * looper so the receiver has run before the torch state is read.
 */
package com.rallevel.flashlight.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    @Test
    public void openflashlightBroadcastTogglesTheTorch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = FlashLightFragmentTest.flashCamera(app);
        // The service starts with the light counted as on, as the app leaves it at start.
        CameraFlashlight.turnOnTorch(app);
        ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class).create();

        // The light starts counted as on, so the first broadcast turns it off.
        app.sendBroadcast(new Intent("openflashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));

        app.sendBroadcast(new Intent("openflashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));

        // After destroy the receiver no longer answers, so the torch stays on.
        service.destroy();
        app.sendBroadcast(new Intent("openflashlight"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
    }
}
