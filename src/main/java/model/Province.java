/*
 * The middle level of the area tree: a province's id, name and cities, with no setters.
 */
package model;

import java.util.List;

public class Province {

    private String id;
    private String name;
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
