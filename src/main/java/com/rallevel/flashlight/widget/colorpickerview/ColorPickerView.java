/*
 * A color picker built from an inflated layout: a hue bar, an alpha bar and a square panel whose
 * marker sets how far the hue is whitened (horizontally) and darkened (vertically). Each touch
 * handler moves its thumb or marker by changing its layout params, updates the stored state, then
 * calls refreshColor. refreshColor mixes the stored pure hue, the marker position and alpha into
 * one ARGB color. That color goes to the round preview, the optional listener and the alpha bar's
 * gradient. The fields start at opaque red, onWindowFocusChanged puts the thumbs and marker where
 * that color lies, and onSizeChanged gives the panel the height the bars leave.
 */
package com.rallevel.flashlight.widget.colorpickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;

public class ColorPickerView extends LinearLayout {
    /**
     * Optional; refreshColor checks it for null, so colors are computed whether or not one is set.
     */
    private OnColorChangeListener colorListener;
    private final View colorBar;   //色彩滑动条
    private final View colorProgressLayout; //色彩滑动条的父节点布局
    /**
     * The same object colorBar holds as layout params; the handlers change its leftMargin and set
     * it back to move the thumb, as is done with transBarParams and locationParams.
     */
    private final RelativeLayout.LayoutParams colorBarParams;
    private LinearLayout progressLayout; //两个滑动条的布局
    private final View transBarLayout;
    private final View transBar;  //透明度条
    private final RelativeLayout.LayoutParams transBarParams;
    private final ImageView transPreview; //透明度条的预览
    private View colorPanel;
    private View locationView;
    private RelativeLayout.LayoutParams locationParams;
    /**
     * Pure hue from updateHue, before the panel's whitening and darkening. refreshColor works on
     * copies, so these stay unshaded. They start at red to match the thumbs placed at the right
     * end.
     */
    private int red = 0xff;
    private int green = 0;
    private int blue = 0;
    private ColorPreviewView colorPreview;
    /**
     * Which sixth of the hue bar the thumb is in, 0 to 6, where 6 occurs only at progress 100.
     * refreshColor uses it to tell which channel is held at 0xff.
     */
    private int hueSection = 0;
    /**
     * 0 to 0xff, taken from the alpha bar's progress.
     */
    private int alpha = 0xff;
    /**
     * Set once the marker and bars have been put at their start, the first time the window gains
     * focus.
     */
    private boolean placed;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_color_picker, this);

        colorPanel = findViewById(R.id.fl_color);
        progressLayout = findViewById(R.id.ll_progress);
        locationView = findViewById(R.id.view_location);
        locationParams = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
        colorProgressLayout = findViewById(R.id.ll_color_progress);
        colorPreview = findViewById(R.id.cpv_color_preview);
        colorBar = findViewById(R.id.view_color_bar);
        colorBarParams = (RelativeLayout.LayoutParams) colorBar.getLayoutParams();
        transBarLayout = findViewById(R.id.rl_trans_bar);
        transBar = findViewById(R.id.view_trans_bar);
        transBarParams = (RelativeLayout.LayoutParams) transBar.getLayoutParams();
        transPreview = findViewById(R.id.view_trans_preview);

        // Runs for every action, so a tap sets the hue as well as a drag does; returning true
        // keeps the following move events coming here.
        colorProgressLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float progress;
                int deltaWidth = colorProgressLayout.getWidth();
                // Within half a thumb of either end, the thumb is pinned flush to that end and
                // progress snaps to 0 or 100.
                if (event.getX() < colorBar.getWidth() / 2f) {
                    colorBarParams.leftMargin = 0;
                    progress = 0;
                } else if (event.getX() > deltaWidth - colorBar.getWidth() / 2f) {
                    colorBarParams.leftMargin =
                            colorProgressLayout.getWidth() - colorBar.getWidth();
                    progress = 100;
                } else {
                    // Example: a bar 400 px wide with a 20 px thumb, touched at x 200, gives
                    // progress 50 and leftMargin 190, which centres the thumb under the finger.
                    progress = event.getX() / deltaWidth * 100;
                    colorBarParams.leftMargin =
                            (int) (event.getX() - colorBar.getWidth() / 2);
                }
                colorBar.setLayoutParams(colorBarParams);

                // The cast truncates, so updateHue gets a whole number from 0 to 100.
                updateHue((int) progress);
                return true;
            }
        });

        // Same clamping and progress math as the hue bar, but the result feeds updateAlpha.
        transBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float progress;
                int deltaWidth = transBarLayout.getWidth();
                if (event.getX() < transBar.getWidth() / 2f) {
                    transBarParams.leftMargin = 0;
                    progress = 0;
                } else if (event.getX() > deltaWidth - transBar.getWidth() / 2f) {
                    transBarParams.leftMargin =
                            transBarLayout.getWidth() - transBar.getWidth();
                    progress = 100;
                } else {
                    progress = event.getX() / deltaWidth * 100;
                    transBarParams.leftMargin =
                            (int) (event.getX() - transBar.getWidth() / 2);
                }
                transBar.setLayoutParams(transBarParams);

                updateAlpha((int) progress);
                return true;
            }
        });

        colorPanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int deltaWidth = colorPanel.getWidth();
                final int deltaHeight = colorPanel.getHeight();
                // Only ACTION_MOVE moves the marker; down and up are consumed without any change.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int left;
                        int top;
                        // Each axis is clamped so the whole marker stays inside the panel;
                        // otherwise the marker's corner sits half a marker before the finger,
                        // centring it there.
                        if (event.getX() > deltaWidth - locationView.getWidth() / 2f) {
                            left = deltaWidth - locationView.getWidth();
                        } else if (event.getX() < locationView.getWidth() / 2f) {
                            left = 0;
                        } else {
                            left = (int) (event.getX() - locationView.getWidth() / 2f);
                        }
                        if (event.getY() > deltaHeight - locationView.getHeight() / 2f) {
                            top = deltaHeight - locationView.getHeight();
                        } else if (event.getY() <= locationView.getHeight() / 2f) {
                            top = 0;
                        } else {
                            top = (int) (event.getY() - locationView.getHeight() / 2f);
                        }
                        locationParams.leftMargin = left;
                        locationParams.topMargin = top;
                        locationView.setLayoutParams(locationParams);

                        refreshColor();

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * lighter is 1 with the marker at the left edge and 0 at the right; darker is 0 at the top and
     * 1 at the bottom. The two channels not held at 0xff are pushed toward 0xff by lighter, then
     * all three are scaled toward 0 by darker.
     */
    private void refreshColor() {
        int r = red;
        int g = green;
        int b = blue;
        float lighter = 1f - locationView.getX() / (colorPanel.getWidth() - locationView.getWidth());
        float darker = locationView.getY() / (colorPanel.getHeight() - locationView.getHeight());

        // Sections 0, 5 and 6 keep red at 0xff, sections 1 and 2 keep green, and sections 3 and 4
        // keep blue; only the other two channels are whitened.
        switch (hueSection) {
            case 0:
            case 5:
            case 6:
                g = (int) (green + (0xff - green) * lighter);
                b = (int) (blue + (0xff - blue) * lighter);
                break;
            case 1:
            case 2:
                r = (int) (red + (0xff - red) * lighter);
                b = (int) (blue + (0xff - blue) * lighter);
                break;
            case 3:
            case 4:
                r = (int) (red + (0xff - red) * lighter);
                g = (int) (green + (0xff - green) * lighter);
                break;
        }

        // Example: pure red with lighter 0.5 gives (255, 127, 127), and darker 0.5 then gives
        // (127, 63, 63).
        r = (int) (r - r * darker);
        g = (int) (g - g * darker);
        b = (int) (b - b * darker);

        // Alpha is applied only here, after shading, so it never changes the rgb values.
        int color = Color.argb(alpha, r, g, b);
        colorPreview.setPreviewColor(color);
        if (colorListener != null) {
            colorListener.onColorChanged(color);
        }

        // The alpha bar's preview runs from fully transparent to the opaque shaded color, showing
        // the range the alpha thumb picks from.
        int[] colors = {0, Color.rgb(r, g, b)};
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        transPreview.setBackground(gd);
    }

    private void updateAlpha(int progress) {
        // Alpha here is combined with the hue as the panel marker shades it.
        alpha = (int) ((progress / 100f) * 0xff);
        refreshColor();
    }

    /**
     * Maps progress 0 to 100 onto six equal spans: red, yellow, green, cyan, blue, magenta and
     * back to red. It then repaints the panel with the pure hue and recomputes the color.
     */
    private void updateHue(int progress) {
        // The channels are reset because each section sets only the ones it uses.
        red = green = blue = 0;
        float degree = progress / (100f / 6f);
        hueSection = (int) degree;
        // Position inside the current span, from 0 to just under 1. Example: progress 25 gives
        // section 1 and 0.5, so red is 127 and green is 0xff.
        degree = progress % (100f / 6f) / (100f / 6f);
        switch (hueSection) {
            case 0:
                red = 0xff;
                green = (int) (degree * 255);
                break;
            case 1:
                red = (int) (255 * (1 - degree));
                green = 0xff;
                break;
            case 2:
                green = 0xff;
                blue = (int) (degree * 255);
                break;
            case 3:
                green = (int) (255 * (1 - degree));
                blue = 0xff;
                break;
            case 4:
                red = (int) (degree * 255);
                blue = 0xff;
                break;
            case 5:
                blue = (int) (255 * (1 - degree));
                red = 0xff;
            // Progress 100 lands in section 6 and gives pure red, the same as progress 0.
            default:
                red = 0xff;
                break;
        }
        // The panel's background is the unshaded hue; the marker position only changes the
        // computed color.
        colorPanel.setBackgroundColor(Color.rgb(red, green, blue));
        refreshColor();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps a scrolling parent from taking over drags that start inside the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so it runs after the current layout pass, when progressLayout's height is set.
        colorPanel.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams panelParams =
                        (LinearLayout.LayoutParams) colorPanel.getLayoutParams();
                // The panel gets the height left after the bars.
                panelParams.height = h - progressLayout.getHeight();
                colorPanel.setLayoutParams(panelParams);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Later focus changes keep what the user picked.
        if (placed) {
            return;
        }
        placed = true;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
        // The marker at the right edge and top means lighter 0 and darker 0, so the first color is
        // the pure hue.
        params.leftMargin = colorPanel.getWidth() - locationView.getWidth();
        locationView.setLayoutParams(params);

        // Both thumbs at the right end match the starting state: hue progress 100 is red, and
        // alpha 0xff is opaque.
        colorBarParams.leftMargin = colorProgressLayout.getWidth() - colorBar.getWidth();
        colorBar.setLayoutParams(colorBarParams);

        transBarParams.leftMargin = transBarLayout.getWidth() - transBar.getWidth();
        transBar.setLayoutParams(transBarParams);

        // The same transparent-to-color gradient that refreshColor builds, here for the starting
        // red.
        int[] colors = {0, Color.rgb(0xff, 0, 0)};
        GradientDrawable transGradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        transPreview.setBackground(transGradient);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorListener = listener;
    }
}
