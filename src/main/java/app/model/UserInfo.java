/*
 * Holds one recording's display texts and file path, fixed at construction, plus a checked flag.
 */
package app.model;

/**
 * One voice recording in SoundListAdapter: its name, its date, its duration text, the file path
 * and whether it is checked.
 */
public class UserInfo {
    private String name;
    private String date;
    private String duration;
    private String path;
    /**
     * checked starts false and is the only field with a setter, so selection can change without
     * rebuilding the item.
     */
    private boolean checked;

    public UserInfo(String name, String date, String duration, String path) {
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
