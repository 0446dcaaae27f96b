/*
 * Tests the almanac day screen: arrow buttons move the selected day, a tap on the date title opens
 * a calendar picker, and each day needs an almanac reply and a shi chen reply from the test
 * server. Replies are stored in almanacCache and shiChenCache under the day's dateKeyFormat key,
 * so days already seen still render after the server stops, while a new day shows the no-data
 * layout and a toast. The click helper taps through performClick and waits for requests; the
 * second test calls onClick directly to race two steps.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.picker.CalendarPickerDialog;
import com.rallevel.flashlight.lifeServices.picker.LunarInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HuangLiTest {

    @Rule
    public final TestServer server = new TestServer();

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // A tap may start requests, so the helper waits for them before the caller reads views.
        TestServer.awaitRequests();
    }

    @Test
    public void stepsThroughDaysAndKeepsEachDayLoaded() throws Exception {
        HuangLiActivity activity = Robolectric.buildActivity(HuangLiActivity.class).setup().get();
        TestServer.awaitRequests();
        String today = text(activity, R.id.date_title);
        String todayYi = text(activity, R.id.yi_text);
        assertTrue(todayYi.length() > 0);
        // The day's list holds twelve entries.
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // back_today is shown only while the selected day is not today.
        assertEquals(View.GONE, activity.findViewById(R.id.back_today).getVisibility());

        click(activity, R.id.right_bt);
        assertNotEquals(today, text(activity, R.id.date_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_today).getVisibility());
        assertTrue(text(activity, R.id.chongsha_text).startsWith("冲"));

        // Days already shown come from the cache; a new day without the server has no data.
        server.stop();
        click(activity, R.id.left_bt);
        // Going back to today uses the cached replies, so the same 宜 text reappears although the
        // server is stopped.
        assertEquals(today, text(activity, R.id.date_title));
        assertEquals(todayYi, text(activity, R.id.yi_text));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
        click(activity, R.id.left_bt);
        // The day before today was never loaded, so without the server it gets the no-data layout
        // and a toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("该日期暂时无法查询", ShadowToast.getTextOfLatestToast());

        // Returning to today hides back_today and, since today is cached, the no-data layout too.
        click(activity, R.id.back_today);
        assertEquals(today, text(activity, R.id.date_title));
        assertEquals(View.GONE, activity.findViewById(R.id.back_today).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void repliesForADayLeftBeforeTheyArriveAreKeptUnderThatDay() throws Exception {
        final HuangLiActivity activity = Robolectric.buildActivity(HuangLiActivity.class).setup().get();
        TestServer.awaitRequests();
        // Two steps with no wait (past the tap debouncer): the next day's replies arrive while the
        // day after is selected.
        activity.onClick(activity.findViewById(R.id.right_bt));
        activity.onClick(activity.findViewById(R.id.right_bt));
        // selectedDate now holds the second day stepped to; the clone keeps the following add from
        // moving the activity's own selection.
        Calendar day = (Calendar) activity.selectedDate.clone();
        final String after = activity.dateKeyFormat.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Key of the first day stepped to, built with the activity's own format so it matches the
        // cache keys.
        final String next = activity.dateKeyFormat.format(day.getTime());
        // Waits for all four replies in whatever order they land; each must be stored under the
        // day it was asked for, not the day selected when it arrives.
        TestServer.await(() -> activity.almanacCache.containsKey(next) && activity.shiChenCache.containsKey(next)
                && activity.almanacCache.containsKey(after) && activity.shiChenCache.containsKey(after));

        // Both days now come from the cache, each with its own almanac.
        server.stop();
        // With the server stopped, stepping back and forward again shows two different chongsha
        // texts, so each cached day kept its own almanac.
        click(activity, R.id.left_bt);
        String nextChongSha = text(activity, R.id.chongsha_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shi_chen_layout).getVisibility());
        click(activity, R.id.right_bt);
        assertNotEquals(nextChongSha, text(activity, R.id.chongsha_text));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void pickedDatesAcrossTheLunarNewYear() throws Exception {
        HuangLiActivity activity = Robolectric.buildActivity(HuangLiActivity.class).setup().get();
        TestServer.awaitRequests();
        activity.findViewById(R.id.date_title).performClick();
        // The title tap shows a CalendarPickerDialog, read back as the latest dialog.
        CalendarPickerDialog picker = (CalendarPickerDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 1, 10);
        // DatePicker months are zero-based, which is why month 1 above shows as 02 in the title.
        picker.findViewById(R.id.confirm_bt).performClick();
        TestServer.awaitRequests();
        assertEquals("2024年02月10日", text(activity, R.id.date_title));
        // The picked day is the first day of the first lunar month, so the lunar month and day
        // restart here.
        assertEquals("正月", text(activity, R.id.lunar_month_text));
        assertEquals("初一", text(activity, R.id.lunar_day_text));
        assertEquals("甲辰(龙)年", text(activity, R.id.lunar_year));
        assertEquals("丙寅月甲辰日", text(activity, R.id.luanr_month_day_text));
        assertEquals("星期六", text(activity, R.id.week_text));
        assertEquals("祭祀 祈福 开市 交易", text(activity, R.id.yi_text));

        // The eve of the new year: the year is still 癸卯, while the month changed on 立春.
        click(activity, R.id.left_bt);
        assertEquals("腊月", text(activity, R.id.lunar_month_text));
        assertEquals("三十", text(activity, R.id.lunar_day_text));
        assertEquals("癸卯(兔)年", text(activity, R.id.lunar_year));
        assertEquals("丙寅月癸卯日", text(activity, R.id.luanr_month_day_text));
        // LunarInfo is built on its own to check the ganzhi month on two consecutive days either
        // side of its change.
        LunarInfo info = new LunarInfo(activity);
        assertEquals("乙丑", info.getLunarMonth(2024, 2, 3));
        assertEquals("丙寅", info.getLunarMonth(2024, 2, 4));
    }
}
