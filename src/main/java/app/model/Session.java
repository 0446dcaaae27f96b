package app.model;

/**
 * File names of the voice changer, under AudioUtils.baseDir.
 */
public class Session {
    /** The raw PCM recording. */
    public static String cachedUserId = "record.pcm";
    /** The processed WAV file. */
    public static String cachedToken = "record.wav";
}
