/*
 * Drives PlayerController end to end: a shadowed microphone feeds a synthetic stereo sine, the
 * controller records it to a PCM file, SoundTouchThread changes pitch or tempo according to its
 * static settings, and the result is written as a WAV file and played through the shadowed
 * MediaPlayer. The controller reports each stage as a message code to a Handler, and the test
 * collects these in codes and waits on them with awaitPlayback. readWav checks the written header
 * and returns the samples, and frequency estimates their pitch, so the audible effect of each
 * setting is measured rather than assumed. The SoundTouchThread settings are static and shared by
 * both tests, so reset puts them back after each test.
 */
package com.example.soundtouchdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.ProgressListener;
import app.model.Session;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    /**
     * At 44100 Hz this is one second; stereo doubles it to FRAMES * 2 shorts, and 16-bit samples
     * make FRAMES * 4 bytes.
     */
    private static final int FRAMES = 44100;    // one second of stereo 440 Hz from the "microphone"
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Counts the shorts handed out so far; the recorder thread writes it and the test thread polls
     * it, hence volatile.
     */
    private volatile int fed;
    /**
     * Set by the progress listener off the test thread and polled below.
     */
    private volatile int progressDuration;

    @After
    public void reset() {
        // Static settings would otherwise carry over into the next test.
        SoundTouchThread.pitchSemiTones = 0;
        SoundTouchThread.tempoChange = 1;
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsProcessesAndPlaysTheChangedVoice() throws Exception {
        // Robolectric's AudioRecord gives a minimum buffer of 22050 bytes, which is no whole number
        // of stereo 16-bit frames and so is refused by its own constructor; a device's is.
        Field bufferSize = AudioRecordThread.class.getDeclaredField("bufferSize");
        // setInt with a null target works only because the field is static; 4096 bytes is 1024
        // whole stereo 16-bit frames.
        bufferSize.setAccessible(true);
        bufferSize.setInt(null, 4096);
        // All files go into the application's files directory, so both tests read and write the
        // same PCM and WAV paths.
        AudioUtils.baseDir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        File wav = new File(AudioUtils.baseDir + Session.wavFileName);
        // Registers a 1000 ms duration for the WAV path, so the shadowed player can prepare it;
        // this is the 1000 that progressDuration must reach.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Hands out no more than the shorts remaining, so after FRAMES * 2 every read
                // returns 0.
                int n = Math.min(size, FRAMES * 2 - fed);
                for (int i = 0; i < n; i++, fed++) {
                    // fed / 2 is the frame index, so both channels of a frame get the same sample;
                    // amplitude 8000, 440 Hz, phase offset 0.3.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (fed / 2) / 44100.0 + 0.3));
                }
                return n;
            }
        });
        // Every message the controller sends is recorded by its what code; returning true marks it
        // as handled.
        PlayerController controller = new PlayerController(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                codes.add(msg.what);
                return true;
            }
        }));

        controller.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(int currentMs, int durationMs) {
                progressDuration = durationMs;
            }
        });
        // an octave up: same length, twice the frequency
        SoundTouchThread.pitchSemiTones = 12;
        controller.startRecording();
        // Waits up to 1000 × 10 ms for the source to be drained, idling the main looper so the
        // controller's posted messages are delivered meanwhile.
        for (int i = 0; i < 1000 && fed < FRAMES * 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("codes " + codes, FRAMES * 2, fed);
        controller.stopRecording();
        awaitPlayback();
        // The raw recording is stored unchanged: 44100 frames × 2 channels × 2 bytes = 176400
        // bytes.
        assertEquals(FRAMES * 4, new File(AudioUtils.baseDir + Session.pcmFileName).length());
        short[] octave = readWav(wav);
        // A pitch change keeps the length: between 35280 and 44100 frames, which allows for
        // samples held back by processing.
        assertTrue(octave.length / 2 > FRAMES * 8 / 10 && octave.length / 2 <= FRAMES);
        assertEquals(880, frequency(octave), 30);
        // recording started, sound heard, recorder finished and released; then playing
        assertEquals(Arrays.asList(1, 1), codes.subList(0, 2));
        // Both codes 2 and 5 must have been sent somewhere in the sequence, not necessarily at
        // fixed positions.
        assertTrue(codes.toString(), codes.contains(2) && codes.contains(5));
        // Progress arrives from another thread, so this polls for up to a second.
        for (int i = 0; i < 100 && progressDuration == 0; i++) {
            Thread.sleep(10);
        }
        // Advances simulated time by 1.6 s, past the 1000 ms media length, so the player reaches
        // its end and sends code 0.
        shadowOf(Looper.getMainLooper()).idleFor(1600, TimeUnit.MILLISECONDS);
        assertEquals(1000, progressDuration);
        assertEquals(0, (int) codes.get(codes.size() - 1));    // played to the end

        // the same recording again at double tempo: half the length, the pitch kept
        SoundTouchThread.pitchSemiTones = 0;
        SoundTouchThread.tempoChange = 2;
        // Cleared so the second run's codes can be compared whole.
        codes.clear();
        // Processes and plays the stored PCM again without recording.
        controller.startPlaybackThreads();
        awaitPlayback();
        short[] fast = readWav(wav);
        // Double tempo halves the length: between 17640 and 22050 frames.
        assertTrue(fast.length / 2 > FRAMES * 4 / 10 && fast.length / 2 <= FRAMES / 2);
        assertEquals(440, frequency(fast), 30);
        // Without recording the run must send exactly 2 and then 1.
        assertEquals(Arrays.asList(2, 1), codes);
    }

    @Test
    public void aRestartWhileTheLastProcessingRunsPlaysOnlyTheNewResult() throws Exception {
        AudioUtils.baseDir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        File wav = new File(AudioUtils.baseDir + Session.wavFileName);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The same sine as the microphone source, written straight to the PCM file so no recording
        // is needed.
        short[] recording = new short[FRAMES * 2];
        for (int i = 0; i < recording.length; i++) {
            recording[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 44100.0 + 0.3));
        }
        Files.write(new File(AudioUtils.baseDir + Session.pcmFileName).toPath(), AudioUtils.shortsToBytes(recording));
        // The lambda can serve as a Handler.Callback because List.add returns a boolean, which is
        // true here.
        PlayerController controller = new PlayerController(new Handler(msg -> codes.add(msg.what)));

        controller.startPlaybackThreads();
        controller.playbackThread.join();    // read; its processing still waits for the release
        Thread.sleep(1000);    // past the 1 s in which starts are coalesced
        SoundTouchThread.tempoChange = 2;
        // Second start at double tempo while the first run's processing is still pending.
        controller.startPlaybackThreads();
        awaitPlayback();
        // About a second more of draining, so any message still due from the first run would have
        // arrived before counting.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Code 1 is sent only once, so only one of the two runs reaches that point, and the length
        // check below shows it is the double-tempo one.
        assertEquals(codes.toString(), 1, Collections.frequency(codes, 1));
        short[] fast = readWav(wav);
        assertTrue(fast.length / 2 > FRAMES * 4 / 10 && fast.length / 2 <= FRAMES / 2);
    }

    private void awaitPlayback() throws InterruptedException {
        // Polls up to 10 s until code 2 has been seen and a 1 comes after the first 2.
        for (int i = 0; i < 1000 && !(codes.contains(2) && codes.lastIndexOf(1) > codes.indexOf(2)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Checks the 44-byte header against the data that follows and returns the samples. */
    private static short[] readWav(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        byte[] header = Arrays.copyOf(bytes, 44);
        // The header must equal the one WavHeader builds for the data length, byte for byte.
        assertArrayEquals(new WavHeader(bytes.length - 44).toBytes(), header);
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        // Bytes 4 to 6 hold the RIFF chunk size, little-endian, which must be the file length
        // minus 8; the top byte is not read, which is enough below 16 MB.
        assertEquals(bytes.length - 8, (header[4] & 0xff) | (header[5] & 0xff) << 8 | (header[6] & 0xff) << 16);
        // Byte 22 is the channel count.
        assertEquals(2, header[22]);
        // Bytes 28 to 30 hold the byte rate: 44100 × 2 channels × 2 bytes = 176400.
        assertEquals(176400, (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16);
        return AudioUtils.bytesToShorts(Arrays.copyOfRange(bytes, 44, bytes.length));
    }

    /** Frequency of the left channel from its rising zero crossings over the middle half. */
    private static double frequency(short[] stereo) {
        // Only the middle half is measured, skipping the edges where processing starts and stops;
        // for 44100 frames that is frames 11025 to 33075.
        int frames = stereo.length / 2, from = frames / 4, to = frames * 3 / 4, crossings = 0;
        for (int i = from + 1; i < to; i++) {
            // Even indices are left-channel samples; a crossing is a negative sample followed by
            // one at or above zero.
            if (stereo[2 * (i - 1)] < 0 && stereo[2 * i] >= 0) {
                crossings++;
            }
        }
        // Crossings per frame scaled to Hz: 220 crossings over 22050 frames give 220 × 44100 /
        // 22050 = 440.
        return crossings * 44100.0 / (to - from);
    }
}
