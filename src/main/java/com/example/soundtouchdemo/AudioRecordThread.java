/*
 * Captures 44.1 kHz stereo 16-bit microphone audio on its own thread until requestStop, reporting
 * status to the handler by message code. Leading reads whose samples sum to zero are skipped.
 * After that, each chunk is copied, added to the shared queue for a consumer thread, and written
 * as raw bytes to the recording file. The recorder and the file stream are both closed in the
 * finally block.
 */
package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;

import app.model.Session;

/**
 * 从硬件获取录音线程
 */
public class AudioRecordThread extends Thread {
	private static int sampleRate = 44100;
	private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * The platform minimum size for these settings also sizes the short array that each read
	 * fills.
	 */
	private static int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	private BlockingQueue<short[]> queue;
	private Handler handler;
	private volatile boolean stopRequested = false;

	public AudioRecordThread(Handler handler, BlockingQueue<short[]> queue) {
		this.handler = handler;
		this.queue = queue;
	}

	public void requestStop() {
		this.stopRequested = true;
	}

	public void run() {
		AudioRecord rec = null;
		FileOutputStream fos = null;
		try {
			// 创建文件
			File file = new File(AudioUtils.baseDir + Session.pcmFileName);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);

			// 初始化录音系统
			short[] buffer = new short[bufferSize];
			rec = new AudioRecord(
					MediaRecorder.AudioSource.MIC, 
					sampleRate, 
					channelConfig, 
					audioFormat,
					bufferSize
					);
			// If the recorder fails to initialize, code 3 is sent and run goes straight to
			// finally, which still releases and sends 5.
			if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
				handler.sendEmptyMessage(3);	// invalid operation
			} else {
				rec.startRecording();
				handler.obtainMessage(1).sendToTarget();	// start recording
				boolean mute = true;
				while (true) {
					if (stopRequested) {
						// Stop is checked before each read, so no partial chunk is written and the
						// stream is flushed before finally closes it.
						fos.flush();
						rec.stop();
						handler.sendEmptyMessage(2);	// finished
						break;
					}
					int bytes = rec.read(buffer, 0, buffer.length);
					// speech starts 
					if (mute) {
						double v = 0;
						for (int i = 0; i < bytes; i++) {
							v += buffer[i];
						}
						// Any read whose samples add up to zero is dropped unqueued and unwritten;
						// the first non-zero sum ends this check for good and sends code 1 a
						// second time.
						if (v != 0.0) {
							mute = false;
							handler.obtainMessage(1).sendToTarget();	// start recording
						} else {
							continue;
						}
					}
					short[] sdata = new short[bytes];
					// A fresh copy is queued because the next read overwrites buffer while the
					// consumer may still hold this chunk.
					System.arraycopy(buffer, 0, sdata, 0, bytes);
					queue.add(sdata);
					byte[] bytesData = AudioUtils.shortsToBytes(sdata);
					fos.write(bytesData);
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(4);	// error
		} finally {
			try {
				if (rec != null) {
					rec.release();
				}
				handler.sendEmptyMessage(5);	// released
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
			}
		}
	}
}
