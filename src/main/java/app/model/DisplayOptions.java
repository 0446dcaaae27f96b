/*
 * A behaviour-free holder of a title, a subtitle, a summary, a note and an enabled flag.
 */
package app.model;

/**
 * One display entry of the ad config, found by its title (the key).
 */
public class DisplayOptions {

    public String title;
    public String subtitle;
    public String summary;
    public String note;
    public boolean enabled;
}
