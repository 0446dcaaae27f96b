/*
 * Exercises the horoscope screen, where a spinner picks the sign, tabs switch a pager of period
 * pages, and each page fragment requests and renders its own fortune. Pages are found through the
 * fragment manager by their period label rather than by pager position, so the lookup still works
 * after the activity is recreated. The sign is kept in the static
 * HoroscopeFortuneActivity.selectedConstellation, which a page uses when it requests, so it is
 * reset before each test and set directly in the second one.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rallevel.flashlight.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws Exception {
        // The field is static, so without this reset a sign left by an earlier test would carry
        // over.
        HoroscopeFortuneActivity.selectedConstellation = "白羊座";
    }

    /** The view of the page showing the given period label. */
    private static View page(HoroscopeFortuneActivity activity, String dayType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches on getDayType, the period label the fragment keeps, so recreated fragments
            // are found too.
            if (f instanceof HoroscopeFortuneFragment && dayType.equals(((HoroscopeFortuneFragment) f).getDayType())) {
                return f.getView();
            }
        }
        // Fails the test when no live fragment carries that label.
        throw new AssertionError("no page " + dayType);
    }

    private static int fullStars(View page, int... ids) {
        int n = 0;
        for (int id : ids) {
            // A star counts as full when its background was inflated from the full-star drawable,
            // which the Robolectric shadow records.
            if (shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.life_img_full_star) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void signsAndPeriodsShowTheirFortunes() throws Exception {
        HoroscopeFortuneActivity activity = Robolectric.buildActivity(HoroscopeFortuneActivity.class).setup().get();
        TestServer.awaitRequests();
        View today = page(activity, "今日");
        assertEquals("狮子座", text(today, R.id.tv_pairing_horoscope));
        assertTrue(text(today, R.id.tv_horoscope_date).endsWith("日"));
        assertEquals(View.VISIBLE, today.findViewById(R.id.scroll_view).getVisibility());
        int stars = fullStars(today, R.id.img_all_star1, R.id.img_all_star2, R.id.img_all_star3,
                R.id.img_all_star4, R.id.img_all_star5);
        // The count depends on the reply, so only the range 1 to 5 is checked.
        assertTrue(stars >= 1 && stars <= 5);

        ((Spinner) activity.findViewById(R.id.sign_spinner)).setSelection(1);
        // Changing the spinner reloads the pages; the wait ends once today's page shows the new
        // sign's pairing sign.
        TestServer.await(() -> "处女座".equals(text(page(activity, "今日"), R.id.tv_pairing_horoscope)));
        TestServer.awaitRequests();

        LinearLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 4 moves the pager to item 4, the year page.
        tabs.getChildAt(4).performClick();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        TestServer.awaitRequests();
        View year = page(activity, "今年");
        assertEquals("蓝宝石", text(year, R.id.tv_luck_stone));
        assertTrue(text(year, R.id.tv_text).length() > 0);

        tabs.getChildAt(2).performClick();
        TestServer.awaitRequests();
        View week = page(activity, "本周");
        assertEquals("学业运势:", text(week, R.id.tv_jobOrHealth));
        // The week page relabels that row as study fortune and hides its linear_all section.
        assertEquals(View.GONE, week.findViewById(R.id.linear_all).getVisibility());
        assertTrue(text(week, R.id.tv_health).length() > 0);
    }

    @Test
    public void recreatedPagesKeepTheirPeriodAndUnknownSignShowsEmpty() throws Exception {
        ActivityController<HoroscopeFortuneActivity> controller = Robolectric.buildActivity(HoroscopeFortuneActivity.class).setup();
        TestServer.awaitRequests();
        // recreate() destroys and rebuilds the activity, so the restored fragments must still know
        // their period and reload.
        controller.recreate();
        TestServer.awaitRequests();
        View today = page(controller.get(), "今日");
        assertEquals("狮子座", text(today, R.id.tv_pairing_horoscope));

        HoroscopeFortuneActivity.selectedConstellation = "未知座";
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Finds the fragment that owns the page read above, by view identity.
            if (f.getView() == today) {
                ((HoroscopeFortuneFragment) f).requestHoroscope();
            }
        }
        TestServer.awaitRequests();
        // With an unknown sign the page shows the empty-state image in place of its scroll view.
        assertEquals(View.VISIBLE, today.findViewById(R.id.linear_img_null).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.scroll_view).getVisibility());
    }
}
