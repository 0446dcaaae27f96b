/*
 * Turns touch drags into screen brightness and color changes. Vertical drags step the host
 * Activity's window brightness through eleven levels from 0 to 1, and horizontal drags move
 * through a fixed color list with an animated transition. Brightness is held as an index into the
 * level array. Each change is written to the window attributes and to the alpha of an inner
 * content view. The context must be an Activity, and the first child must be a RelativeLayout
 * whose second child is the view that fades. Each time the view becomes visible while
 * MainChangeActivity.restarted is false, brightness is reset to the same starting level.
 */
package com.rallevel.flashlight.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.activity.MainChangeActivity;

public class BrightnessSlider extends FrameLayout {
    private Context context;
    /**
     * downPoint marks where the gesture began and is used to classify its direction; lastPoint is
     * where the last processed step happened, so each step measures movement from there.
     */
    private PointF downPoint = new PointF(), currentPoint = new PointF(), lastPoint = new PointF();
    private int colorIndex = 0;
    /**
     * Colors cycled by horizontal drags; colorIndex wraps around at both ends.
     */
    private int[] colors = new int[]{0xff2391e8, 0xff0000ff, 0xff008000, 0xff87ceeb, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xfffafad2,
            0xffffd700, 0xffffd700, 0xffffa500, 0xffff4500, 0xffff0000, 0xff9400d3};
    private int colorCount = colors.length;
    /**
     * Window brightness values; levelIndex selects one and is clamped to 0..10.
     */
    private float[] brightnessLevels = new float[]{0, .1f, .2f, .3f, .4f, .5f, .6f, .7f, .8f, .9f, 1};
    private int lastColorIndex = 0;
    /**
     * Brightness on a 0–255 scale, only used to derive levelIndex.
     */
    private int brightness;
    /**
     * Updated by the animator on every frame, so a newly started animation can begin from the
     * color that was showing mid-transition.
     */
    private int backgroundColor;
    private ValueAnimator colorAnimator;
    private int levelIndex = 0;
    private int levelCount = brightnessLevels.length;
    private View contentView;
    private WindowManager.LayoutParams windowParams;


    public BrightnessSlider(Context context) {
        this(context, null);

    }

    public BrightnessSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BrightnessSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBrightness(context);
    }

    /**
     * Rounds brightness/255 to the nearest tenth to get the level index. For example, 179 gives a
     * ratio of about 0.702, which is below 0.75, so the index is 7 (level 0.7).
     */
    private void updateLevelIndex() {
        float ratio = brightness / 255.0f;
        if (ratio < 0.05f) levelIndex = 0;
        else if (ratio < 0.15f) levelIndex = 1;
        else if (ratio < 0.25f) levelIndex = 2;
        else if (ratio < 0.35f) levelIndex = 3;
        else if (ratio < 0.45f) levelIndex = 4;
        else if (ratio < 0.55f) levelIndex = 5;
        else if (ratio < 0.65f) levelIndex = 6;
        else if (ratio < 0.75f) levelIndex = 7;
        else if (ratio < 0.85f) levelIndex = 8;
        else if (ratio < 0.95f) levelIndex = 9;
        else levelIndex = 10;
    }

    /**
     * Runs from the constructor, so the window is set to level 0.7 as soon as the view is created;
     * the Activity cast fails if the context is anything else.
     */
    public void initBrightness(Context context) {
        this.context = context;

        brightness = 179;
        updateLevelIndex();
        // windowParams is kept and reused by later touches, which change its screenBrightness and
        // write it back.
        windowParams = ((Activity) this.context).getWindow().getAttributes();
        windowParams.screenBrightness = brightnessLevels[levelIndex];
        ((Activity) this.context).getWindow().setAttributes(windowParams);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the inflated structure: child 0 must be a RelativeLayout with at least two
        // children.
        RelativeLayout child = (RelativeLayout) this.getChildAt(0);
        contentView = child.getChildAt(1);
        // The content alpha follows the brightness level, so level 0 makes the content fully
        // transparent.
        contentView.setAlpha(brightnessLevels[levelIndex]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        // A step is only taken once the finger has moved at least 80 px horizontally or 55 px
        // vertically since the last step. Smaller moves return early without updating lastPoint,
        // so movement accumulates until a threshold is crossed.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(currentPoint.x - lastPoint.x) >= 80 || Math.abs(currentPoint.y - lastPoint.y) >= 55) {
                // Direction is judged over the whole gesture since ACTION_DOWN, not the last step;
                // an angle above 45 degrees counts as vertical.
                double angle = Math.atan2(Math.abs(currentPoint.y - downPoint.y), Math.abs(currentPoint.x - downPoint.x)) * 180 / Math.PI;
                if (angle > 45) {//vertical
                    float changeY = currentPoint.y - lastPoint.y;
                    if (changeY > 0) {//down
                        // Dragging down lowers brightness by one level per 55 px. For example, a
                        // 120 px step drops two levels, clamped at 0.
                        levelIndex -= (int) (changeY / 55) % levelCount;
                        if (levelIndex < 0) {
                            levelIndex = 0;
                        }

                    } else {//up
                        // changeY is negative here, so subtracting raises the level; -60 px gives
                        // +1, clamped at 10. A step triggered only by horizontal distance can
                        // yield 0 and leave the level unchanged.
                        levelIndex -= (int) (changeY / 55);
                        if (levelIndex > levelCount - 1) {
                            levelIndex = levelCount - 1;
                        }
                    }
                    windowParams.screenBrightness = brightnessLevels[levelIndex];
                    contentView.setAlpha(brightnessLevels[levelIndex]);
                    ((Activity) context).getWindow().setAttributes(windowParams);
                } else {//horizontal
                    float changeX = currentPoint.x - lastPoint.x;

                    if (changeX > 0) {
                        // Each 80 px to the right advances one color and wraps past the end. For
                        // example, index 12 plus 3 gives 15, and 15 % 14 = 1.
                        colorIndex += (int) (changeX / 80) % colorCount;
                        if (colorIndex > colorCount - 1) {
                            colorIndex = colorIndex % colorCount;
                        }
                    } else {
                        // Moving left subtracts one color per 80 px; a negative result wraps by
                        // adding colorCount once.
                        colorIndex += (int) (changeX / 80);
                        if (colorIndex < 0) {
                            colorIndex += colorCount;
                        }

                    }
                    // An animation is only started when the color index actually changed.
                    if (colorIndex != lastColorIndex) {
                        if (colorAnimator != null) {
                            // After the cancel, backgroundColor still holds the last animated
                            // value, which becomes the start of the new animation.
                            colorAnimator.cancel();
                            colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", backgroundColor, colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    backgroundColor = (int) animation.getAnimatedValue();
                                }
                            });
                        } else {
                            // The first animation starts from the color at lastColorIndex, because
                            // no animated value exists yet.
                            colorAnimator = ObjectAnimator.ofInt(this,
                                    "backgroundColor", colors[lastColorIndex], colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    backgroundColor = (int) animation.getAnimatedValue();
                                }
                            });

                        }
                        colorAnimator.start();
                        // Remembered so the next step can tell whether the color changed.
                        lastColorIndex = colorIndex;
                    }

                }
            } else {
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point anchors the direction test for the rest of the gesture.
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else {
            // Other actions, such as ACTION_UP, are consumed without changing state.
            return true;
        }
        // Only reached after a processed step or a down event, so lastPoint is where the next
        // threshold is measured from.
        lastPoint.x = currentPoint.x;
        lastPoint.y = currentPoint.y;

        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // While MainChangeActivity.restarted is true, the current level is kept instead of being
        // reset.
        if (!MainChangeActivity.restarted) {
            if (visibility == View.VISIBLE) {

                // Same starting value as initBrightness (index 7), reapplied to both the content
                // alpha and the window.
                brightness = 179;
                updateLevelIndex();
                contentView.setAlpha(brightnessLevels[levelIndex]);

                windowParams.screenBrightness = brightnessLevels[levelIndex];
                ((Activity) context).getWindow().setAttributes(windowParams);


            }


        }
    }
}
