package com.rallevel.flashlight;

/**
 * Holds the flag the torch threads read: true while a camera preview (the mirror) holds the
 * camera, so strobe and SOS leave the torch alone.
 */
public class MainActivity {
    public static volatile boolean cameraInUse = false;
}
