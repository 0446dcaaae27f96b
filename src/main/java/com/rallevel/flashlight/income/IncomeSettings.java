/*
 * Stores the income clock's settings in the private preferences file "income_settings", one key
 * per value, with a getter and setter for each. Getters read the file on every call, so a value
 * set anywhere in the app is seen by the next read, and each getter falls back to its own default
 * until a value is first written. Setters commit with apply(), which updates the in-memory
 * preferences at once and writes to disk in the background. Monthly pay is kept as the text the
 * caller passes, not as a number.
 */
package com.rallevel.flashlight.income;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The income clock's settings. Times are seconds after midnight.
 */
public class IncomeSettings {
    private SharedPreferences prefs;

    public IncomeSettings(Context context) {
        prefs = context.getSharedPreferences("income_settings", Context.MODE_PRIVATE);
    }

    public String getMonthlyPay() {
        // Empty until a pay has been set, so callers must handle "" before parsing it as a number.
        return prefs.getString("monthly_pay", "");
    }

    public void setMonthlyPay(String value) {
        prefs.edit().putString("monthly_pay", value).apply();
    }

    public String getCurrency() {
        return prefs.getString("currency", "人民币");
    }

    public void setCurrency(String value) {
        prefs.edit().putString("currency", value).apply();
    }

    public int getWorkStartTime() {
        // Default 9 * 3600 = 32400 seconds, which is 09:00.
        return prefs.getInt("work_start", 9 * 3600);
    }

    public void setWorkStartTime(int value) {
        prefs.edit().putInt("work_start", value).apply();
    }

    public int getWorkEndTime() {
        // Default 18 * 3600 = 64800 seconds, which is 18:00; setters do not check that end is
        // after start.
        return prefs.getInt("work_end", 18 * 3600);
    }

    public void setWorkEndTime(int value) {
        prefs.edit().putInt("work_end", value).apply();
    }

    public boolean isNooningEnabled() {
        // The midday break is on by default and defaults to 12:00 to 13:00 (43200 to 46800
        // seconds).
        return prefs.getBoolean("nooning_enabled", true);
    }

    public void setNooningEnabled(boolean value) {
        prefs.edit().putBoolean("nooning_enabled", value).apply();
    }

    public int getNooningStartTime() {
        return prefs.getInt("nooning_start", 12 * 3600);
    }

    public void setNooningStartTime(int value) {
        prefs.edit().putInt("nooning_start", value).apply();
    }

    public int getNooningEndTime() {
        return prefs.getInt("nooning_end", 13 * 3600);
    }

    public void setNooningEndTime(int value) {
        prefs.edit().putInt("nooning_end", value).apply();
    }

    public int getWorkingSystemType() {
        // An int code with default 0, stored alongside a separate display name; nothing here keeps
        // the two in step.
        return prefs.getInt("working_system_type", 0);
    }

    public void setWorkingSystemType(int value) {
        prefs.edit().putInt("working_system_type", value).apply();
    }

    public String getWorkingSystemName() {
        return prefs.getString("working_system_name", "");
    }

    public void setWorkingSystemName(String value) {
        prefs.edit().putString("working_system_name", value).apply();
    }

    public boolean isConfigured() {
        // Stays false until some caller writes true, so it can gate a first-run setup flow.
        return prefs.getBoolean("configured", false);
    }

    public void setConfigured(boolean value) {
        prefs.edit().putBoolean("configured", value).apply();
    }

    public boolean isTodayIncomeVisible() {
        // The three visibility flags all default to true, so each income figure shows until it is
        // hidden.
        return prefs.getBoolean("today_income_visible", true);
    }

    public void setTodayIncomeVisible(boolean value) {
        prefs.edit().putBoolean("today_income_visible", value).apply();
    }

    public boolean isMonthIncomeVisible() {
        return prefs.getBoolean("month_income_visible", true);
    }

    public void setMonthIncomeVisible(boolean value) {
        prefs.edit().putBoolean("month_income_visible", value).apply();
    }

    public boolean isYearIncomeVisible() {
        return prefs.getBoolean("year_income_visible", true);
    }

    public void setYearIncomeVisible(boolean value) {
        prefs.edit().putBoolean("year_income_visible", value).apply();
    }
}
