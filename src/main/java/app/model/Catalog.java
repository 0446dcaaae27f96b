/*
 * A serializable data holder for a turntable's uuid, title and list of entries. The nested entry
 * type holds each option's description, colour and weight.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One turntable: its title and entries. Stored as Gson of a LinkedHashMap keyed by uuid, so the
 * field names are the stored format.
 */
public class Catalog implements Serializable {

    private String uuid;
    private String title;
    /**
     * entries starts as an empty list, so getEntries returns non-null until setEntries receives
     * null. The getter returns the live list, so changing what it returns changes the catalog.
     */
    private List<CatalogEntry> entries = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CatalogEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CatalogEntry> entries) {
        this.entries = entries;
    }

    /**
     * One option of a turntable: its text, its "#rrggbb" colour and its weight (sectors on the
     * wheel).
     */
    public static class CatalogEntry implements Serializable {

        private String description;
        private String color;
        /**
         * weight is an int and is 0 for an entry whose weight was never set.
         */
        private int weight;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
