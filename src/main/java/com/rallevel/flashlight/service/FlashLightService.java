/*
 * Keeps a receiver registered for the "openflashlight" broadcast for the service's lifetime and
 * flips the torch through CameraFlashlight on each broadcast, skipping the turn-off while
 * MainActivity.cameraInUse is set.
 */
package com.rallevel.flashlight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rallevel.flashlight.MainActivity;
import com.rallevel.flashlight.util.CameraFlashlight;

public class FlashLightService extends Service {




    /**
     * Its callbacks have empty bodies, so binding only hands out a handle; onToggle is still
     * called before each flip.
     */
    public class LocalBinder extends Binder {
        public void onAttach(Context context) {
        }

        public void onToggle(Context context) {
        }


        public void onDetach(Context context) {
        }
    }


    private LocalBinder binder = new LocalBinder();
    /**
     * Starts true, so the first broadcast flips it to false and tries to turn the torch off.
     */
    boolean lightOn = true;
    MyReceiver receiver = new MyReceiver();

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("openflashlight")) {
                if (binder != null)
                    binder.onToggle(context);

                lightOn = !lightOn;
                if (lightOn) {
                    CameraFlashlight.turnOnTorch(FlashLightService.this);
                } else {
                    // While cameraInUse is set, the flag still flips, leaving lightOn false while
                    // the torch state is not changed.
                    if(!MainActivity.cameraInUse)
                        CameraFlashlight.turnOffTorch(FlashLightService.this);
                }


            }

        }
    }

    private void handleOpen(Context context) {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
            IntentFilter filter = new IntentFilter();
            filter.addAction("openflashlight");
            registerReceiver(receiver, filter);
        }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
