/*
 * Full-screen coloured light. Horizontal swipes cross-fade the background through eight drawables,
 * vertical swipes step the window brightness in tenths, and taps spawn translucent circles that
 * grow, drift and burst. onTouchEvent sorts each gesture by its angle from the press point and
 * feeds three lists, growingCircles, settledCircles and fadingCircles, which onDraw paints with
 * one gradient-shaded Paint. The handler drives all motion: message 0 runs animateCircles, which
 * re-posts itself every 50 ms while any circle grows or fades; message 1 moves settled circles and
 * bounces them off the edges; message 2 fakes a tap at a random point. A StrobeThread given that
 * handler runs while the view is attached and visible, and the view must be built with an Activity
 * context because it writes brightness to that Activity's window.
 */
package com.rallevel.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.activity.MainChangeActivity;
import com.rallevel.flashlight.util.StrobeThread;
import app.model.Metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 页面说明:炫彩灯
 */
public class ColorBrightView extends FrameLayout {

    /**
     * Package-visible; setSelectColor writes it together with the plain background colour.
     */
    int selectColor;
    /**
     * Measured size, refreshed on every onMeasure: the bounds for bouncing circles and random fake
     * taps, and the base for new circle radii.
     */
    private int viewHeight;

    public ColorBrightView(Context context) {
        this(context, null);
    }

    public ColorBrightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorBrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * One animation tick. It advances each growing circle by 5 px, moves finished ones to
     * settledCircles, shrinks fading circles by 5 px, redraws, and posts message 0 again in 50 ms
     * only while either list still holds circles. The loop therefore stops by itself, and
     * onTouchEvent has to restart it. Example: a circle with targetRadius 170 and overshoot 34
     * needs about 41 ticks (roughly 2 s) to pass 204, then about 7 more to settle back to 170.
     */
    private void animateCircles() {
        for (int i = 0; i < growingCircles.size(); i++) {
            Metrics params = growingCircles.get(i);
            // Growth has two phases, and overshoot doubles as the phase flag. While it is nonzero
            // the radius grows past targetRadius by overshoot; then overshoot is zeroed and the
            // radius shrinks back to targetRadius. Example: targetRadius 170 and overshoot 34 give
            // growth to 204, then shrinking to 170.
            if (params.overshoot != 0 && (params.radius >= params.targetRadius + params.overshoot)) {
                params.overshoot = 0;
            } else if (params.overshoot == 0 && (params.radius <= params.targetRadius)) {
                settledCircles.add(params);
                growingCircles.remove(i);
                continue;
            }
            params.radius += params.overshoot == 0 ? -5 : 5;
        }

        for (int i = 0; i < fadingCircles.size(); i++) {
            Metrics params = fadingCircles.get(i);
            // A fading circle is dropped once its radius is 5 px or less, so a circle starting at
            // radius r lasts about r/5 ticks.
            if (params.radius <= 5) {
                fadingCircles.remove(i);
            }
            params.radius -= 5;
        }

        invalidate();

        //检测圆形集合是否为空
        if ((growingCircles != null && growingCircles.size() > 0) || (fadingCircles != null && fadingCircles.size() > 0)) {
            // Because the tick re-arms only while circles are animating, onTouchEvent can treat
            // "both lists empty" as meaning the loop has stopped.
            handler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Set when a tap arrives while the animation loop is idle; the end of the ACTION_UP branch
     * then posts message 0 to start the loop.
     */
    private boolean hasNewCircle;

    /**
     * Shared by every circle: filled, anti-aliased, alpha 30 of 255 so circles stay see-through,
     * with a grey shadow offset 10 px right and down. onMeasure later adds the gradient shader.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(30);
        paint.setShadowLayer(15, 10, 10, Color.GRAY);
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

        // The distance is truncated to an int before the comparison, so points just past the
        // radius still count. Example: dx 15 and dy 14 give 20.5, truncated to 20, which is inside
        // a radius of 20.
        return (hypotenuse <= realRadiusCm);
    }


    /**
     * 当前背景颜色的索引
     */
    private int colorIndex = 0;

    private Paint paint;

    /**
     * The Activity window's attributes, fetched once in init and written back after every
     * brightness change.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Maps brightness (0..255) to the nearest of the 11 tenths in brightnessLevels by rounding
     * brightness/255 to one decimal. Example: 179 / 255 ≈ 0.702, which is below 0.75, so the index
     * is 7 and the window gets 0.7.
     */
    public void updateBrightnessLevel() {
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
     * The three-argument constructor runs this, so every constructor creates the circle lists
     * before any touch or draw and applies the starting brightness of 0.7 to the window at once.
     * The cast to Activity throws ClassCastException for any other kind of Context.
     */
    public void init(Context context) {
        growingCircles = new ArrayList<>();
        settledCircles = new ArrayList<>();
        fadingCircles = new ArrayList<>();

        initPaint();
        // Draws the circles even before a colour swipe gives the layout a background.
        setWillNotDraw(false);

        this.context = context;
        brightness = 179;
        updateBrightnessLevel();
        layoutParams = ((Activity) this.context).getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessLevels[brightnessLevelIndex];
        ((Activity) this.context).getWindow().setAttributes(layoutParams);
    }

    /**
     * The press position, also overwritten by message 2 for fake taps. Both the swipe angle and
     * the 20 px tap test are measured from it.
     */
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    /**
     * previousPoint moves only on a press or after a move passes the 75/55 px threshold, so
     * smaller moves add up until one does.
     */
    private PointF previousPoint = new PointF();
    /**
     *
     * 页面说明:控制变色
     */

    private int[] colorDrawables = new int[]{
            R.drawable.color_three,
            R.drawable.color_five,
            R.drawable.color_four,
            R.drawable.color_six,
            R.drawable.color_seven,
            R.drawable.color_eight,
            R.drawable.color_one,
            R.drawable.color_two
    };
    /**
     * The order of colorDrawables is the swipe order. colorIndex and lastColorIndex index into it
     * and wrap over its colorCount entries.
     */
    private int colorCount = colorDrawables.length;
    /**
     * Eleven window brightness values from 0.0 to 1.0 in tenths. brightnessLevelIndex selects one,
     * and the swipe code clamps it to 0..10.
     */
    private float[] brightnessLevels = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    private int brightnessLevelCount = brightnessLevels.length;
    private Context context;
    /**
     * Index of the drawable now shown as background. It is the start layer of the next transition
     * and the value colorIndex reverts to when a change is throttled.
     */
    private int lastColorIndex = 0;
    private int brightness;
    private int brightnessLevelIndex = 0;

    /**
     * Circles move one way through these lists. A tap adds to growingCircles, animateCircles moves
     * them to settledCircles, and a tap on either moves that circle to fadingCircles until it
     * shrinks away.
     */
    private List<Metrics> growingCircles = null;
    private List<Metrics> settledCircles = null;
    private List<Metrics> fadingCircles = null;

    /**
     * Limits building the gradient shader to the first measure pass.
     */
    private boolean firstMeasure = true;
    private int viewWidth;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the view. Touch
     * handling and drawing read the same three lists there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    animateCircles();
                    break;
                case 1:
                    for (int i = 0; i < settledCircles.size(); i++) {
                        Metrics params = settledCircles.get(i);
                        // Settled circles move by stepX and stepY, each in -1..1, once per message
                        // 1.
                        params.left += params.stepX;
                        params.top += params.stepY;
                        // Crossing an edge reverses that axis. If the other axis had no motion, it
                        // gets a random ±1 (nextInt(2) returns 0 or 1, and 0 becomes -1). A circle
                        // moving straight along one axis therefore turns diagonal after its first
                        // bounce.
                        if (params.left < 0 || params.left > viewWidth) {
                            params.stepX = -params.stepX;

                            if (params.stepY == 0) {
                                params.stepY = new Random().nextInt(2);
                                if (params.stepY == 0) {
                                    params.stepY = -1;
                                }
                            }
                        }
                        if (params.top < 0 || params.top > viewHeight) {
                            params.stepY = -params.stepY;

                            if (params.stepX == 0) {
                                params.stepX = new Random().nextInt(2);
                                if (params.stepX == 0) {
                                    params.stepX = -1;
                                }
                            }
                        }
                    }

                    // While growing or fading circles exist, animateCircles already redraws every
                    // 50 ms, so a redraw is needed here only when that loop is idle.
                    if (growingCircles.size() == 0 && fadingCircles.size() == 0) {
                        invalidate();
                    }
                    break;
                case 2:
                    // Builds a synthetic ACTION_UP at a random point and moves downPoint there, so
                    // onTouchEvent measures a distance of 0 and treats it as a tap. nextInt needs
                    // viewWidth and viewHeight above 0 or it throws IllegalArgumentException.
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 50;

                    Random random = new Random();
                    int x = random.nextInt(viewWidth);
                    int y = random.nextInt(viewHeight);

                    downPoint.x = x;
                    downPoint.y = y;
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP,
                            downPoint.x, downPoint.y, 0);
                    // Sending it through dispatchTouchEvent lets it reach onTouchEvent the way a
                    // real release does when no child takes it.
                    dispatchTouchEvent(motionEvent);
                    break;
            }

            return true;
        }
    });


    /**
     * Holds the handler. Both stop paths halt the thread and null this field so a later attach or
     * show can start a fresh one.
     */
    private StrobeThread tickThread;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops a second thread from starting when onVisibilityChanged has already
        // started one.
        if (tickThread == null) {
            tickThread = new StrobeThread(handler);
            tickThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tickThread != null) {
            tickThread.halt();
            tickThread = null;
        }
    }

    /**
     * 显示相关
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制生长的圆
        for (int i = 0; i < growingCircles.size(); i++) {
            // Drawing order is growing, then settled, then fading, so fading circles paint over
            // the others. All three use the one shared Paint and its gradient.
            Metrics params = growingCircles.get(i);
            canvas.drawCircle(params.left, params.top, params.radius, paint);
        }

        //绘制生长结束的圆
        for (int i = 0; i < settledCircles.size(); i++) {
            Metrics params = settledCircles.get(i);
            canvas.drawCircle(params.left, params.top, params.radius, paint);
        }

        //绘制正在消失的圆
        for (int i = 0; i < fadingCircles.size(); i++) {
            Metrics params = fadingCircles.get(i);
            canvas.drawCircle(params.left, params.top, params.radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size is read on every pass so bounce bounds and radii follow layout changes. The
        // shader below is built only from the first size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (firstMeasure) {
            firstMeasure = false;
            final int[] COLORS = new int[]{
                    0xFFEEEE00,
                    0xFFFF7F24,
                    0xFF008B00,
                    0xFFFF3030,
                    0xFF00FF00,
                    0xFF9B30FF,
                    0xFF4D4D4D,
                    0xFFFFFFF0};

            // A diagonal gradient from the top-left to the bottom-right of the first measured
            // size. The eight colours are spaced evenly because positions is null, and CLAMP
            // extends the end colours beyond that box.
            final Shader shader = new LinearGradient(0, 0,
                    viewWidth, viewHeight,
                    COLORS,
                    null, Shader.TileMode.CLAMP);

            paint.setShader(shader);
        }
    }

    /**
     * Wall-clock time of the last background transition; a new colour is allowed only 2000 ms
     * after it.
     */
    private long lastTimeMillis;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move counts only after 75 px horizontally or 55 px vertically since previousPoint.
            // Shorter moves return early without updating previousPoint, so the offset builds up
            // over several events.
            if (Math.abs((currentPoint.x - previousPoint.x)) >= 75 || Math.abs((currentPoint.y - previousPoint.y)) >= 55) {
                // The angle is taken from the press point, not from the last step. Example: 100 px
                // across and 60 px down from downPoint gives about 31°, which is at most 45°, so
                // the colour changes; steeper gestures change brightness.
                double atanRadian = Math.atan2(Math.abs((currentPoint.y - downPoint.y)), Math.abs((currentPoint.x - downPoint.x)));
                double atanDegree = atanRadian * 180 / Math.PI;

                boolean changeColor = atanDegree <= 45;

                if (changeColor) {
                    float xOffset = currentPoint.x - previousPoint.x;
                    // Each full 75 px of offset moves one drawable. Rightward, xOffset 160 gives
                    // (int) 2.13 = 2, so colorIndex 7 becomes 9 and wraps to 1. Leftward, -160
                    // gives -2 because Java's % keeps the sign, so colorIndex 1 becomes -1 and
                    // adding 8 gives 7.
                    if (xOffset > 0) {
                        //向右滑动
                        colorIndex += (int) (xOffset / 75) % colorCount;

                        //colorIndex大于了资源colorDrawables数组长度，从数组的第一个开始取
                        if (colorIndex > colorCount - 1) {
                            colorIndex = colorIndex % colorCount;
                        }
                    } else {
                        //向左滑动
                        colorIndex += (int) (xOffset / 75) % colorCount;

                        if (colorIndex < 0) {
                            colorIndex += colorCount;
                        }
                    }

                    if (colorIndex != lastColorIndex) {
                        // Within 2000 ms of the last transition, colorIndex is rolled back to
                        // lastColorIndex, so the two stay equal and the swipe has no effect.
                        if (lastTimeMillis + 2000 < System.currentTimeMillis()) {
                            lastTimeMillis = System.currentTimeMillis();
                            // Each change sets a fresh two-layer TransitionDrawable, old drawable
                            // to new, as the background. With cross-fade off, the first layer
                            // stays drawn while the second fades in over 2000 ms, the same span as
                            // the throttle.
                            Drawable[] layers = new Drawable[2];
                            layers[0] = ContextCompat.getDrawable(getContext(), colorDrawables[lastColorIndex]);
                            layers[1] = ContextCompat.getDrawable(getContext(), colorDrawables[colorIndex]);
                            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                            // setBackground exists from API 16; older releases use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                setBackground(transitionDrawable);
                            } else {
                                setBackgroundDrawable(transitionDrawable);
                            }

                            transitionDrawable.setCrossFadeEnabled(false);
                            transitionDrawable.startTransition(2000);
                            lastColorIndex = colorIndex;
                        } else {
                            colorIndex = lastColorIndex;
                        }
                    }
                } else {
                    // Brightness moves one tenth per full 55 px: down lowers it and up raises it.
                    // Example from index 7: yOffset 120 gives (int) 2.18 = 2, so index 5 and
                    // brightness 0.5. yOffset -120 gives index 9 and brightness 0.9. The index is
                    // clamped to 0..10 before it indexes brightnessLevels.
                    float yOffset = currentPoint.y - previousPoint.y;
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
            // Only the press point is stored here. The branch then falls through to set
            // previousPoint, so the first move is measured from the press.
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release within 20 px of the press, by isWithinRadius's truncated distance,
                // counts as a tap. Anything longer is a swipe and spawns nothing.
                boolean isTap = isWithinRadius(Math.round(currentPoint.x), Math.round(currentPoint.y), Math.round(downPoint.x), Math.round(downPoint.y), 20);
                if (isTap) {
                    Metrics params = new Metrics();
                    Random random = new Random();
                    // The target radius is 3 to 4 units of 5% of the view width. At viewWidth 1080
                    // a unit is 54, so the radius is 162 plus 0..53, giving 162 to 215 px.
                    params.targetRadius = (int) (viewWidth * 0.05d) * 3 + (random.nextInt((int) (viewWidth * 0.05d)));

                    //生成1,0,-1的随机数
                    while (params.stepX == 0 && params.stepY == 0) {
                        // Repeats until at least one step is nonzero, so every circle drifts once
                        // settled.
                        params.stepX = random.nextInt(3) - 1;
                        params.stepY = random.nextInt(3) - 1;
                    }

                    // Overshoot is 20% of the target, so the circle grows past targetRadius by this much
                    // before settling back.
                    params.overshoot = (int) (params.targetRadius * 0.2d);
                    params.radius = 0;
                    params.left = (int) event.getX();
                    params.top = (int) event.getY();

                    // Both lists empty means animateCircles is not re-posting itself, so this tap
                    // must start it.
                    if (growingCircles.size() == 0 && fadingCircles.size() == 0) {
                        hasNewCircle = true;
                    }

                    boolean isNewCircle = true;
                    // A tap inside an existing circle bursts the first match, checking growing
                    // circles first and then settled ones. That circle grows by 20 px and moves to
                    // fadingCircles, and no new circle is made.
                    for (int i = 0; i < growingCircles.size(); i++) {
                        Metrics metrics = growingCircles.get(i);
                        if (isWithinRadius(params.left, params.top, metrics.left, metrics.top, (int) metrics.radius)) {
                            isNewCircle = false;

                            metrics.radius += 20;
                            fadingCircles.add(metrics);
                            growingCircles.remove(i);
                            break;
                        }
                    }

                    if (isNewCircle) {
                        for (int i = 0; i < settledCircles.size(); i++) {
                            Metrics metrics = settledCircles.get(i);
                            if (isWithinRadius(params.left, params.top, metrics.left, metrics.top, (int) metrics.radius)) {
                                isNewCircle = false;

                                metrics.radius += 20;
                                fadingCircles.add(metrics);
                                settledCircles.remove(i);
                                break;
                            }
                        }
                    }
                    if (isNewCircle) {
                        // At most 19 growing plus settled circles. Past that, the tap spawns
                        // nothing and hasNewCircle is cleared so no loop is started for it.
                        if (growingCircles.size() + settledCircles.size() < 19) {
                            growingCircles.add(params);
                        } else {
                            //如果点击很多下后圆没有增加，等到此值是true时，重新播放生长动画
                            hasNewCircle = false;
                        }
                    }

                    //更新画面
                    invalidate();

                    if (hasNewCircle) {
                        //播放生长动画
                        hasNewCircle = false;
                        // Posting message 0 runs animateCircles through the handler, and
                        // animateCircles then keeps itself going every 50 ms.
                        handler.sendEmptyMessage(0);
                    }
                }
            }
            // For releases and other actions, previousPoint is left unchanged until the next press
            // resets it.
            return super.onTouchEvent(event);
        }

        // Reached only after a press or after a move that passed the threshold.
        previousPoint.x = currentPoint.x;
        previousPoint.y = currentPoint.y;

        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // VISIBLE resets brightness to 0.7 and restarts the thread unless
        // MainChangeActivity.restarted is set. INVISIBLE and GONE stop the thread, drop
        // pending fake taps and clear all circles.
        switch (visibility) {
            case View.VISIBLE:
                if(!MainChangeActivity.restarted){
                    brightness = 179;
                    updateBrightnessLevel();
                    layoutParams.screenBrightness = brightnessLevels[brightnessLevelIndex];
                    ((Activity) context).getWindow().setAttributes(layoutParams);

                    if (tickThread == null) {
                        tickThread = new StrobeThread(handler);
                        tickThread.start();
                    }
                }

                break;
            case View.INVISIBLE:
                handler.removeMessages(2);
                growingCircles.clear();
                settledCircles.clear();
                fadingCircles.clear();

                if (tickThread != null) {
                    tickThread.halt();
                    tickThread = null;
                }
                break;
            case View.GONE:
                if (tickThread != null) {
                    tickThread.halt();
                    tickThread = null;
                }

                handler.removeMessages(2);
                growingCircles.clear();
                settledCircles.clear();
                fadingCircles.clear();

                // The redraw removes the cleared circles from the screen; the INVISIBLE branch
                // clears them without redrawing.
                invalidate();
                break;
        }
    }

    /**
     * Replaces whatever background is set, including a running transition, with a plain colour.
     * lastColorIndex is unchanged, so the next swipe transition still starts from the last
     * drawable.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        setBackgroundColor(selectColor);
    }
}
