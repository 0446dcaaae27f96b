/*
 * Takes PCM chunks from the shared queue, runs them through the native SoundTouch processor with
 * the static settings, and keeps each output chunk as bytes in memory. Once a stop is requested
 * and the queue is empty, it writes a WAV header sized to the total output, then every chunk, to
 * the processed file, and sends code 6.
 */
package com.example.soundtouchdemo;

import android.os.Handler;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.model.Session;

public class SoundTouchThread extends Thread {

	/**
	 * These static settings are read once at the start of run, so changing them affects only
	 * threads started later.
	 */
	public static int sampleRate = 44100;

	public static int channels = 2;

	public static int pitchSemiTones = 0;

	public static float rateChange = 1;

	public static float tempoChange = 1;

	private static final long pollTimeoutMs = 100;
	private volatile boolean stopRequested = false;
	private JNISoundTouch soundTouch = new JNISoundTouch();
	private BlockingQueue<short[]> queue;
	private LinkedList<byte[]> encodedChunks = new LinkedList<byte[]>();
	private Handler handler;

	public SoundTouchThread(Handler handler, BlockingQueue<short[]> queue) {
		this.handler = handler;
		this.queue = queue;
	}

	public void requestStop() {
		this.stopRequested = true;
	}

	public void run() {
		soundTouch.setSampleRate(sampleRate);
		soundTouch.setChannels(channels);
		soundTouch.setPitchSemiTones(pitchSemiTones);
		soundTouch.setRateChange(rateChange);
		soundTouch.setTempoChange(tempoChange);
		encodedChunks.clear();
		while (true) {
			try {
				// The timed poll lets the stop flag be checked every 100 ms even when no chunk
				// arrives.
				short[] pcms = queue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);
				if (pcms != null) {
					soundTouch.putSamples(pcms, pcms.length);
					// Output is pulled until receiveSamples returns an empty array; that last
					// empty array is also stored but adds zero bytes.
					do {
						pcms = soundTouch.receiveSamples();
						byte[] bytesData = AudioUtils.shortsToBytes(pcms);
						encodedChunks.add(bytesData);
					} while (pcms.length > 0);
				}
				// stop only after the queue has been drained
				if (stopRequested && queue.size() == 0) {
					break;
				}
			} catch (Exception e) {
				// An exception abandons only the current pass, and the loop continues.
				e.printStackTrace();
			}
		}
		int totalLength = 0;
		for (byte[] bs : encodedChunks) {
			// Example: chunks of 4096, 2048 and 0 bytes give 6144, the data size passed to the
			// header.
			totalLength += bs.length;
		}
		try {
			WavHeader header = new WavHeader(totalLength);
			byte[] headerBytes = header.toBytes();
			FileOutputStream fos = new FileOutputStream(AudioUtils.baseDir + Session.wavFileName);
			fos.write(headerBytes);
			for (byte[] encodedData : encodedChunks) {
				fos.write(encodedData);
			}
			fos.close();
			handler.sendEmptyMessage(6);	// processed voice saved to file
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
