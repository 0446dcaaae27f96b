/*
 * Plays three short interface sounds from a static SoundPool that is built on first use. playSound
 * gates the toggle sound on the user's sound setting, then calls ensureSoundPool. When no pool
 * exists, that call builds one in getSoundPool and loads three raw resources into soundIds under
 * keys 1 to 3. The SoundType selection then picks one of those ids. releaseSounds unloads the
 * sounds, releases the pool and sets both statics to null, so the next playSound builds everything
 * again.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.rallevel.flashlight.R;

import settings.AppSettings;

public class SoundEffects {
    private static SoundPool soundPool;
    /**
     * Maps the SoundType values 1 to 3 to the sample ids that SoundPool.load returned; it is
     * filled only while the pool is being built.
     */
    private static SparseIntArray soundIds;
    static AppSettings feedbackHelper;

    private static SoundPool getSoundPool(Context context) {
        // The lock makes only one thread build the pool. ensureSoundPool takes the same lock, so no
        // thread sees the pool before its sound ids are in place.
        synchronized (SoundEffects.class) {
            if (soundPool == null) {

                // From API 21 the builder sets media usage and music content type; older versions
                // use the constructor with STREAM_MUSIC. Both allow five streams at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final SoundPool.Builder builder = new SoundPool.Builder();
                    builder.setMaxStreams(5);

                    final AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                    attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
                    attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                    builder.setAudioAttributes(attributesBuilder.build());

                    soundPool = builder.build();
                } else {
                    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                }

                // soundIds is refilled only when it is null; releaseSounds sets it to null along
                // with the pool, so a rebuilt pool gets fresh ids.
                if (soundIds == null) {
                    soundIds = new SparseIntArray();
                    soundIds.put(1, soundPool.load(context.getApplicationContext(), R.raw.sound_toggle, 1));
                    soundIds.put(2, soundPool.load(context.getApplicationContext(), R.raw.adjustment_move, 1));
                    soundIds.put(3, soundPool.load(context.getApplicationContext(), R.raw.adjustment_end, 1));
                }

                // SoundPool loads samples in the background; this sleep only gives the loads a
                // head start before the first play and does not wait for them to finish.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return soundPool;
        }
    }

    /**
     * The method-level lock is the same class lock that getSoundPool takes, and Java locks are
     * reentrant, so the nested call does not block.
     */
    private static synchronized SoundPool ensureSoundPool(Context context) {
        if (soundPool == null) {
            return getSoundPool(context);
        }

        return soundPool;
    }

    /**
     * Play sound effects
     * @param context           Context for soundpool
     * @param soundSelection    Which sound to play
     */
    public static void playSound(Context context, int soundSelection) {
        int soundId;

        // Only the toggle sound is checked against the setting; the two adjustment sounds always
        // play. The AppSettings instance is created once and kept in a static field.
        if(soundSelection==SoundType.TOGGLE_SOUND){
            if (feedbackHelper == null) {
                feedbackHelper = new AppSettings(context);
            }
            if (!feedbackHelper.isSoundEnabled()) {
                return;
            }
        }
        final SoundPool soundPool = ensureSoundPool(context);

        switch (soundSelection) {
            case SoundType.TOGGLE_SOUND:
                soundId = SoundEffects.soundIds.get(1);
                break;
            case SoundType.ADJUST_MOVE_SOUND:
                soundId = SoundEffects.soundIds.get(2);
                break;
            case SoundType.ADJUST_END_SOUND:
                soundId = SoundEffects.soundIds.get(3);
                break;
            // A selection other than 1, 2 or 3 plays nothing, although the pool has already been
            // built by this point.
            default:
                return;
        }

        // Plays at full left and right volume, priority 1, with no loop, at normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * Release sound resources.
     */
    public static void releaseSounds() {
        // Both statics are set to null below even when there is no pool, so they stay in step for
        // the next build.
        if (soundPool != null) {
            soundPool.unload(SoundEffects.soundIds.get(1));
            soundPool.unload(SoundEffects.soundIds.get(2));
            soundPool.unload(SoundEffects.soundIds.get(3));
            SoundEffects.soundIds.clear();
            soundPool.release();
        }
        soundPool = null;
        SoundEffects.soundIds = null;
    }

    private static class SoundType {
        static final int TOGGLE_SOUND = 1;
        static final int ADJUST_MOVE_SOUND = 2;
        static final int ADJUST_END_SOUND = 3;
    }
}
