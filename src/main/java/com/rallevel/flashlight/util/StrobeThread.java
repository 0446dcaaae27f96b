/*
 * A thread that drives a strobe through the given handler. It first queues six delayed messages
 * with what 2, 150 ms apart from 50 to 800 ms, then sends a message with what 1 about every 90 ms
 * until halt is called.
 */
package com.rallevel.flashlight.util;

import android.os.Handler;

public class StrobeThread extends Thread {

	private boolean running = true;
	private Handler handler;

	public StrobeThread(Handler handler) {
		this.handler = handler;
	}
	
	public void halt() {
		this.running = false;
	}

	@Override
	public void run() {
		// These six are queued at once and are delivered by the handler's looper even if halt is
		// called before they fire.
		handler.sendEmptyMessageDelayed(2, 50);
		handler.sendEmptyMessageDelayed(2, 200);
		handler.sendEmptyMessageDelayed(2, 350);
		handler.sendEmptyMessageDelayed(2, 500);
		handler.sendEmptyMessageDelayed(2, 650);
		handler.sendEmptyMessageDelayed(2, 800);

		// halt is read once per 90 ms cycle, so at most one more message with what 1 follows it.
		while(running){
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(1);
		}
	}

}
