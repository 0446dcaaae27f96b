/*
 * Carries one public int mode, set at construction and freely changeable afterwards.
 */
package app.model;

/**
 * Opens a tool page of the more-tools tab: 1 police light, 2 warning light, 3 mirror.
 */
public class Index {

    public int mode;

    public Index(int mode) {
        this.mode = mode;
    }
}
