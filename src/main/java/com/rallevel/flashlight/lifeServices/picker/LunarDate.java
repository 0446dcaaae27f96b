/*
 * Converts a Gregorian date to the Chinese calendar once, through ICU's ChineseCalendar at the
 * date's instant, and keeps the month, the day and the leap-month flag. The name methods then turn
 * those numbers into Chinese text.
 */
package com.rallevel.flashlight.lifeServices.picker;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar month and day of a Gregorian date.
 */
public class LunarDate {

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;
    private final int day;
    private final boolean leapMonth;

    public LunarDate(Calendar date) {
        ChineseCalendar lunar = new ChineseCalendar(date.getTime());
        month = lunar.get(ChineseCalendar.MONTH);
        day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * Zero-based: 0 is the first month.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The name of the 1-based month, "闰" first when this date lies in a leap month.
     */
    public String getMonthName(int month1) {
        // month1 is getMonth() + 1, so month 0 gives "正月"; the leap prefix comes from this date,
        // not from the argument.
        return (leapMonth ? "闰" : "") + MONTH_NAMES[month1 - 1];
    }

    /**
     * "初一" .. "三十"; 10, 20 and 30 are "初十", "二十" and "三十".
     */
    public static String getDayName(int day) {
        // Example: 15 gives "十" + "五". Days 20 and 30 need their own cases because the formula
        // would give "十十" and "廿十".
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_PREFIX[(day - 1) / 10] + DIGITS[(day - 1) % 10];
    }
}
