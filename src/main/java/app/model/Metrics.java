/*
 * Public mutable fields for one circle's position, radius state and per-tick movement; every field
 * starts at zero.
 */
package app.model;

/**
 * One circle of ColorBrightView: centre (left, top), current radius, target radius, overshoot (0 once
 * shrinking back) and drift step (stepX, stepY) per tick.
 */
public class Metrics {
    public int left;
    public int top;
    public float radius;
    public int targetRadius;
    public int overshoot;
    public int stepX;
    public int stepY;
}
