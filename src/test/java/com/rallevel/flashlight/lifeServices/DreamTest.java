/*
 * Drives the dream-interpretation screens under Robolectric against the test server rule: the
 * category grid on the home screen, the typed query that starts a parse screen, the hit list and
 * the details screen. Each step reads the Intent the previous activity started from its shadow and
 * builds the next activity from it, so the assertions follow the path a user's taps would take.
 * TestServer.awaitRequests runs after each setup that loads data and before any view holding a
 * reply is read. The last test builds the details screen from an object extra and from no extras
 * at all.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Types the text, taps the query button and opens the parse screen it asks for. */
    private static DreamParseActivity interpret(CrazyDreamActivity activity, String dream) throws Exception {
        ((EditText) activity.findViewById(R.id.et_dream)).setText(dream);
        // The tap must start exactly one activity; getNextStartedActivity takes it off the
        // shadow's queue, so a later call returns null when nothing new was started.
        activity.findViewById(R.id.btn_oneiromancy).performClick();
        Intent parse = shadowOf(activity).getNextStartedActivity();
        assertEquals(DreamParseActivity.class.getName(), parse.getComponent().getClassName());
        // setup() runs create, start and resume, so the parse screen sends its request here;
        // waiting afterwards lets the reply reach the list before callers read it.
        DreamParseActivity result = Robolectric.buildActivity(DreamParseActivity.class, parse).setup().get();
        TestServer.awaitRequests();
        return result;
    }

    @Test
    public void categoryThenTypedDreamThenItsInterpretation() throws Exception {
        CrazyDreamActivity home = Robolectric.buildActivity(CrazyDreamActivity.class).setup().get();
        TestServer.awaitRequests();
        GridView grid = home.findViewById(R.id.dream_type_gv);
        // After the initial load the home grid holds six categories.
        assertEquals(6, grid.getAdapter().getCount());

        // Position 1 is the animals category, which reaches the parse screen below as cid 2.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        CrazyDreamActivity animals = Robolectric.buildActivity(CrazyDreamActivity.class, next).setup().get();
        assertEquals("动物", text(animals, R.id.tv_title));
        // Opened with a category, the screen takes that category as its title and hides its own
        // category section.
        assertEquals(View.GONE, animals.findViewById(R.id.linear_dream_type).getVisibility());

        DreamParseActivity parse = interpret(animals, "梦见蛇咬我");
        // The category chosen earlier is forwarded as the int extra cid; 0 is only the default
        // used when the extra is missing.
        assertEquals(2, parse.getIntent().getIntExtra("cid", 0));
        ListView hits = parse.findViewById(R.id.dream_lv);
        assertEquals(1, hits.getAdapter().getCount());
        // The single hit's key is a phrase contained in the typed sentence, not the sentence
        // itself.
        assertEquals("梦见蛇", ((LifeKeyValue) hits.getAdapter().getItem(0)).getKey());

        hits.performItemClick(null, 0, 0);
        Intent detail = shadowOf(parse).getNextStartedActivity();
        // Tapping a hit passes its id as a string extra, and the details screen fetches the text
        // for that id.
        assertEquals("2001", detail.getStringExtra("id"));
        DreamDetailsActivity details = Robolectric.buildActivity(DreamDetailsActivity.class, detail).setup().get();
        TestServer.awaitRequests();
        assertEquals("【梦见蛇】", text(details, R.id.dream_title));
        // The body starts with the reply text and a blank line, so only that prefix is checked.
        assertTrue(text(details, R.id.dream_details).startsWith("梦见蛇，预示近期会有意外之财。\n\n"));
    }

    @Test
    public void typedDreamWithoutCategorySearchesAll() throws Exception {
        CrazyDreamActivity home = Robolectric.buildActivity(CrazyDreamActivity.class).setup().get();
        TestServer.awaitRequests();
        // Without a category the query still finds the matching phrase inside a longer sentence.
        ListView hits = interpret(home, "昨晚梦见下雨了").findViewById(R.id.dream_lv);
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("梦见下雨", ((LifeKeyValue) hits.getAdapter().getItem(0)).getKey());
    }

    @Test
    public void emptyAndUnknownDreamsGetTheirMessages() throws Exception {
        CrazyDreamActivity home = Robolectric.buildActivity(CrazyDreamActivity.class).setup().get();
        TestServer.awaitRequests();
        // With an empty field the tap only shows a toast and starts no activity.
        home.findViewById(R.id.btn_oneiromancy).performClick();
        assertEquals("查询不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        TestServer.await(() -> true);
        DreamParseActivity parse = interpret(home, "梦见外星人");
        // A query with no match still opens the parse screen, which toasts and replaces the list
        // with the empty-state image.
        assertEquals("没有查询到与此字段相关的信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, parse.findViewById(R.id.linear_img_null).getVisibility());
        assertEquals(View.GONE, parse.findViewById(R.id.dream_lv).getVisibility());
    }

    @Test
    public void detailsFromAnObjectOrWithoutExtras() {
        LifeDetail dream = new LifeDetail();
        dream.setName("梦见彩虹");
        dream.setDetail("好运将至。");
        DreamDetailsActivity details = Robolectric.buildActivity(DreamDetailsActivity.class,
                new Intent().putExtra("newDream", dream)).setup().get();
        assertEquals("【梦见彩虹】", text(details, R.id.dream_title));
        assertEquals("好运将至。", text(details, R.id.dream_details));

        // With no extras the screen still starts and leaves the title empty.
        DreamDetailsActivity empty = Robolectric.buildActivity(DreamDetailsActivity.class).setup().get();
        assertEquals("", text(empty, R.id.dream_title));
    }
}
