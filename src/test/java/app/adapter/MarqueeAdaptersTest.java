/*
 * Tests two RecyclerView adapters inside a bare Robolectric activity: HistoryAdapter, which loads
 * saved entries from shared preferences and removes one only after a confirmation dialog, and
 * MarqueeSkinColorAdapter, which moves its frame to the tapped colour. setUp gives each test a
 * fresh activity whose content is a vertical list. Every listener callback appends to one shared
 * events list, so a single string comparison checks both which callbacks fired and their order.
 * The main looper is drained after each change so that posted layout and adapter updates take
 * effect before the views are inspected.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.model.Option;

@RunWith(RobolectricTestRunner.class)
public class MarqueeAdaptersTest {
    private Activity activity;
    private RecyclerView list;
    /**
     * Callbacks are recorded in arrival order, so the expected strings below also fix the order of
     * the calls.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    @Test
    public void historyRowIsSelectedAndDeletedAfterConfirming() {
        // Seeds two history entries as a JSON array under the "history" key, so loadHistory has
        // rows to bind; commit() writes at once, before the adapter reads.
        activity.getSharedPreferences("marquee_history", 0).edit()
                .putString("history", "[{\"itemText\":\"Happy birthday\"},{\"itemText\":\"Go team\"}]").commit();
        HistoryAdapter adapter = new HistoryAdapter(activity, new HistoryAdapter.HistoryActionListener() {
            @Override
            public void onItemSelected(Option option) {
                events.add("selected " + option.getItemText());
            }

            @Override
            public void onItemDeleted(Option option) {
                events.add("deleted " + option.getItemText());
            }

            @Override
            public void onEmptyStateChanged(boolean hasItems) {
                events.add("has items " + hasItems);
            }
        });
        list.setAdapter(adapter);
        adapter.loadHistory(activity);
        // Layout is posted to the main looper, so the list has no children until the queue is
        // drained.
        idle();
        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.text);
        assertEquals("Go team", second.getText().toString());
        second.performClick();

        // Deleting the first row only opens a confirmation dialog; nothing is removed or reported
        // until its positive button is pressed below.
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Expects a single empty-state event from the load, with true; removing one of two rows
        // must not report the empty state again.
        assertEquals("[has items true, selected Go team, deleted Happy birthday]", events.toString());
        assertEquals(1, list.getChildCount());
        assertEquals("Go team", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void paletteFramesTheTappedColour() {
        // Replaces the vertical manager from setUp, so all colour cells are laid out side by side
        // and child index matches adapter position.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The constructor's 1 is the position framed at the start, which is why child 1 must lose
        // its frame after another cell is tapped.
        list.setAdapter(new MarqueeSkinColorAdapter(activity, 1, new MarqueeSkinColorAdapter.OnSkinColorSelectedListener() {
            @Override
            public void onColorSelected(String color, int position) {
                events.add(color + " " + position);
            }
        }));
        idle();
        list.getChildAt(3).performClick();
        idle();
        // The tapped cell at position 3 reports the colour string "#000000" together with its
        // position.
        assertEquals("[#000000 3]", events.toString());
        assertTrue(list.getChildAt(1).getBackground() instanceof ColorDrawable);    // the old frame is gone
        assertTrue(!(list.getChildAt(3).getBackground() instanceof ColorDrawable));
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
