/*
 * Fills a fixed 44-byte array with the RIFF, fmt and data chunk headers for a given data length.
 * Multi-byte numbers are written little-endian through putInt, which uses putShort.
 */
package com.example.soundtouchdemo;

/**
 * The 44-byte RIFF/WAVE header of the processed file: PCM, 2 channels, 44100 Hz, 16 bit.
 */
public class WavHeader {
    private static final int CHANNELS = 2;
    private static final int SAMPLE_RATE = 44100;
    private static final int BITS = 16;
    private final int dataLen;

    public WavHeader(int dataLen) {
        this.dataLen = dataLen;
    }

    public byte[] toBytes() {
        byte[] h = new byte[44];
        // 2 channels × 16 bits / 8 gives 4 bytes per frame, so the byte rate written below is
        // 44100 × 4 = 176400.
        int blockAlign = CHANNELS * BITS / 8;
        putText(h, 0, "RIFF");
        // The RIFF size counts everything after the first 8 bytes: the remaining 36 header bytes
        // plus the data, so 1000 data bytes give 1036.
        putInt(h, 4, 36 + dataLen);
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        // 16 is the size of a PCM fmt chunk, and the 1 at offset 20 is the PCM format tag.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, SAMPLE_RATE * blockAlign);
        putShort(h, 32, blockAlign);
        putShort(h, 34, BITS);
        putText(h, 36, "data");
        putInt(h, 40, dataLen);
        return h;
    }

    private static void putText(byte[] h, int at, String text) {
        for (int i = 0; i < 4; i++) {
            // Only the first four characters are written, each cast straight to a byte.
            h[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        putShort(h, at, v);
        // The low 16 bits go first, then the high 16 bits, which gives four little-endian bytes in
        // total.
        putShort(h, at + 2, v >> 16);
    }

    private static void putShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
