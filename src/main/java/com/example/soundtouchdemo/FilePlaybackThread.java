/*
 * Replays the saved raw recording by reading it in byte chunks, converting each to shorts and
 * adding it to the shared queue until end of file or requestStop. It sends code 2 after reading, 8
 * if the file is missing, 4 on error, and 9 in every case at the end.
 */
package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import app.model.Session;

/**
 * 播放文件的线程
 */
public class FilePlaybackThread extends Thread {
	private static int sampleRate = 44100;
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	private Handler handler;
	private BlockingQueue<short[]> queue;
	private boolean running;

	public FilePlaybackThread(Handler handler, BlockingQueue<short[]> queue, boolean autoStart) {
		this.handler = handler;
		this.queue = queue;
		// With autoStart false the loop never runs, so run sends 2 and then 9 without queuing
		// anything.
		this.running = autoStart;		
	}

	public void requestStop() {
		this.running = false;
	}

	public void run() {
		try {
			File file = new File(AudioUtils.baseDir + Session.pcmFileName);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[bufferSize * 2];
				int bytes = 0;
				while (bytes != -1 && running) {
					bytes = fis.read(buffer, 0, buffer.length);
					if (bytes > 0) {
						// Only the bytes actually read are copied, so a short final chunk carries
						// no stale data from the previous read.
						queue.add(AudioUtils.bytesToShorts(Arrays.copyOf(buffer, bytes)));
					}
				}
				fis.close();
				handler.sendEmptyMessage(2);	// finished
				running = false;
			} else {
				handler.sendEmptyMessage(8);	// not exist
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(4);	// error
			running = false;
		} finally {
			handler.sendEmptyMessage(9);	// release
		}
	}
}
