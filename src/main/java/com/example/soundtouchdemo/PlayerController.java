/*
 * Coordinates recording, pitch and tempo processing, and playback. Worker threads share one queue:
 * a producer, either the microphone thread or the saved-recording reader, adds PCM chunks, and a
 * SoundTouchThread consumes them. Worker codes reach callbackHandler, which forwards status to
 * eventHandler and drives the chain. Code 9 from the reader calls stopRecording, which lets the
 * processor drain the queue and write its WAV file. The processor's code 6, sent after any stop,
 * then calls play, which plays that file with MediaPlayer while a timer reports progress.
 */
package com.example.soundtouchdemo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.model.ProgressListener;
import app.model.Session;

public class PlayerController implements MediaPlayer.OnCompletionListener {
	private AudioRecordThread recordThread;
	protected FilePlaybackThread playbackThread;
	private SoundTouchThread processThread;
	private BlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
	private Handler eventHandler;
	/**
	 * Created without a Looper argument, so this callback runs on the thread that constructs the
	 * controller.
	 */
	private Handler callbackHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				eventHandler.sendEmptyMessage(msg.what);
				break;
			case 6:	// begin to play audio file
				play();
				break;
			// A missing recording is reported and then handled like a finished reader, so the
			// processor still gets its stop request.
			case 8:
				eventHandler.sendEmptyMessage(8);	// recording file doesn't exist
				// falls through
			case 9:
				stopRecording();
				break;
			case 10:	// restart playback threads
				startPlaybackThreads();
				break;
			}
			return true;
		}
		
	});

	private TimerTask task;
	private Timer timer;
	private MediaPlayer mp;
	private ProgressListener progressListener;
	private int duration;	// 当前播放文件的长度(毫秒)
	private long lastStartMillis;
	public static LinkedList<short[]> sampleBuffers = new LinkedList<short[]>();

	public PlayerController(Handler handler) {
		this.eventHandler = handler;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void pause() {
		boolean isPlaying = false;
		// The catch lets a player that rejects isPlaying, such as one already released in
		// onCompletion, count as not playing.
		try {
			if (mp != null) {
				isPlaying = mp.isPlaying();
			}
		} catch (IllegalStateException e) {
		}
		if (mp != null && isPlaying) {
			mp.pause();
		}
	}

	public void play() {
		try {
			mp = new MediaPlayer();			
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setOnCompletionListener(this);
			// This plays the processed file at wavFileName, not the raw recording at pcmFileName.
			mp.setDataSource(AudioUtils.baseDir + Session.wavFileName);
			mp.prepare();
			duration = mp.getDuration();
			
			// Ticks report only while mp is playing, so any tick before start reports nothing.
			startProgressTimer();
			mp.start();
			
			eventHandler.sendEmptyMessage(1);	// playback has started
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void startPlaybackThreads() {
		long current = System.currentTimeMillis();
		// 1秒内重复调用时延后执行
		if (current - lastStartMillis < 1000) {
			callbackHandler.removeMessages(10);
			callbackHandler.sendEmptyMessageDelayed(10, 1000);
		} else {
			lastStartMillis = current;
			try {
				if (mp != null && mp.isPlaying()) {
					mp.stop();
					mp.release();
				}
				if (timer != null) {
					timer.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			if (processThread != null) {
				processThread.requestStop();
			}
			if (playbackThread != null) {
				playbackThread.requestStop();
			}
			// Both new threads share the queue. The old ones are waited for, their unread chunks
			// dropped and their play and release messages removed, so only the new ones run.
			try {
				// The reader is joined first so nothing more is added, and the queue is then
				// cleared, because the old processor exits only once the queue is empty.
				if (playbackThread != null) {
					playbackThread.join();
				}
				queue.clear();
				if (processThread != null) {
					processThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			callbackHandler.removeMessages(6);
			callbackHandler.removeMessages(9);
			playbackThread = new FilePlaybackThread(callbackHandler, queue, true);
			playbackThread.start();		
			processThread = new SoundTouchThread(callbackHandler, queue);
			processThread.start();		
		}
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 开始录音
	 */
	public void startRecording() {
		try {
			recordThread = new AudioRecordThread(callbackHandler, queue);
			recordThread.start();
			processThread = new SoundTouchThread(callbackHandler, queue);
			processThread.start();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Only stop requests are set here; the threads end on their own, the processor after
		// draining the queue.
		try {
			if (recordThread != null) {
				recordThread.requestStop();
			}
			if (processThread != null) {
				processThread.requestStop();
			}
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public synchronized void startProgressTimer() {
		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				try {
					// Runs on the timer thread every 100 ms starting at once; the catch keeps the
					// Timer alive, since an exception escaping run would end its thread.
					if (mp.isPlaying()) {
						int current = mp.getCurrentPosition();
						progressListener.onProgress(current, duration);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 0, 100);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (timer != null) {
			timer.cancel();
		}
		// The player is released but mp keeps the reference, and code 0 is sent to the caller half
		// a second later.
		mp.release();
		eventHandler.sendEmptyMessageDelayed(0, 500);	// finished
	}

}
