package app.model;

/**
 * One circle of ColorBrightView: centre (left, top), current radius scaleX, target radius scaleY,
 * overshoot width (0 once shrinking back) and drift step (height, padding) per tick.
 */
public class Metrics {
    public int left;
    public int top;
    public float scaleX;
    public int scaleY;
    public int width;
    public int height;
    public int padding;
}
