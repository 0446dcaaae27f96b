/*
 * Runs IncomeClockActivity and IncomeClockHorizontalActivity against settings stored through
 * IncomeSettings, fixing the local time by replacing the JVM-wide default time zone, and compares
 * each shown amount with a value worked out here. The helpers weekdays and earned rebuild the
 * clock's figures for the current local month, so the formatted strings must match to the cent.
 * The expectations rest on the defaults the settings screen shows: a two-day weekend, 09:00 to
 * 18:00, and a lunch break, with pay 10000. restoreZone runs after every test because localTime's
 * change would otherwise leak into later tests.
 */
package com.rallevel.flashlight.income;

import static com.rallevel.flashlight.income.IncomeSettingActivityTest.click;
import static com.rallevel.flashlight.income.IncomeSettingActivityTest.popup;
import static com.rallevel.flashlight.income.IncomeSettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rallevel.flashlight.R;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomeClockActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the zone, so restoreZone
     * can put the original back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * "##0.00" always gives two decimals, so 10000 / 22 = 454.5454… formats as "454.55"; zero
     * formats as "0.00", not the clock's "00.00".
     */
    private final DecimalFormat money = new DecimalFormat("##0.00");

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Makes the local time now the given weekday and time of this week, through the default time
     * zone, which is what the clock's Calendars read.
     */
    private static void localTime(int dayOfWeek, int hour, int minute) {
        // The wanted wall time is built in UTC from the current instant within the same week, and
        // the default zone is set to the gap between the two. For example, if it is now Monday
        // 15:00 UTC and Wednesday 10:00 is wanted, the gap is +43 hours, and a zone at that offset
        // reads the current instant as Wednesday 10:00.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // The gap is under a week, at most 604,800,000 ms, so the cast to int cannot overflow.
        // Time keeps running after this call, so the clock may read a few seconds past the set
        // minute.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "Test"));
    }

    /** Monday-to-Friday days of the local month: all of them, or those before today. */
    private static int weekdays(boolean beforeToday) {
        Calendar day = Calendar.getInstance();
        // On the 1st, last is 0 when beforeToday is true, so the loop never runs and the count is
        // 0.
        int last = beforeToday ? day.get(Calendar.DAY_OF_MONTH) - 1 : day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int count = 0;
        for (int i = 1; i <= last; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                count++;
            }
        }
        return count;
    }

    /** Today's amount after the given seconds of work, as the clock computes it in floats. */
    private static float earned(long workedSeconds) {
        // 28800 seconds is the 8-hour day shown as "8小时" once work has ended. With 22 weekdays,
        // daily is 454.545…, one second earns about 0.01578, and one hour about 56.82.
        float daily = 10000f / weekdays(false);
        return workedSeconds * (daily / 28800);
    }

    private static void configure(String currency) {
        // Writes the pay and currency straight into IncomeSettings and marks them configured,
        // skipping the setting screen; every other setting keeps its default.
        IncomeSettings settings = new IncomeSettings(RuntimeEnvironment.getApplication());
        settings.setMonthlyPay("10000");
        settings.setCurrency(currency);
        settings.setConfigured(true);
    }

    private static IncomeClockActivity openClock() {
        return Robolectric.buildActivity(IncomeClockActivity.class, new Intent(RuntimeEnvironment.getApplication(), IncomeClockActivity.class)).setup().get();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void clockShowsWhatIsEarnedAtTheTimeAfterSettingThePay() {
        localTime(Calendar.WEDNESDAY, 10, 0);
        long start = System.currentTimeMillis();
        IncomeClockActivity clock = openClock();
        // Nothing is configured yet, so even at 10:00 on a weekday today's amount is zero.
        assertEquals("¥00.00", text(screen(clock), R.id.today_income_text));

        click(screen(clock), R.id.setting_bt);
        Intent settingIntent = shadowOf(clock).getNextStartedActivity();
        assertEquals(IncomeSettingActivity.class.getName(), settingIntent.getComponent().getClassName());
        IncomeSettingActivity setting = Robolectric.buildActivity(IncomeSettingActivity.class, settingIntent).setup().get();
        click(screen(setting), R.id.monthly_pay_layout);
        for (int key : new int[]{R.id.num_1, R.id.num_0, R.id.num_0, R.id.num_0, R.id.num_0, R.id.ok_bt}) {
            click(popup(), key);
        }
        click(screen(setting), R.id.currency_layout);
        ((RecyclerView) popup().findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        click(popup(), R.id.ok_bt);
        click(screen(setting), R.id.save_bt);
        // The setting screen's result code is handed back as if the clock had resumed from it; the
        // clock must then show amounts from the newly saved pay.
        shadowOf(clock).receiveResult(settingIntent, shadowOf(setting).getResultCode(), null);

        String today = text(screen(clock), R.id.today_income_text);
        long elapsed = (System.currentTimeMillis() - start) / 1000;
        Set<String> possible = new HashSet<>();
        // Real seconds pass between localTime and reading the text, so the worked time is anywhere
        // from 3600 (09:00 to 10:00) to 3600 plus the elapsed seconds plus one for rounding, and
        // each amount in that range is accepted.
        for (long s = 3600; s <= 3600 + elapsed + 1; s++) {
            possible.add("$" + money.format(earned(s)));
        }
        assertTrue(today + " in " + possible, possible.contains(today));
        assertTrue(text(screen(clock), R.id.today_time_text).startsWith("1小时"));
    }

    @Test
    public void todayIsZeroBeforeStartFrozenAtLunchFullAfterEndAndZeroOnADayOff() {
        configure("人民币");
        float daily = 10000f / weekdays(false);

        // 08:00 is before the 09:00 start, so today shows zero and the month shows only the
        // earlier weekdays.
        localTime(Calendar.WEDNESDAY, 8, 0);
        View clock = screen(openClock());
        assertEquals("¥00.00", text(clock, R.id.today_income_text));
        assertEquals("00小时00分钟", text(clock, R.id.today_time_text));
        float passed = daily * weekdays(true);
        // The clock shows zero as "00.00", while money formats it as "0.00", so zero is compared
        // as its own case.
        assertEquals(passed == 0 ? "00.00" : money.format(passed), text(clock, R.id.month_income_text));

        localTime(Calendar.WEDNESDAY, 12, 30);
        clock = screen(openClock());
        // At 12:30 the day holds 3 hours, from 09:00 to the start of the break, and stays there
        // through the break; 18:00 is 5 h 30 away.
        float today = earned(3 * 3600);
        float month = today + daily * weekdays(true);
        assertEquals("¥" + money.format(today), text(clock, R.id.today_income_text));
        assertTrue(text(clock, R.id.time_text).startsWith("12:30:"));
        assertEquals("3小时", text(clock, R.id.today_time_text));
        assertEquals("5小时30分钟", text(clock, R.id.finish_work_time_text));
        assertEquals(money.format(month), text(clock, R.id.month_income_text));
        int monthIndex = Calendar.getInstance().get(Calendar.MONTH);
        // MONTH is zero-based, so each earlier month of the year adds a full 10000; in March
        // monthIndex is 2.
        assertEquals(money.format(month + 10000f * monthIndex), text(clock, R.id.year_income_text));

        localTime(Calendar.WEDNESDAY, 19, 0);
        clock = screen(openClock());
        // After 18:00 today's amount is the whole daily share.
        assertEquals("¥" + money.format(daily), text(clock, R.id.today_income_text));
        assertEquals("8小时", text(clock, R.id.today_time_text));
        assertEquals("已下班", text(clock, R.id.finish_work_time_text));

        // Saturday is a day off in the default two-day weekend, so nothing is earned and no time
        // is counted.
        localTime(Calendar.SATURDAY, 10, 0);
        clock = screen(openClock());
        assertEquals("¥00.00", text(clock, R.id.today_income_text));
        assertEquals("00小时00分钟", text(clock, R.id.today_time_text));
    }

    @Test
    public void bothClocksLeftOpenPastMidnightShowTheNewDay() throws Exception {
        configure("人民币");
        // Both screens open once first, so that they open quickly before midnight below.
        openClock();
        Robolectric.buildActivity(IncomeClockHorizontalActivity.class).setup();
        localTime(Calendar.THURSDAY, 0, 0);
        // The zone is moved 10 seconds behind Thursday 00:00, so local time reads Wednesday
        // 23:59:50 and the new day starts 10 real seconds from now.
        long midnight = System.currentTimeMillis() + 10000;
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - 10000, "Test"));
        View clock = screen(openClock());
        View wide = screen(Robolectric.buildActivity(IncomeClockHorizontalActivity.class).setup().get());
        // At 23:59:50 the day's work is over on both screens.
        assertEquals("已下班", text(clock, R.id.finish_work_time_text));
        assertEquals("已下班", text(wide, R.id.finish_work_time_text));

        // Sleeps past the real moment of midnight with 200 ms to spare, then advances the main
        // looper a second so each screen's scheduled updates run on the new day.
        Thread.sleep(Math.max(0, midnight - System.currentTimeMillis()) + 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View screen : new View[]{clock, wide}) {
            assertEquals("¥00.00", text(screen, R.id.today_income_text));
            // At 00:00 nothing is earned yet and 18:00 is 18 hours away; both screens must show
            // this, so each must update while left open.
            assertEquals("18小时", text(screen, R.id.finish_work_time_text));
        }
    }

    @Test
    public void landscapeShowsTheSameAmountsAndSharesTheHiddenAmounts() throws Exception {
        configure("欧元");
        localTime(Calendar.WEDNESDAY, 12, 30);
        IncomeClockActivity clock = openClock();
        click(screen(clock), R.id.orientation_icon);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        assertEquals(IncomeClockHorizontalActivity.class.getName(), intent.getComponent().getClassName());
        // The landscape orientation comes from the activity's declared info, read through
        // PackageManager, not from anything set at run time.
        ActivityInfo info = clock.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);

        IncomeClockHorizontalActivity landscape = Robolectric.buildActivity(IncomeClockHorizontalActivity.class, intent).setup().get();
        View wide = screen(landscape);
        assertEquals("€" + money.format(earned(3 * 3600)), text(wide, R.id.today_income_text));
        for (int id : new int[]{R.id.today_income_text, R.id.month_income_text, R.id.year_income_text, R.id.today_time_text, R.id.finish_work_time_text}) {
            // Both screens read the same settings at the same local time, so every amount and time
            // text must match.
            assertEquals(text(screen(clock), id), text(wide, id));
        }

        String month = text(wide, R.id.month_income_text);
        click(wide, R.id.month_income_icon);
        // Hiding the month amount is saved in IncomeSettings, so the portrait clock shows it
        // hidden once it gets the landscape screen's result.
        assertEquals("******", text(wide, R.id.month_income_text));
        click(wide, R.id.back_bt);
        assertTrue(landscape.isFinishing());
        shadowOf(clock).receiveResult(intent, shadowOf(landscape).getResultCode(), null);
        assertEquals("******", text(screen(clock), R.id.month_income_text));
        assertFalse(new IncomeSettings(clock).isMonthIncomeVisible());

        click(screen(clock), R.id.month_income_icon);
        // The local time sits in the lunch break, so the month amount has not changed since it was
        // read and must come back exactly.
        assertEquals(month, text(screen(clock), R.id.month_income_text));
    }
}
