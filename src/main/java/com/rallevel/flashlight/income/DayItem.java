/*
 * Public fields with no logic; DayAdapter reads all three when binding a cell.
 */
package com.rallevel.flashlight.income;

/**
 * One cell of the month grid in the custom working-days popup. day is "" for the blank cells
 * before the 1st.
 */
public class DayItem {
    public String day;
    public boolean selected;
    public boolean today;
}
