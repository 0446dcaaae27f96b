package app.model;

/**
 * File names of the voice changer, under AudioUtils.baseDir.
 */
public class Session {
    /** The raw PCM recording. */
    public static String pcmFileName = "record.pcm";
    /** The processed WAV file. */
    public static String wavFileName = "record.wav";
}
