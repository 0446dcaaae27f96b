/*
 * Holds the shared base directory and converts between 16-bit samples and little-endian byte pairs
 * in both directions.
 */
package com.example.soundtouchdemo;

/**
 * Shared by the recording, playback and SoundTouch threads: where the files go and the 16-bit
 * little-endian PCM conversions.
 */
public class AudioUtils {

    /** Directory of the recording files, ending in "/"; set before any thread starts. */
    public static String baseDir;

    public static byte[] shortsToBytes(short[] shorts) {
        // Each short takes two bytes, so the output is twice the input length.
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            // Low byte first: 0x1234 becomes the bytes 0x34, 0x12.
            bytes[i * 2] = (byte) shorts[i];
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    public static short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The low byte is masked with 0xff so its sign is not extended, while the high byte
            // keeps its sign: the bytes 0xff, 0xff give -1. An odd trailing byte is dropped by the
            // division.
            shorts[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
        }
        return shorts;
    }
}
