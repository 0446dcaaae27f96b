/*
 * Builds a ListView over SoundListAdapter with two recordings and taps its rows to check playback,
 * the row checkbox and the change callbacks. Each recording is an empty .wav file registered with
 * ShadowMediaPlayer under its FileProvider URI, with a length of 1000 ms. A media event scheduled
 * 1 ms into playback records each player once in players and the recording's name in played, so
 * played lists what actually started. changes counts onDataChanged calls, and tap advances the
 * main looper far enough for the 1 ms event to run.
 */
package com.rallevel.flashlight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class SoundListAdapterTest {
    /**
     * Filled by the media events, not by the adapter: a name appears only once playback has
     * reached 1 ms.
     */
    private final List<String> played = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Counts onDataChanged calls from the adapter.
     */
    private int changes;

    @Test
    public void listsRecordingsAndPlaysTheTappedOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<UserInfo> items = Arrays.asList(recording(activity, "voice1"), recording(activity, "voice2"));
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        // The fourth argument is passed as null; only the list, the context, the list view and the
        // listener are needed here.
        listView.setAdapter(new SoundListAdapter(items, activity, listView, null, new SoundListAdapter.SoundListChangeListener() {
            @Override
            public void onDataChanged() {
                changes++;
            }
        }));
        // Draining the looper lets the ListView lay out its two rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listView.getChildCount());
        assertEquals("voice2", ((TextView) listView.getChildAt(1).findViewById(com.rallevel.flashlight.R.id.tv_name)).getText().toString());
        // "0:01" is the time text given to the UserInfo, shown as it is.
        assertEquals("0:01", ((TextView) listView.getChildAt(1).findViewById(com.rallevel.flashlight.R.id.tv_time)).getText().toString());

        // The first tap starts voice1, checks its row and its item, and reports one change.
        tap(listView, 0);
        assertEquals(Arrays.asList("voice1"), played);
        assertTrue(((CheckBox) listView.getChildAt(0).findViewById(com.rallevel.flashlight.R.id.ch_delete)).isChecked());
        assertTrue(items.get(0).isChecked());
        assertEquals(1, changes);

        // Tapping the same row again stops its player without starting a new one, so played stays
        // at one entry.
        tap(listView, 0);    // the playing row again: stops it
        assertFalse(players.get(0).isPlaying());
        assertEquals(1, played.size());

        // Tapping the other row plays voice2 and unchecks the first item. The count of 3 shows
        // that every tap reported a change.
        tap(listView, 1);
        assertEquals(Arrays.asList("voice1", "voice2"), played);
        assertFalse(items.get(0).isChecked());
        assertEquals(3, changes);
    }

    private UserInfo recording(Activity activity, final String name) throws Exception {
        File file = new File(activity.getFilesDir(), name + ".wav");
        new FileOutputStream(file).close();
        // A duration of 1000 ms and a preparation delay of 0, so prepare completes at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The event fires only once playback has run for 1 ms, which proves that start was called.
        info.scheduleEventAtOffset(1, new ShadowMediaPlayer.MediaEvent() {
            @Override
            public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
                // A player that reaches the event again is not counted a second time.
                if (!players.contains(mp)) {
                    players.add(mp);
                    played.add(name);
                }
            }
        });
        // The media is registered under the FileProvider content URI, so playback is only found
        // when the adapter hands the player that URI rather than the file path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity,
                FileProvider.getUriForFile(activity, "com.rallevel.flashlight.fileProvider", file)), info);
        return new UserInfo(name, "2026-12-15", "0:01", file.getPath());
    }

    private static void tap(ListView listView, int position) {
        // Passes the position as both the position and the row id.
        listView.performItemClick(listView.getChildAt(position), position, position);
        // Advances the clock 10 ms so the event scheduled at 1 ms runs before the test checks
        // played.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }
}
