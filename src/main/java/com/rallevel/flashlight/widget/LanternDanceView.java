/*
 * Touch layer for a lantern screen that adjusts the Activity window's brightness and reacts to
 * releases away from the press point. Brightness is set to 0.7 in the constructor and on each show
 * unless MainChangeActivity.restarted is set. Steep vertical swipes step brightness in tenths,
 * while gestures within 45° of horizontal only advance previousPoint. On ACTION_UP, a release more
 * than 20 px from the press unpresses the third child and consumes the event. The view needs an
 * Activity context and at least three children for that release path.
 */
package com.rallevel.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.activity.MainChangeActivity;

public class LanternDanceView extends RelativeLayout {
    /**
     * Kept to reach the Activity window on each brightness change; the cast to Activity throws for
     * other contexts.
     */
    private Context context;

    public LanternDanceView(Context context) {
        this(context, null);
    }

    public LanternDanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanternDanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts the window at 0.7: 179 / 255 ≈ 0.702 maps to index 7.
        this.context = context;
        brightness = 179;
        updateBrightnessLevel();
        layoutParams = ((Activity) this.context).getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessLevels[brightnessLevelIndex];
        ((Activity) this.context).getWindow().setAttributes(layoutParams);
    }

    /**
     * Rounds brightness/255 to the nearest tenth and stores it as an index 0..10 into
     * brightnessLevels. Values below 0.05 give 0, and 0.95 or above give 10.
     */
    private void updateBrightnessLevel() {
        float newLevel = (float) brightness / 255;
        if (newLevel < 0.05f) {
            brightnessLevelIndex = 0;
        } else if (newLevel < 0.15f) {
            brightnessLevelIndex = 1;
        } else if (newLevel < 0.25f) {
            brightnessLevelIndex = 2;
        } else if (newLevel < 0.35f) {
            brightnessLevelIndex = 3;
        } else if (newLevel < 0.45f) {
            brightnessLevelIndex = 4;
        } else if (newLevel < 0.55f) {
            brightnessLevelIndex = 5;
        } else if (newLevel < 0.65f) {
            brightnessLevelIndex = 6;
        } else if (newLevel < 0.75f) {
            brightnessLevelIndex = 7;
        } else if (newLevel < 0.85f) {
            brightnessLevelIndex = 8;
        } else if (newLevel < 0.95f) {
            brightnessLevelIndex = 9;
        } else {
            brightnessLevelIndex = 10;
        }
    }

    /**
     * 检测某个坐标点，是否在一个圆区域内
     *
     * @param x            判断点在X轴的坐标
     * @param y            判断点在Y轴的坐标
     * @param realCenterX  实际的圆心坐标在X轴的坐标
     * @param realCenterY  实际的圆心坐标在Y轴的坐标
     * @param realRadiusCm 实际的圆的半径
     */
    private boolean isWithinRadius(int x, int y, int realCenterX, int realCenterY, int realRadiusCm) {
        //判断点坐标与圆心坐标的在X轴和Y轴的距离差
        int circleWidth = Math.abs(x - realCenterX);
        int circleHeight = Math.abs(y - realCenterY);
        //求直角三角形的斜边
        int hypotenuse = (int) Math.sqrt(Math.pow(circleWidth, 2) + Math.pow(circleHeight, 2));

        // The distance is truncated to an int, so a release 20.9 px away still counts as within a
        // radius of 20.
        return (hypotenuse <= realRadiusCm);
    }

    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    /**
     * previousPoint moves only on a press or when a move passes the threshold, so shorter moves
     * add up.
     */
    private PointF previousPoint = new PointF();

    private float[] brightnessLevels = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    private int brightnessLevelCount = brightnessLevels.length;
    private WindowManager.LayoutParams layoutParams;
    private int brightness;
    private int brightnessLevelIndex = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The thresholds are 80 px across or 55 px down since previousPoint. The angle is then
            // measured from downPoint, and only angles steeper than 45° change brightness.
            if (Math.abs((currentPoint.x - previousPoint.x)) >= 80 || Math.abs((currentPoint.y - previousPoint.y)) >= 55) {
                double atanRadian = Math.atan2(Math.abs((currentPoint.y - downPoint.y)), Math.abs((currentPoint.x - downPoint.x)));
                double atanDegree = atanRadian * 180 / Math.PI;

                boolean isChangeBrightness = atanDegree > 45;

                if (isChangeBrightness) {
                    float yOffset = currentPoint.y - previousPoint.y;
                    // Each full 55 px is one tenth: down lowers brightness and up raises it,
                    // clamped to 0..10. Example: index 7 with yOffset 120 gives (int) 2.18 = 2, so
                    // index 5 and brightness 0.5.
                    if (yOffset > 0) {
                        //向下滑动
                        brightnessLevelIndex -= (int) (yOffset / 55) % brightnessLevelCount;
                        if (brightnessLevelIndex < 0) {
                            brightnessLevelIndex = 0;
                        }
                    } else {
                        //向上滑动
                        brightnessLevelIndex -= (int) (yOffset / 55);
                        if (brightnessLevelIndex > brightnessLevelCount - 1) {
                            brightnessLevelIndex = brightnessLevelCount - 1;
                        }
                    }
                    layoutParams.screenBrightness = brightnessLevels[brightnessLevelIndex];
                    ((Activity) context).getWindow().setAttributes(layoutParams);
                }
            } else {
                return super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Any release more than 20 px from the press, which includes every swipe,
                // unpresses child 2. A short tap falls through to RelativeLayout's handling.
                boolean isModifyColor = !isWithinRadius(Math.round(currentPoint.x), Math.round(currentPoint.y), Math.round(downPoint.x), Math.round(downPoint.y), 20);
                if (isModifyColor) {
                    //修改彩色滚动灯的状态
                    getChildAt(2).setPressed(false);

                    // Returning true consumes the release here without passing it to
                    // RelativeLayout.
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }

        // A press and a threshold-passing move, of either direction, both update previousPoint
        // here.
        previousPoint.x = currentPoint.x;
        previousPoint.y = currentPoint.y;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                // Resets to 0.7 on each show unless MainChangeActivity.restarted is set.
                if (!MainChangeActivity.restarted) {
                    brightness = 179;
                    updateBrightnessLevel();
                    layoutParams.screenBrightness = brightnessLevels[brightnessLevelIndex];
                    ((Activity) context).getWindow().setAttributes(layoutParams);
                }
                break;
        }
    }
}
