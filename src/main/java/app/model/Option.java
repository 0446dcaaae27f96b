/*
 * A read-only holder of one saved text; itemText has only a getter.
 */
package app.model;

/**
 * One saved marquee text of the history list.
 */
public class Option {
    private String itemText;

    public String getItemText() {
        return itemText;
    }
}
