/*
 * Returns the Chinese weekday name by indexing NAMES from Sunday; a value outside 1-7 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.rallevel.flashlight.lifeServices.picker;

import android.content.Context;

public class WeekUtil {

    private static final String[] NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * dayOfWeek is Calendar.DAY_OF_WEEK: 1 is Sunday.
     */
    public static String getWeekName(Context context, int dayOfWeek) {
        return NAMES[dayOfWeek - 1];
    }
}
