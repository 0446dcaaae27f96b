/*
 * Leaf of the area tree: a district's id and name, with no setters.
 */
package model;

public class District {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
