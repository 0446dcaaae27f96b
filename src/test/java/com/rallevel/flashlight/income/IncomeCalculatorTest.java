/*
 * Checks IncomeCalculator's static helpers against a fixed month, December 2026, so the results do
 * not depend on the day the test runs. It covers countWorkDays and isWorkday for working-system
 * types 0 to 3, and the fallbacks for type 3 when its day list is empty. Custom lists are
 * comma-terminated entries, either weekday names or days of the month.
 */
package com.rallevel.flashlight.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class IncomeCalculatorTest {

    private static Calendar december2026(int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time and every other field set by getInstance, so only the
        // date and 10:00 set below remain and the results repeat.
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, 10, 0);
        return c;
    }

    @Test
    public void workDaysOfAMonthFollowEachWorkingSystem() {
        // December 2026 starts on a Tuesday and has 31 days, 8 of them Saturdays or Sundays.
        Calendar month = december2026(1);
        assertEquals(23, IncomeCalculator.countWorkDays(0, "", month, 31));
        // Type 1 keeps Saturdays, as the isWorkday test shows, so only the 4 Sundays (6, 13, 20,
        // 27) are off: 31 - 4 = 27.
        assertEquals(27, IncomeCalculator.countWorkDays(1, "", month, 31));
        assertEquals(31, IncomeCalculator.countWorkDays(2, "", month, 31));
        // December 2026 has 4 Mondays (7, 14, 21, 28) and 5 Wednesdays (2, 9, 16, 23, 30), giving
        // 9.
        assertEquals(9, IncomeCalculator.countWorkDays(3, "周一,周三,", month, 31));
        assertEquals(3, IncomeCalculator.countWorkDays(3, "1,15,31,", month, 31));
        // Work days before the 15th: the 1st to the 14th, Mondays to Fridays.
        assertEquals(10, IncomeCalculator.countWorkDays(0, "", month, 14));
    }

    @Test
    public void customDaysMatchWholeEntriesOnly() {
        Calendar saturday5th = december2026(5);
        assertFalse(IncomeCalculator.isWorkday(0, "", saturday5th));
        assertTrue(IncomeCalculator.isWorkday(1, "", saturday5th));
        assertTrue(IncomeCalculator.isWorkday(3, "周六,", saturday5th));
        assertFalse(IncomeCalculator.isWorkday(3, "周一,周五,", saturday5th));
        assertTrue(IncomeCalculator.isWorkday(3, "1,5,", saturday5th));
        // Both 15 and 25 contain the digit 5, so a false result shows the 5th matches only a whole
        // entry, never a substring.
        assertFalse(IncomeCalculator.isWorkday(3, "15,25,", saturday5th));
    }

    @Test
    public void customWithNoDaysNeverDividesByZero() {
        assertFalse(IncomeCalculator.isWorkday(3, "", december2026(7)));
        // With no custom days the month still counts 1 work day, so the monthly pay can be divided
        // by it; no day has passed, so passed days are 0.
        assertEquals(1, IncomeCalculator.getMonthWorkDays(3, ""));
        assertEquals(0, IncomeCalculator.getPassedWorkDays(3, ""));
        assertEquals("自定义", IncomeCalculator.formatWorkingSystem(3, ""));
        // A non-empty list is shown with its trailing comma dropped.
        assertEquals("周一,周三", IncomeCalculator.formatWorkingSystem(3, "周一,周三,"));
    }
}
