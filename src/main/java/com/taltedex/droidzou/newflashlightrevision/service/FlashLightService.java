/*
 * Controls the camera torch for bound clients in two ways. startFlashlight runs a
 * FlashStrobeThread with a 400 interval. scheduleFlashAlarm sets an exact wake-up alarm 200 ms
 * ahead, whose "openflashlight" broadcast makes MyReceiver set the next alarm and flip the torch,
 * giving a self-repeating toggle. stopFlashlight cancels the alarm, stops the strobe thread and
 * stops AppInstallChecker. The torch is turned off only while MainActivity.cameraInUse is false.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rallevel.flashlight.MainActivity;
import com.rallevel.flashlight.util.CameraFlashlight;
import com.rallevel.flashlight.util.FlashStrobeThread;
import com.taltedex.droidzou.newflashlightrevision.util.AppInstallChecker;

import java.util.Calendar;
import java.util.TimerTask;

public class FlashLightService extends Service {

	private FlashLightBinder binder = new FlashLightBinder();

	FlashStrobeThread flashTimer;
	/**
	 * Holds the torch state that each alarm or tick flips before it acts.
	 */
	boolean flashOn = true;


	AlarmManager alarmManager;
	MyReceiver receiver = new MyReceiver();

	PendingIntent alarmIntent;

	TimerTask idleTask = new TimerTask() {
		@Override
		public void run() {
		}
	};

	/**
	 * Ticks every 200 ms for 100 seconds, toggling the torch on each tick.
	 */
	CountDownTimer blinkCountdown = new CountDownTimer(100 * 1000, 200) {

		@Override
		public void onTick(long millisUntilFinished) {
			flashOn = !flashOn;
			if (flashOn) {
				CameraFlashlight.turnOnTorch(FlashLightService.this);
			} else {
				if (!MainActivity.cameraInUse) {
					CameraFlashlight.turnOffTorch(FlashLightService.this);
				}
			}
		}

		@Override
		public void onFinish() {
		}
	};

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

	public class FlashLightBinder extends Binder {

		/**
		 * The alarm is cancelled before the strobe thread, so no further toggle is scheduled while
		 * the strobe stops.
		 */
		public void stopFlashlight(final Context context) {
			AppInstallChecker.stopChecking();
			cancelAlarm(context);
			if (flashTimer != null) {
				flashTimer.stopStrobe();
				flashTimer = null;
			}
		}

		public void startFlashlight(Context context) {
			AppInstallChecker.startChecking(getApplicationContext());
			flashTimer = new FlashStrobeThread(context, 400);
			flashTimer.start();
		}

		/**
		 * Any earlier alarm is cancelled first, so only one pending toggle exists at a time.
		 */
		public void scheduleFlashAlarm(Context context) {
			cancelAlarm(context);

			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent("openflashlight");

			long time = Calendar.getInstance().getTimeInMillis() + 200;

			// cancelAlarm builds an equal intent with the same request code 0, so its
			// PendingIntent matches this one and cancel removes the alarm.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
				else
					alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
			} catch (Exception e) {

			}
			try {

			} catch (Exception e) {

				alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals("openflashlight"))
				return;
			// Rescheduling happens before the toggle, which keeps the loop going every 200 ms
			// until stopFlashlight cancels it.
			if (binder != null)
				binder.scheduleFlashAlarm(context);

			flashOn = !flashOn;
			if (flashOn) {
				CameraFlashlight.turnOnTorch(FlashLightService.this);
			} else {
				if (!MainActivity.cameraInUse) {
					CameraFlashlight.turnOffTorch(FlashLightService.this);
				}
			}
		}
	}

	private void cancelAlarm(Context context) {
		Intent intent = new Intent("openflashlight");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarm.cancel(pintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
