/*
 * A public-field message carrying a name plus an optional label, position and checked flag. All
 * three constructors set name; whatever a constructor leaves out keeps its Java default (null, 0
 * or false).
 */
package app.model;

/**
 * An EventBus message: a command name and what goes with it.
 */
public class ItemData {

    public String name;
    public String label;
    public int position;
    public boolean checked;

    public ItemData(String name) {
        this.name = name;
    }

    public ItemData(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public ItemData(String name, boolean checked, int position) {
        this.name = name;
        this.checked = checked;
        this.position = position;
    }
}
