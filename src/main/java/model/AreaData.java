/*
 * Top of the area tree: each Province holds its cities and each City holds its districts.
 */
package model;

import java.util.List;

/**
 * The province / city / district tree of assets/area.json; the ids are the post-code query's
 * pid, cid and did.
 */
public class AreaData {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }
}
