/*
 * Orders two Calendar values by calendar day only.
 */
package com.rallevel.flashlight.util;

import java.util.Calendar;

public class DateUtils {

    /**
     * Compares the calendar days of a and b, ignoring the time of day: negative when a is the
     * earlier day, 0 for the same day, positive when a is later.
     */
    public static int compareDay(Calendar a, Calendar b) {
        // Years are compared first because DAY_OF_YEAR restarts each January: 31 December (day
        // 365) against 1 January of the next year (day 1) gives -1 from the years, not 364.
        int years = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (years != 0) {
            return years;
        }
        return a.get(Calendar.DAY_OF_YEAR) - b.get(Calendar.DAY_OF_YEAR);
    }
}
