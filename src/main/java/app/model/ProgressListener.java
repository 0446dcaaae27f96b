/*
 * A callback that receives the current position and the total length, both in milliseconds.
 */
package app.model;

/**
 * Playback position of the voice changer, reported every 100 ms while playing.
 */
public interface ProgressListener {
    void onProgress(int currentMs, int durationMs);
}
