/*
 * Loads the native library once, when the class is initialised, and falls back to loading a
 * temp-file copy if the direct load fails. Each instance then gets its own native handle from
 * create(). The setters configure that processor before samples go in through putSamples and come
 * out through receiveSamples, and finalize releases the handle with destroy.
 */
package com.example.soundtouchdemo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Java side of the native SoundTouch library. The native side is the JNI glue in
 * stubs/jni/soundtouch_jni.cpp over Debian's libSoundTouch, built by build-res.sh into
 * target/libsoundtouch-jni.so and loaded from that absolute path. Rate and tempo are factors.
 */
public class JNISoundTouch {

    static {
        File lib = new File(System.getProperty("user.dir"), "target/libsoundtouch-jni.so");
        try {
            System.load(lib.getAbsolutePath());
        } catch (UnsatisfiedLinkError e) {
            // A library binds to one class loader only; another loader gets its own copy.
            try {
                // The copy has a new path, so System.load treats it as a separate library;
                // deleteOnExit removes the file when the JVM ends.
                File copy = File.createTempFile("soundtouch-jni", ".so");
                copy.deleteOnExit();
                Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
            } catch (IOException io) {
                // If copying fails, the original link error is rethrown rather than the
                // IOException, so class initialisation fails with the load error.
                throw e;
            }
        }
    }

    /**
     * The handle is created once per object while its fields are initialised and never changes;
     * destroy in finalize is its only release.
     */
    private final long handle = create();

    private static native long create();

    private static native void destroy(long handle);

    public native void setSampleRate(int sampleRate);

    public native void setChannels(int channels);

    public native void setPitchSemiTones(int semiTones);

    public native void setRateChange(float rate);

    public native void setTempoChange(float tempo);

    /** len is the number of shorts, interleaved over the channels. */
    public native void putSamples(short[] samples, int len);

    /** All processed samples ready so far; an empty array once drained. */
    public native short[] receiveSamples();

    @Override
    protected void finalize() throws Throwable {
        destroy(handle);
        super.finalize();
    }
}
