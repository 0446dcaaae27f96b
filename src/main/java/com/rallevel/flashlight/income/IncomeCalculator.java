/*
 * Static helpers for the income clock: labels for a working system, code and symbol lookups by
 * currency name, and counts of work days in the current month. isWorkday decides a single date.
 * countWorkDays walks from day 1 up to a limit on a copy of the calendar. getMonthWorkDays and
 * getPassedWorkDays call it with the month's length or with yesterday's date.
 */
package com.rallevel.flashlight.income;

import com.rallevel.flashlight.income.view.WorkingSystemCustomDialog;

import java.util.Calendar;

/**
 * Labels, currencies and working-day rules of the income clock. Working system 0 is a five-day
 * week, 1 a six-day week, 2 every day and 3 custom: the days chosen in WorkingSystemCustomDialog,
 * either weekdays ("周一,周三,") or days of the month ("1,15,").
 */
public class IncomeCalculator {
    /**
     * Indexed by working-system types 0 to 2; any other type counts as custom.
     */
    static final String[] WORKING_SYSTEMS = {"双休", "单休", "无休"};
    /**
     * The three arrays below share indexes with CURRENCIES, so all four must keep the same length
     * and order.
     */
    static final String[] CURRENCIES = {"人民币", "美元", "欧元", "英镑", "港币", "新台币", "韩元"};
    static final String[] CURRENCY_NAMES = {"CNY", "USD", "EUR", "GBP", "HKD", "TWD", "KRW"};
    static final String[] CURRENCY_SYMBOLS = {"¥", "$", "€", "£", "HK$", "NT$", "₩"};

    public static String formatWorkingSystem(int type, String custom) {
        if (type >= 0 && type < WORKING_SYSTEMS.length) {
            return WORKING_SYSTEMS[type];
        }
        if (custom == null || custom.isEmpty()) {
            return "自定义";
        }
        // Drops the trailing comma the dialog stores, so "1,15," is shown as "1,15".
        return custom.endsWith(",") ? custom.substring(0, custom.length() - 1) : custom;
    }

    private static int currencyIndex(String currency) {
        for (int i = 0; i < CURRENCIES.length; i++) {
            if (CURRENCIES[i].equals(currency)) {
                return i;
            }
        }
        // An unknown name falls back to index 0, the first currency.
        return 0;
    }

    public static String getCurrencyName(String currency) {
        return CURRENCY_NAMES[currencyIndex(currency)];
    }

    public static String getCurrencySymbol(String currency) {
        return CURRENCY_SYMBOLS[currencyIndex(currency)];
    }

    public static boolean isWorkday(int type, String custom, Calendar day) {
        // Calendar numbers Sunday 1 through Saturday 7. Monday 2 gives (2+5)%7 = 0 and Sunday 1
        // gives 6, so weekday < 5 is Monday to Friday and < 6 adds Saturday.
        int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 0 = Monday .. 6 = Sunday
        switch (type) {
            case 0:
                return weekday < 5;
            case 1:
                return weekday < 6;
            case 2:
                return true;
            default:
                if (custom == null || custom.isEmpty()) {
                    return false;
                }
                // A list containing 周 is read as weekdays, matched by name through weekNames at
                // the same Monday-based index.
                if (custom.contains("周")) {
                    return custom.contains("周" + WorkingSystemCustomDialog.weekNames[weekday]);
                }
                // The leading comma anchors every entry. With "1,15,", day 15 finds ",15," but day
                // 5 does not match inside 15.
                return ("," + custom).contains("," + day.get(Calendar.DAY_OF_MONTH) + ",");
        }
    }

    /**
     * Work days of the current month, at least 1, as it divides the monthly pay.
     */
    public static int getMonthWorkDays(int type, String custom) {
        Calendar day = Calendar.getInstance();
        // Counted up to the month's last day. The floor of 1 keeps the divisor nonzero when no day
        // matches.
        return Math.max(1, countWorkDays(type, custom, day, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Work days of the current month before today.
     */
    public static int getPassedWorkDays(int type, String custom) {
        Calendar day = Calendar.getInstance();
        // Stops at yesterday, so on the 1st the limit is 0 and the count is 0.
        return countWorkDays(type, custom, day, day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    static int countWorkDays(int type, String custom, Calendar month, int lastDay) {
        // Works on a clone so the caller's calendar keeps its date.
        Calendar day = (Calendar) month.clone();
        int count = 0;
        for (int i = 1; i <= lastDay; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            if (isWorkday(type, custom, day)) {
                count++;
            }
        }
        return count;
    }
}
