/*
 * Computes stem-branch names three ways: the year and the zodiac from ICU's cycle year, the month
 * from an approximate solar-term formula, and the day from the Julian day number. Each result is a
 * 0-59 index that becomes characters through modulo 10 for the stem and modulo 12 for the branch.
 */
package com.rallevel.flashlight.lifeServices.picker;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Stem-branch (干支) names of a Gregorian date: the year (from the Chinese New Year), the month
 * (from the solar terms) and the day, and the year's zodiac animal. Arguments are the year, the
 * 1-based month and the day.
 */
public class LunarInfo {

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /**
     * Century constants of the first solar term (节) of each Gregorian month, 小寒 .. 大雪, for
     * the years 2000-2099.
     */
    private static final double[] TERM_C = {5.4055, 3.87, 5.63, 4.81, 5.52, 5.678, 7.108, 7.5,
            7.646, 8.318, 7.438, 7.18};

    public LunarInfo(Context context) {
    }

    private static int lunarYearIndex(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        // clear() drops the current time, and noon keeps the instant well inside the chosen day.
        date.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(date.getTime());
        // ChineseCalendar.YEAR counts 1-60 within the cycle, so subtracting one gives an index
        // where 0 is 甲子 and picks 鼠.
        return lunar.get(ChineseCalendar.YEAR) - 1;
    }

    private static String ganZhi(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    public static String getGanZhiYear(int year, int month, int day) {
        return ganZhi(lunarYearIndex(year, month, day));
    }

    public static String getZodiac(int year, int month, int day) {
        return String.valueOf(ANIMALS.charAt(lunarYearIndex(year, month, day) % 12));
    }

    /**
     * The day of the month on which the month's first solar term falls.
     */
    static int termDay(int year, int month) {
        int y = year % 100;
        // Example for February 2024: y = 24, leaps = floorDiv(23, 4) = 5, and floor(24 × 0.2422 +
        // 3.87) = 9, giving the 4th. For January 2000, floorDiv(-1, 4) = -1, giving 5 + 1 = 6.
        int leaps = Math.floorDiv(month <= 2 ? y - 1 : y, 4);
        return (int) Math.floor(y * 0.2422 + TERM_C[month - 1]) - leaps;
    }

    /**
     * The month's stem-branch: the month begins on its solar term, and the year on 立春.
     */
    public String getLunarMonth(int year, int month, int day) {
        boolean afterTerm = day >= termDay(year, month);
        int branch = (afterTerm ? month : month + 11) % 12;
        int termYear = (month > 2 || (month == 2 && afterTerm)) ? year : year - 1;
        int yearStem = Math.floorMod(termYear - 4, 10);
        // Example for 2024-02-10: the term falls on the 4th, so branch = 2 (寅) and yearStem = 0
        // (甲); stem = (0 + 2 + 0) % 10 = 2, giving "丙寅".
        int stem = ((yearStem % 5) * 2 + 2 + (branch + 10) % 12) % 10;
        return "" + STEMS.charAt(stem) + BRANCHES.charAt(branch);
    }

    public String getLunarDay(int year, int month, int day) {
        return ganZhi(dayIndex(year, month, day));
    }

    /**
     * Index in the sixty-day cycle, 0 = 甲子, from the Julian day number.
     */
    static int dayIndex(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        long jdn = day + (153 * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
        // Example for 2000-01-01: jdn = 2451545, and (2451545 + 49) % 60 = 54, which gives "戊午".
        return (int) ((jdn + 49) % 60);
    }
}
