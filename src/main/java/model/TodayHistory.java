/*
 * A read-only pair of an event's date text and title; with no setters, it is filled by reflection,
 * as a JSON parser does.
 */
package model;

/**
 * One "today in history" event: its date text and title.
 */
public class TodayHistory {

    private String date;
    private String title;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
