/*
 * Tests BatInfoReceiver in two ways: the delivery of ACTION_BATTERY_CHANGED broadcasts to its
 * listener, and the values of its static computeBatteryDecay curve.
 */
package com.taltedex.droidzou.newflashlightrevision.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatInfoReceiverTest {

    @Test
    public void batteryBroadcastsReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        BatInfoReceiver receiver = new BatInfoReceiver(new BatInfoReceiver.BatteryListener() {
            @Override
            public void onBatteryChanged(double level, double scale) {
                // Each call is recorded as "level/scale" so the order and values of both
                // deliveries can be checked with one string.
                heard.add(level + "/" + scale);
            }
        });
        app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        // This broadcast has no extras. The expected "0.0/100.0" shows that a missing level is
        // read as 0 and a missing scale as 100.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Broadcasts are delivered on the main looper, so idle runs both receives before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[40.0/80.0, 0.0/100.0]", heard.toString());
    }

    @Test
    public void decayCurvesJoinAtTheirBreakpoints() {
        // Each model starts at 1.0; on the model 1 curve each segment ends where the next begins.
        for (int model : new int[]{-1, 0, 1}) {
            assertEquals(1.0, BatInfoReceiver.computeBatteryDecay(0, model), 1e-9);
        }
        // t steps through 15768, 31536 and so on up to 126144, eight breakpoints. Comparing t - 1
        // with t within 1e-4 shows no jump at any of them.
        for (long t = 15768; t <= 126144; t += 15768) {
            assertEquals("at " + t, BatInfoReceiver.computeBatteryDecay(t - 1, 1), BatInfoReceiver.computeBatteryDecay(t, 1), 1e-4);
        }
        assertEquals(0.95, BatInfoReceiver.computeBatteryDecay(31536, 1), 1e-9);
        // At the same time, 31536, the value depends on the model: 1 gives 0.95, -1 gives 0.91 and
        // 5 gives 0.93.
        assertEquals(0.91, BatInfoReceiver.computeBatteryDecay(31536, -1), 1e-9);
        assertEquals(0.93, BatInfoReceiver.computeBatteryDecay(31536, 5), 1e-9);
        // The last segment reaches zero 157680 units after it starts.
        assertEquals(0.0, BatInfoReceiver.computeBatteryDecay(126144 + 157680, 1), 1e-9);
    }
}
