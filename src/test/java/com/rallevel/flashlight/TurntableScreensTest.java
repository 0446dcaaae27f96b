/*
 * Drives the turntable list, add/edit and bulk-add screens under Robolectric and checks each
 * result through what the screens write to Prefs. Turntables are seeded with
 * TurntableFragmentTest.store and screens are built with Robolectric.buildActivity. Each recycler
 * is laid out with laidOut before its rows are read, and taps go through
 * TurntableFragmentTest.click. stored() parses the saved JSON after each action, so assertions
 * check what was persisted rather than what is on screen. Hand-offs between screens are checked on
 * the intents started for a result, and are completed with receiveResult.
 */
package com.rallevel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rallevel.flashlight.fragment.TurntableFragmentTest.click;
import static com.rallevel.flashlight.fragment.TurntableFragmentTest.laidOut;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallevel.flashlight.fragment.TurntableFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.Catalog;
import settings.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TurntableScreensTest {

    private Context context;
    private Prefs prefs;

    @Before
    public void setUp() {
        // Both are rebuilt before every test from the Robolectric application, so seeding and
        // reading in one test use the same Prefs instance.
        context = RuntimeEnvironment.getApplication();
        prefs = new Prefs(context);
    }

    /**
     * Parses into a LinkedHashMap so values come back in insertion order, which is what lets tests
     * treat stored().get(0) as the first turntable saved; the string keys are dropped and only the
     * Catalog values are returned.
     */
    private List<Catalog> stored() {
        LinkedHashMap<String, Catalog> map = new Gson().fromJson(prefs.getTurntableJson(),
                new TypeToken<LinkedHashMap<String, Catalog>>() {
                }.getType());
        return new ArrayList<>(map.values());
    }

    /**
     * The lookup is scoped to row, so a recycler item view targets one entry while the decor view
     * searches the whole screen; setText fires the field's TextWatchers, which is how typed values
     * reach the screen's items and trigger its toasts.
     */
    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    @Test
    public void listDeletesDownToOneAndOpensEditAndAdd() {
        TurntableFragmentTest.store(prefs, "0123456789abcdef", "first", "a", 1, "b", 1);
        TurntableFragmentTest.store(prefs, "fedcba9876543210", "second", "c", 1, "d", 1);
        TurntableListActivity list = Robolectric.buildActivity(TurntableListActivity.class).setup().get();
        RecyclerView recycler = laidOut(list);
        // One row per seeded turntable, in the order they were stored.
        assertEquals(2, recycler.getChildCount());
        // Edit on the second row starts TurntableAddActivity for a result and passes that row's
        // Catalog under the "turnTableBean" extra.
        click(recycler.getChildAt(1).findViewById(R.id.edit_bt));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TurntableAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("second", ((Catalog) edit.getSerializableExtra("turnTableBean")).getTitle());
        // Delete writes through at once: storage drops the first turntable and keeps "second".
        click(recycler.getChildAt(0).findViewById(R.id.del_bt));
        assertEquals(1, stored().size());
        assertEquals("second", stored().get(0).getTitle());
        // The recycler is laid out again because the delete changed its rows; deleting the last
        // turntable is refused with a toast and storage still holds one.
        click(laidOut(list).getChildAt(0).findViewById(R.id.del_bt));
        assertEquals("至少保留一个", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());

        // A turntable added meanwhile shows up when the add screen reports back.
        click(list.findViewById(R.id.add_bt));
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TurntableAddActivity.class.getName(), add.getComponent().getClassName());
        // Storage is changed behind the list before the result arrives, so a count of 2 shows the
        // list reloads from Prefs on RESULT_OK, even with null result data.
        TurntableFragmentTest.store(prefs, "00000000000000aa", "third", "e", 1, "f", 1);
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(2, laidOut(list).getChildCount());
    }

    @Test
    public void addScreenSavesWithItsValidation() {
        TurntableAddActivity add = Robolectric.buildActivity(TurntableAddActivity.class).setup().get();
        RecyclerView recycler = laidOut(add);
        // With nothing filled in, the empty title is the first thing rejected.
        click(add.findViewById(R.id.save_bt));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        type(add.getWindow().getDecorView(), R.id.edit_title_text, "lunch");
        click(add.findViewById(R.id.save_bt));
        // A title alone is still rejected because the single starting option row is empty; two add
        // taps then give three rows.
        assertEquals("选项不能为空", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.add_bt));
        click(add.findViewById(R.id.add_bt));
        recycler = laidOut(add);
        assertEquals(3, recycler.getChildCount());
        type(recycler.getChildAt(0), R.id.title_text, "rice");
        type(recycler.getChildAt(1), R.id.title_text, "rice");
        type(recycler.getChildAt(2), R.id.title_text, "noodles");
        click(add.findViewById(R.id.save_bt));
        // Two equal descriptions block the save even though the third row is distinct.
        assertEquals("存在相同选项", ShadowToast.getTextOfLatestToast());

        type(recycler.getChildAt(1), R.id.title_text, "soup");
        type(recycler.getChildAt(1), R.id.weight_text, "12");
        // The weight toast appears right after typing, before any save; 12 is not kept, as the
        // saved weight of this row is still 1 below, while the 3 typed next is kept.
        assertEquals("权重只能在1~10之间，不包含10，默认为1", ShadowToast.getTextOfLatestToast());
        type(recycler.getChildAt(2), R.id.weight_text, "3");

        // The colour swatch opens the palette popup over the screen; OK sets the row's colour.
        click(recycler.getChildAt(2).findViewById(R.id.color_text));
        // The popup is taken from the application shadow rather than the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView palette = popup.getContentView().findViewById(R.id.color_recycler);
        // The palette is measured and laid out by hand at 600 by 600 pixels so that getChildAt(4)
        // returns a bound swatch to click.
        palette.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 600, 600);
        // Picking the fifth swatch and pressing OK gives row 2 the colour later asserted as
        // "#FFF9605B".
        click(palette.getChildAt(4).findViewById(R.id.item_layout));
        click(popup.getContentView().findViewById(R.id.ok));
        assertTrue(!popup.isShowing());
        click(add.findViewById(R.id.save_bt));
        // A valid save sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        // Storage was empty when this test began, so the first stored turntable is the one just
        // saved.
        Catalog saved = stored().get(0);
        assertEquals("lunch", saved.getTitle());
        assertEquals(3, saved.getEntries().size());
        assertEquals("soup", saved.getEntries().get(1).getDescription());
        assertEquals(1, saved.getEntries().get(1).getWeight());
        assertEquals(3, saved.getEntries().get(2).getWeight());
        assertEquals("#FFF9605B", saved.getEntries().get(2).getColor());

        // Editing keeps the uuid and replaces the stored turntable.
        Intent intent = new Intent(context, TurntableAddActivity.class).putExtra("turnTableBean", saved);
        TurntableAddActivity edit = Robolectric.buildActivity(TurntableAddActivity.class, intent).setup().get();
        assertEquals("编辑转盘", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
        type(edit.getWindow().getDecorView(), R.id.edit_title_text, "dinner");
        click(edit.findViewById(R.id.save_bt));
        // Still one turntable after saving the edit: it is written under the same key, not added
        // beside the original.
        assertEquals(1, stored().size());
        assertEquals("dinner", stored().get(0).getTitle());
        assertEquals(saved.getUuid(), stored().get(0).getUuid());
    }

    @Test
    public void rowBoundToAnotherEntryLeavesTheEarlierEntryAlone() {
        // Weights 2 and 3 differ, so a value written to the wrong entry would show.
        TurntableFragmentTest.store(prefs, "0123456789abcdef", "t", "a", 2, "b", 3);
        Intent intent = new Intent(context, TurntableAddActivity.class).putExtra("turnTableBean", stored().get(0));
        TurntableAddActivity edit = Robolectric.buildActivity(TurntableAddActivity.class, intent).setup().get();
        RecyclerView recycler = laidOut(edit);
        // A reused row is bound to another entry, as RecyclerView does when it recycles it.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 1);
        // The rebind itself leaves entry 0's description and weight unchanged.
        assertEquals("a", edit.items.get(0).getDescription());
        assertEquals(2, edit.items.get(0).getWeight());
        type(recycler.getChildAt(0), R.id.title_text, "c");
        // Text typed into the rebound row lands only in entry 1, read through the screen's items
        // list.
        assertEquals("c", edit.items.get(1).getDescription());
        assertEquals("a", edit.items.get(0).getDescription());
    }

    @Test
    public void bulkAddSplitsOnTheFullWidthComma() {
        TurntableMoreAddActivity more = Robolectric.buildActivity(TurntableMoreAddActivity.class).setup().get();
        click(more.findViewById(R.id.save_bt));
        // Saving with an empty text box is refused first.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The full-width comma separates items, so "a" appears twice and the save is refused.
        type(more.getWindow().getDecorView(), R.id.edit_text, "a，b，a");
        click(more.findViewById(R.id.save_bt));
        assertEquals("存在相同选项", ShadowToast.getTextOfLatestToast());
        // Only the full-width comma splits: "b,c" with an ASCII comma stays one item, and the
        // empty piece between the two full-width commas is dropped, leaving a, b,c and d.
        type(more.getWindow().getDecorView(), R.id.edit_text, "a，b,c，，d");
        click(more.findViewById(R.id.save_bt));
        // The result intent is kept and later replayed into a fresh add screen as if the bulk
        // screen had returned it.
        Intent text = shadowOf(more).getResultIntent();

        TurntableAddActivity add = Robolectric.buildActivity(TurntableAddActivity.class).setup().get();
        click(add.findViewById(R.id.add_more_bt));
        Intent toMore = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(TurntableMoreAddActivity.class.getName(), toMore.getComponent().getClassName());
        shadowOf(add).receiveResult(toMore, Activity.RESULT_OK, text);
        RecyclerView recycler = laidOut(add);
        // Four rows: the add screen's starting empty row, then the three parsed items appended
        // after it, which is why they sit at positions 1 to 3.
        assertEquals(4, recycler.getChildCount());
        assertEquals("a", ((EditText) recycler.getChildAt(1).findViewById(R.id.title_text)).getText().toString());
        assertEquals("b,c", ((EditText) recycler.getChildAt(2).findViewById(R.id.title_text)).getText().toString());
        assertEquals("d", ((EditText) recycler.getChildAt(3).findViewById(R.id.title_text)).getText().toString());
    }
}
