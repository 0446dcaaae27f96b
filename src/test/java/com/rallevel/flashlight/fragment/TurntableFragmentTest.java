/*
 * Tests the turntable tab hosted in a bare FragmentActivity. Saved turntables live in Prefs as a
 * Gson-encoded LinkedHashMap from uuid to Catalog. store() writes into that map, and startTab()
 * attaches a fresh fragment that reads it. spin() presses the wheel pointer, runs the spin on the
 * looper clock, and checks that the result shown is the slot the rotation left under the pointer.
 * The last two tests build a WheelTurntableView on its own to check spinTo directly.
 */
package com.rallevel.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.TurntableListActivity;
import com.rallevel.flashlight.TurntableSettingActivity;
import com.rallevel.flashlight.widget.wheelTurntable.view.WheelTurntableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.model.Catalog;
import listener.RotateListener;
import settings.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TurntableFragmentTest {

    private Context context;
    private Prefs prefs;
    private FragmentActivity host;
    private TurntableFragment fragment;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new Prefs(context);
        // Robolectric's media player needs media info for each data source. Every source here
        // reports a 1000 ms duration and no preparation delay, so the spin music can start.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** Stores one turntable "t" with the given descriptions and weights and makes it current. */
    public static void store(Prefs prefs, String uuid, String title, Object... descWeight) {
        Catalog catalog = new Catalog();
        catalog.setUuid(uuid);
        catalog.setTitle(title);
        List<Catalog.CatalogEntry> entries = new ArrayList<>();
        // descWeight alternates description and weight: ("x", 1, "y", 1) makes two entries. An odd
        // length or a wrong type throws at the index or cast.
        for (int i = 0; i < descWeight.length; i += 2) {
            Catalog.CatalogEntry entry = new Catalog.CatalogEntry();
            entry.setDescription((String) descWeight[i]);
            entry.setWeight((Integer) descWeight[i + 1]);
            entry.setColor("#17b1c2");
            entries.add(entry);
        }
        catalog.setEntries(entries);
        Map<String, Catalog> map = new LinkedHashMap<>();
        String json = prefs.getTurntableJson();
        // Merges into the stored map, so earlier turntables and any seeded defaults are kept. An
        // existing uuid is replaced in place, and new ones go last in insertion order.
        if (json != null) {
            map = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Catalog>>() {
            }.getType());
        }
        map.put(uuid, catalog);
        prefs.saveTurntableJson(new Gson().toJson(map));
        // Clearing the first-run flag is what makes the tab skip seeding its default turntables,
        // as the first test checks.
        prefs.setFirstRun(false);
    }

    private void startTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new TurntableFragment();
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecyclerView laidOut(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // Measures and lays out the list by hand at 1000 x 2000, so it creates child rows that can
        // be clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the wheel's pointer and lets the 3 s spin run out; returns the shown result. */
    private String spin() {
        ViewGroup wheel = (ViewGroup) fragment.getView().findViewById(R.id.wheelSurfView);
        click(wheel.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Slot k sits under the pointer (at the top) when the wheel has turned by -k sectors.
        int slots = fragment.wheelItems.size();
        // The rotation is normalised into [0, 360) and rounded to the nearest sector. With 3 slots
        // (120 degrees each), a rotation of -250 gives turned 250 and 250 / 120 ≈ 2.08, so slot 2.
        // A rotation of 100 gives turned 260, so also slot 2. A turned value of 350 rounds to 3,
        // which % slots wraps to 0.
        float sector = 360f / slots;
        float turned = ((-wheel.getChildAt(0).getRotation()) % 360 + 360) % 360;
        int k = Math.round(turned / sector) % slots;
        String result = text(R.id.result_text);
        assertEquals("slot under the pointer", result, fragment.wheelItems.get(k).getDescription());
        return result;
    }

    private long vibrated() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void firstRunSeedsDefaultsAndSpinShowsAnOptionWithMusicAndVibration() {
        startTab();
        assertEquals("今天中午吃什么", text(R.id.title_text));
        Map<String, Catalog> stored = new Gson().fromJson(prefs.getTurntableJson(),
                new TypeToken<LinkedHashMap<String, Catalog>>() {
                }.getType());
        // The first start seeds 10 turntables into the stored map.
        assertEquals(10, stored.size());

        ViewGroup wheel = (ViewGroup) fragment.getView().findViewById(R.id.wheelSurfView);
        // The pointer is a plain click listener: the spin and its music start at once.
        wheel.getChildAt(1).performClick();
        // The pointer click at once resets the result to the placeholder and starts the music,
        // before any looper time passes.
        assertEquals("????", text(R.id.result_text));
        assertTrue(fragment.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> lunch = Arrays.asList("黄焖鸡米饭", "牛肉拉面", "水饺", "烤肉饭", "牛肉汤", "米线", "肯德基", "麻辣香锅");
        assertTrue(text(R.id.result_text), lunch.contains(text(R.id.result_text)));
        // After the spin ends, the player is released to null and the vibrator has run for 50 ms.
        assertNull(fragment.mediaPlayer);
        assertEquals(50, vibrated());

        // A second start of the tab does not seed again.
        store(prefs, "0123456789abcdef", "mine", "x", 1, "y", 1);
        startTab();
        stored = new Gson().fromJson(prefs.getTurntableJson(), new TypeToken<LinkedHashMap<String, Catalog>>() {
        }.getType());
        // Only the stored turntable is added, taking the map from 10 to 11, so the second start
        // seeds nothing.
        assertEquals(11, stored.size());
    }

    @Test
    public void repeatOnFollowsWeights() {
        store(prefs, "0123456789abcdef", "weighted", "heavy", 5, "light", 1, "other", 1);
        prefs.setCurrentUuid("0123456789abcdef");
        startTab();
        assertEquals("weighted", text(R.id.title_text));
        // The wheel holds one slot per unit of weight: 5 + 1 + 1 = 7.
        assertEquals(7, fragment.wheelItems.size());
        int heavy = 0;
        for (int i = 0; i < 40; i++) {
            if (spin().equals("heavy")) {
                heavy++;
            }
        }
        // heavy fills 5 of 7 slots, about 28.6 hits expected in 40 spins; requiring more than 15
        // leaves wide room for chance.
        assertTrue("heavy came up " + heavy + " of 40", heavy > 15);
    }

    @Test
    public void repeatOffDrawsEachOptionOncePerResetAndSettingsAreReadByTheTab() {
        store(prefs, "0123456789abcdef", "pool", "a", 2, "b", 1, "c", 1);
        prefs.setCurrentUuid("0123456789abcdef");
        // The settings screen turns repeat, sound and vibration off.
        TurntableSettingActivity settings = Robolectric.buildActivity(TurntableSettingActivity.class).setup().get();
        // Each switch click flips a setting that the tab is expected to read when it starts, so
        // all three are changed before startTab.
        click(settings.findViewById(R.id.repeat_switch));
        click(settings.findViewById(R.id.voide_switch));
        click(settings.findViewById(R.id.vibrate_switch));
        startTab();

        Set<String> seen = new HashSet<>();
        // With repeat off, three spins must draw a, b and c once each, even though a has two
        // slots.
        for (int i = 0; i < 3; i++) {
            seen.add(spin());
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), seen);
        assertNull(fragment.mediaPlayer);
        assertEquals(0, vibrated());

        String last = text(R.id.result_text);
        // A fourth spin finds no option left. It shows the toast and leaves the last result in
        // place, and reverse_text then resets the wheel so spinning works again.
        click(((ViewGroup) fragment.getView().findViewById(R.id.wheelSurfView)).getChildAt(1));
        assertEquals("已无可选项请重置转盘", ShadowToast.getTextOfLatestToast());
        assertEquals(last, text(R.id.result_text));
        click(fragment.getView().findViewById(R.id.reverse_text));
        assertEquals("????", text(R.id.result_text));
        assertNotEquals("????", spin());
    }

    @Test
    public void resetWorksWithEmptyStorage() {
        // The first run is marked done and nothing is stored, so the tab starts with an empty
        // wheel.
        prefs.setFirstRun(false);
        startTab();
        click(fragment.getView().findViewById(R.id.reverse_text));
        assertEquals("????", text(R.id.result_text));
        // The pointer of the empty wheel does nothing.
        click(((ViewGroup) fragment.getView().findViewById(R.id.wheelSurfView)).getChildAt(1));
        assertEquals("????", text(R.id.result_text));
    }

    @Test
    public void chosenTurntableFromTheListIsShown() {
        store(prefs, "0123456789abcdef", "first", "a", 1, "b", 1);
        store(prefs, "fedcba9876543210", "second", "c", 1, "d", 3);
        startTab();
        assertEquals("first", text(R.id.title_text));
        click(fragment.getView().findViewById(R.id.list_bt));
        // list_bt starts TurntableListActivity for a result, passing the current turntable's uuid.
        Intent toList = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TurntableListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("0123456789abcdef", toList.getStringExtra("uuid"));

        TurntableListActivity list = Robolectric.buildActivity(TurntableListActivity.class, toList).setup().get();
        // Row 1 is the second stored turntable; clicking it sets RESULT_OK on the list.
        click(laidOut(list).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Feeds the list's result intent back to the host, and the fragment is expected to receive
        // it. The title switches to second, the wheel to 1 + 3 = 4 slots, and its uuid becomes the
        // saved current one.
        shadowOf(host).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("second", text(R.id.title_text));
        assertEquals(4, fragment.wheelItems.size());
        String result = spin();
        assertTrue(result, result.equals("c") || result.equals("d"));
        assertEquals("fedcba9876543210", prefs.getCurrentUuid());
    }

    /** A 300 px wheel of single-slot entries that records its end callbacks in ends. */
    private WheelTurntableView wheel(final List<String> ends, String... names) {
        // The wheel only needs a context, so a bare activity is set up for it.
        WheelTurntableView wheel = new WheelTurntableView(Robolectric.setupActivity(Activity.class));
        List<Catalog.CatalogEntry> data = new ArrayList<>();
        for (String name : names) {
            Catalog.CatalogEntry entry = new Catalog.CatalogEntry();
            entry.setDescription(name);
            entry.setWeight(1);
            entry.setColor("#17b1c2");
            data.add(entry);
        }
        wheel.setData(data);
        wheel.setmType(1);
        wheel.setmTypeNum(names.length);
        wheel.setmMinTimes(6);
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void onRotateStart(ImageView pointer) {
            }

            @Override
            public void onRotateUpdate(ValueAnimator animator) {
            }

            @Override
            public void onRotateEnd(int position, String result) {
                ends.add(position + " " + result);
            }
        });
        // prepareDrawing runs before measuring and laying out at 300 x 300, so the view has data
        // and a size before it spins or draws.
        wheel.prepareDrawing();
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        return wheel;
    }

    @Test
    public void wheelDrawsAfterASpinToATargetOutsideItsData() {
        List<String> ends = new ArrayList<>();
        WheelTurntableView wheel = wheel(ends, "a", "b", "c");
        // Target 3 is one past the last of three entries. The spin must run out and drawing must
        // not throw, with no end callback reported.
        wheel.spinTo(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        wheel.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("[]", ends.toString());
    }

    @Test
    public void wheelSpunAgainBeforeItStopsReportsOnlyTheNewTarget() {
        List<String> ends = new ArrayList<>();
        WheelTurntableView wheel = wheel(ends, "a", "b", "c");
        // The second spinTo comes before the first spin ends, and only the end for target 2 may be
        // reported.
        wheel.spinTo(0);
        wheel.spinTo(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[2 c]", ends.toString());
        // Entry 2 of three rests at the top: the wheel has turned by 120 degrees, give or take the
        // offset inside the sector.
        float turned = (wheel.getRotation() % 360 + 360) % 360;
        // The 60-degree tolerance is half of a 120-degree sector, allowing for where inside the
        // sector the wheel stopped.
        assertTrue(String.valueOf(turned), Math.abs(turned - 120) < 60);
    }
}
