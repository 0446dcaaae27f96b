package com.rallevel.flashlight.util;

import android.os.Handler;

public class PeriodicMessageThread extends Thread {
	private boolean running = true;
	private Handler handler;
	private int interval;

	/**
	 * Post message via handler at regular intervals
	 */
	public PeriodicMessageThread(Handler handler, int interval) {
		this.handler = handler;
		this.interval = interval;
	}
	
	/**
	 * Called internally to force a pause
	 * @param time  Duration of the pause
	 */
	private void pause(long time) {
		try {
			// An interrupt only shortens this sleep. Only stopThread ends the loop.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the time period used to post messages
	 */
	public void setInterval (int interval) {
		this.interval = interval;
	}

	/***
	 * Stop posting messages.
	 */
	public void stopThread() {
		this.running = false;
	}

	@Override
	public void run() {
		while (running) {
			// The first message goes out at once, before any wait. The interval is read on each
			// pass, so setInterval takes effect after the current sleep.
			handler.sendEmptyMessage(3);
			pause(interval);
		}
	}
	
	
}
