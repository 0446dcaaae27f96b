/*
 * Drives IncomeSettingActivity through its rows, popups and time dialogs, then reads
 * IncomeSettings to confirm what saving stored. Each test gets a fresh activity from setUp, enters
 * a monthly pay, and saves through save(), which requires the screen to finish with RESULT_OK. The
 * static helpers click, idle, popup and text are shared with IncomeClockActivityTest. click idles
 * the main looper after every press, so popups, dialogs and text updates posted by the press exist
 * before the next step looks for them.
 */
package com.rallevel.flashlight.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallevel.flashlight.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomeSettingActivityTest {
    private IncomeSettingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(IncomeSettingActivity.class).setup().get();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup() {
        // Returns the popup opened most recently in the application, so it must be called after
        // the click that opens it; a reference kept from earlier still points to the older popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void save() {
        click(screen(), R.id.save_bt);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void settingMonthlyPayWithTheKeypad() {
        click(screen(), R.id.monthly_pay_layout);
        View keypad = popup();
        // num_del removes the 2, so the keys 1, 2, del, 0, 0, 0, 0 leave "10000".
        for (int key : new int[]{R.id.num_1, R.id.num_2, R.id.num_del, R.id.num_0, R.id.num_0, R.id.num_0, R.id.num_0}) {
            click(keypad, key);
        }
        assertEquals("10000", text(keypad, R.id.value_text));
        click(keypad, R.id.ok_bt);
        assertEquals("10000", text(screen(), R.id.monthly_pay_text));

        save();
        IncomeSettings settings = new IncomeSettings(activity);
        assertEquals("10000", settings.getMonthlyPay());
        assertTrue(settings.isConfigured());
    }

    @Test
    public void choosingTheCurrency() {
        assertEquals("人民币(CNY)", text(screen(), R.id.currency_text));
        click(screen(), R.id.currency_layout);
        RecyclerView list = (RecyclerView) popup().findViewById(R.id.recycler_view);
        // Seven currencies are listed, with the default "人民币(CNY)" first and USD second.
        assertEquals(7, list.getAdapter().getItemCount());
        View usd = list.getChildAt(1);
        assertEquals("美元(USD)", text(usd, R.id.currency_name_text));
        usd.performClick();
        idle();
        click(popup(), R.id.ok_bt);
        assertEquals("美元(USD)", text(screen(), R.id.currency_text));

        click(screen(), R.id.monthly_pay_layout);
        click(popup(), R.id.num_5);
        click(popup(), R.id.ok_bt);
        save();
        assertEquals("美元", new IncomeSettings(activity).getCurrency());
    }

    @Test
    public void choosingTheWorkingSystem() {
        assertEquals("双休", text(screen(), R.id.working_system_text));
        click(screen(), R.id.working_system_layout);
        click(popup(), R.id.item_layout2);
        click(popup(), R.id.ok_bt);
        assertEquals("单休", text(screen(), R.id.working_system_text));

        // Custom, then cancelled with no day chosen: the previous choice stands.
        click(screen(), R.id.working_system_layout);
        // The systems popup is kept, because opening the custom days popup makes that one the
        // latest; cancelling it with no day chosen and confirming the systems popup must keep the
        // previous "单休".
        View systems = popup();
        click(systems, R.id.item_layout4);
        click(popup(), R.id.cancel_bt);
        click(systems, R.id.ok_bt);
        assertEquals("单休", text(screen(), R.id.working_system_text));

        // Custom by weekday.
        click(screen(), R.id.working_system_layout);
        click(popup(), R.id.item_layout4);
        View days = popup();
        click(days, R.id.mon_text);
        click(days, R.id.wed_text);
        click(days, R.id.ok_bt);
        // On screen, chosen days are joined with ", ", while the stored name is comma-terminated,
        // as "15," below shows.
        assertEquals("周一, 周三", text(screen(), R.id.working_system_text));

        // Custom by day of the month: blank cells before the 1st can't be chosen.
        click(screen(), R.id.working_system_layout);
        click(popup(), R.id.item_layout4);
        days = popup();
        // month_title switches the day picker from weekdays to days of the month.
        click(days, R.id.month_title);
        RecyclerView grid = (RecyclerView) days.findViewById(R.id.recycler_view);
        int blanks = 0;
        // Blank cells before the 1st have empty text and are clicked to show they select nothing;
        // when the loop ends, blanks is the adapter position of the 1st. With 3 blanks, the 1st is
        // at 3 and the 15th at 3 + 14 = 17.
        while (text(grid.findViewHolderForAdapterPosition(blanks).itemView, R.id.day_text).isEmpty()) {
            grid.findViewHolderForAdapterPosition(blanks).itemView.performClick();
            idle();
            blanks++;
        }
        grid.findViewHolderForAdapterPosition(blanks + 14).itemView.performClick();
        idle();
        click(days, R.id.ok_bt);
        assertEquals("15", text(screen(), R.id.working_system_text));

        click(screen(), R.id.monthly_pay_layout);
        click(popup(), R.id.num_5);
        click(popup(), R.id.ok_bt);
        save();
        IncomeSettings settings = new IncomeSettings(activity);
        // Type 3 is the custom system, stored with its comma-terminated day list.
        assertEquals(3, settings.getWorkingSystemType());
        assertEquals("15,", settings.getWorkingSystemName());
    }

    private void pickTime(int rowId, int hour, int minute) {
        click(screen(), rowId);
        // The click on the row opens the picker as the latest dialog; its positive button applies
        // the time set here.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingTheHours() {
        assertEquals("09:00", text(screen(), R.id.work_start_time_text));
        pickTime(R.id.work_start_time_layout, 8, 30);
        assertEquals("08:30", text(screen(), R.id.work_start_time_text));

        // An end before the lunch break's end is refused.
        pickTime(R.id.work_end_time_layout, 12, 30);
        assertEquals("下班时间不能在午休结束时间前面", ShadowToast.getTextOfLatestToast());
        assertEquals("18:00", text(screen(), R.id.work_end_time_text));

        click(screen(), R.id.nooning_switch);
        // Turning lunch off hides its time rows, and isNooningEnabled must read false after
        // saving.
        assertEquals(View.GONE, screen().findViewById(R.id.nooning_start_time_layout).getVisibility());
        pickTime(R.id.work_end_time_layout, 17, 30);
        assertEquals("17:30", text(screen(), R.id.work_end_time_text));

        click(screen(), R.id.monthly_pay_layout);
        click(popup(), R.id.num_5);
        click(popup(), R.id.ok_bt);
        save();
        IncomeSettings settings = new IncomeSettings(activity);
        // Times are stored as seconds from midnight: 08:30 is 8 × 3600 + 30 × 60 = 30600.
        assertEquals(8 * 3600 + 30 * 60, settings.getWorkStartTime());
        assertEquals(17 * 3600 + 30 * 60, settings.getWorkEndTime());
        assertFalse(settings.isNooningEnabled());
    }
}
