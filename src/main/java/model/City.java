/*
 * One read-only city node of the area tree, holding an id, a display name and its district list.
 */
package model;

import java.util.List;

/**
 * A city of a Province; districts is null or empty for a city that has none.
 */
public class City {

    private String id;
    private String name;
    private List<District> districts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The list is returned as held, so callers must handle both null and an empty list before
     * iterating.
     */
    public List<District> getDistricts() {
        return districts;
    }
}
