/*
 * Five public fields, three strings and two ints, with no behaviour; the ints default to 0 when
 * they are never set.
 */
package app.model;

/**
 * One ad platform entry of the ad config: platform (path), app id (name), slot id (extension),
 * share in percent (width) and show time in ms (height).
 */
public class Record {

    public String path;
    public String name;
    public String extension;
    public int width;
    public int height;
}
