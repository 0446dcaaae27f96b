/*
 * Draws a protractor: a fixed line from a centre point near the left edge up to the top, and a
 * draggable line of length radius, plus a filled wedge that starts straight up and spans degree.
 * draw builds the points lazily while linePaint is null; onMeasure nulls it, so each measure
 * rebuilds the geometry and puts the draggable end back at horizontal. A touch down picks a handle
 * with selectHandle. Moves in mode 1 project the finger onto the circle, recompute degree from the
 * top line and secondAngle from the bottom point, redraw and report degree to the callback.
 * screenOpen gates all of this.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.DensityUtil;

public class ProtractorView extends View {

    Context context;
    // tools
    private Paint linePaint;
    private Paint arcPaint;
    // center coords
    private PointF center;
    // line end points
    private PointF topPoint;
    private PointF bottomPoint;
    private PointF endPoint;
    // touch
    private float touchDownX;
    private float touchDownY;
    private float deltaX;
    private float deltaY;
    private float touchX;
    private float touchY;
    /**
     * Distance in pixels within which a touch selects a line.
     */
    private static final float SNAP_DISTANCE = 100;
    private MoveAngleCallBack moveAngleCallBack;
    private int radius = 600;
    private float degree = 90.0f;
    private float secondAngle = 90.0f;
    private float initialAngle = 90.0f;

    private boolean showRuler = true;
    int touchMode = 0;// 0 - none, 1 - near the end line, 2 - near the top line


    boolean screenOpen = true;

    public ProtractorView(Context context) {
        super(context);
        this.context = context;
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * Returns the angle at (ax,ay) between the vectors to (px2,py2) and (px,py) as acos of their
     * dot product over the product of their lengths, in degrees from 0 to 180. With the centre at
     * (0,0), (1,0) and (0,−1) the dot product is 0, giving 90.
     */
    private float computeAngle(float ax, float ay,
                               float px2, float py2, float px, float py) {
        float sx1 = px2 - ax;
        float sx2 = px - ax;
        float sy1 = py2 - ay;
        float sy2 = py - ay;
        double scalar = (sx1 * sx2 + sy1 * sy2);
        double lengthProduct = (Math.sqrt((Math.abs(sx1 * sx1) + Math.abs(sy1 * sy1))
                * ((Math.abs(sx2 * sx2)) + Math.abs(sy2 * sy2))));
        double angleCosine = scalar / lengthProduct;
        //degree
        float angleDegree = (float) (180 * Math.acos(angleCosine) / Math.PI);

        // A NaN comes from a zero-length vector (0/0) or a cosine slightly outside ±1 after
        // rounding; both give 180.
        if (String.valueOf(angleDegree).equals("NaN")) {
            return 180.0f;
        } else {
            return angleDegree;
        }
    }

    /**
     * Update angles and send data using Interface
     */
    private void updateAngles(PointF p) {
        // Only mode 1 moves anything; mode 2 is selected but nothing here responds to it.
        // moveAngleCallBack must be set before a drag.
        if (touchMode == 1) {
            endPoint = projectOnArc(p);
            degree = computeAngle(center.x, center.y, endPoint.x, endPoint.y, topPoint.x, topPoint.y);
            secondAngle = computeAngle(center.x, center.y, endPoint.x, endPoint.y, bottomPoint.x, bottomPoint.y);
            invalidate();
            moveAngleCallBack.onMoveAngle(degree);
        }
    }

    /**
     * Scales the vector from centre to finger to length radius. With centre (27,500), radius 600
     * and finger (327,100): d = 500, x = 27 + 300/500·600 = 387, y = 500 − 600·400/500 = 20.
     */
    private PointF projectOnArc(PointF p) {
        // canvas is up-side-down
        double d = Math.sqrt(Math.pow((p.x - center.x), 2.0) + Math.pow((p.y - center.y), 2));
        double opp = center.y - p.y;
        double x = center.x + (p.x - center.x) / d * radius;
        double y = center.y - radius * ((opp) / d);
        PointF pointF = new PointF((float) x, (float) y);
        // Clamping x keeps the end on the right half of the circle.
        if (pointF.x < center.x) {
            pointF.x = center.x;
        }
        return pointF;
    }

    private void selectHandle(PointF p) {
        // Mode 1 is chosen when the end line is within SNAP_DISTANCE; mode 2 overrides it when the
        // top line is closer and also within range.
        touchMode = 0;
        double distance =
                distanceToSegment(center, endPoint, p);
        double distance2 =
                distanceToSegment(center, topPoint, p);
        if (distance < SNAP_DISTANCE) {
            touchMode = 1;
        }
        if (distance > distance2) {
            if (distance2 < SNAP_DISTANCE) {
                touchMode = 2;
            }
        }
    }

    private double distance(PointF p1, PointF p2) {
        return Math.sqrt(
                (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Triangle method: if the angle at one end is obtuse (checked by the law of cosines), that end
     * is the nearest point; otherwise the perpendicular height comes from Heron's area. For start
     * (0,0), end (4,0) and point (2,3): the sides are 4, √13 and √13, the area is 6, and the
     * height is 2·6/4 = 3.
     */
    private double distanceToSegment(PointF start, PointF end, PointF point) {
        double baseLength = distance(start, end);
        double segmentLengthA = distance(start, point);
        double segmentLengthB = distance(end, point);
        // A point on either endpoint counts as distance 0.
        if (segmentLengthA <= 0.000001 || segmentLengthB <= 0.000001) {
            return 0;
        }
        if (baseLength <= 0.000001) {
            return segmentLengthA;
        } else if (segmentLengthB * segmentLengthB >= baseLength * baseLength + segmentLengthA * segmentLengthA) {
            return segmentLengthA; // a边
        } else if (segmentLengthA * segmentLengthA >= baseLength * baseLength + segmentLengthB * segmentLengthB) {
            return segmentLengthB; //b边
        } else {
            double halfPerimeter = (baseLength + segmentLengthA + segmentLengthB) / 2;
            double area = Math.sqrt(halfPerimeter * (halfPerimeter - segmentLengthA) * (halfPerimeter - segmentLengthB) * (halfPerimeter - baseLength));
            return 2 * area / baseLength; //c边
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStrokeWidth(3);
            linePaint.setAntiAlias(true);
            // The centre sits 9 density units from the left at mid-height; bottomPoint and
            // topPoint lie on the same vertical at the bottom and top edges.
            center = new PointF(DensityUtil.getDensity(context)*9, this.getHeight()/2);
            bottomPoint = new PointF(DensityUtil.getDensity(context)*9, this.getHeight());
            endPoint = new PointF(center.x + radius, center.y);
            topPoint = new PointF(center.x, 0);
        }

        // Colours are read from SkinManager on every draw, so a skin change shows up on the next
        // redraw.
        linePaint.setColor(SkinManager.getInstance().getColor("ruler_line_color",R.color.ruler_line_color));
        if (arcPaint == null) {
            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
        }
        arcPaint.setColor(SkinManager.getInstance().getColor("ruler_rect_color",R.color.ruler_rect_color));
        if (this.showRuler) {
            canvas.drawLine(center.x, center.y, endPoint.x, endPoint.y, linePaint);
            canvas.drawLine(center.x, center.y, topPoint.x, topPoint.y, linePaint);
        }
        // This local radius shadows the field and sizes only the wedge; a 1080 px width at density
        // 3 gives 900. The wedge starts at −90 (straight up) and sweeps clockwise by degree.
        float radius = this.getWidth() - DensityUtil.getDensity(context)*60;
        canvas.drawArc(new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius), -90, degree, true, arcPaint);
        super.draw(canvas);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nulling linePaint makes draw rebuild the centre and line points for the new size.
        linePaint = null;


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (screenOpen) {
                    selectHandle(new PointF(event.getX(), event.getY()));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                deltaX = touchX - touchDownX;
                deltaY = touchY - touchDownY;
                // A move whose vertical offset from the down point is exactly zero is ignored.
                if (Math.abs(deltaY) != 0) {
                    if (screenOpen) {
                        updateAngles(new PointF(event.getX(), event.getY()));
                    }
                }
                break;
        }
        return true;
    }

    public void setDegree(float degree) {
        // Does not invalidate; the value shows at the next draw.
        this.degree = degree;
    }

    public void setMoveAngleCallBack(MoveAngleCallBack moveAngleCallBack) {
        this.moveAngleCallBack = moveAngleCallBack;
    }

    public void setScreenOpenState(boolean open) {
        this.screenOpen = open;
    }

    public interface MoveAngleCallBack {
        void onMoveAngle(float angle);
    }
}
