/*
 * A thread that keeps posting empty messages whose what is R.drawable.background to the given
 * handler, one every 500 ms, until halt is called. The handler decides what each message does.
 */
package com.rallevel.flashlight.util;

import android.os.Handler;

import com.rallevel.flashlight.R;

public class BlinkThread extends Thread {

	private boolean running = true;

	private Handler handler;
	
	public BlinkThread(Handler handler){
		this.handler = handler;
	}

	private void pauseFor(long millis){
		try {
			// An interrupt only cuts the current pause short; the loop ends only through halt.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void halt(){
		this.running = false;
	}
	
	@Override
	public void run() {
		// halt is checked only here, so up to three more messages (about 1.5 s) can still arrive
		// after halt.
		while (running) {
			handler.sendEmptyMessage(R.drawable.background);
			pauseFor(500);
			handler.sendEmptyMessage(R.drawable.background);
			pauseFor(500);
			handler.sendEmptyMessage(R.drawable.background);
			pauseFor(500);
		}
	}

}
