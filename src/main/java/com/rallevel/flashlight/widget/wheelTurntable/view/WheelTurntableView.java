/*
 * Draws a prize wheel as a square View and spins it. Each entry of data becomes one sector of 360
 * / typeNum degrees, filled with the entry's color and labelled with its description. Consecutive
 * entries whose weight is above 1 share a single label laid across their whole span. The setters
 * store configuration, and prepareDrawing then derives sectorAngle and labelPaint, so it must run
 * before a draw or a spin; onMeasure supplies center and radius. spinTo animates the View's own
 * rotation so the target sector stops near the top. When the spin ends it reports to the
 * RotateListener and, for type 1, greys every sector whose description differs from the landed
 * one.
 */
package com.rallevel.flashlight.widget.wheelTurntable.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.StringUtils;

import java.util.List;
import java.util.Random;

import listener.RotateListener;
import app.model.Catalog;
import units.SpUtil;

public class WheelTurntableView extends View {

    private Context context;

    private Paint labelPaint;
    private int textColor;
    private float textSize;

    private Paint sectorPaint;
    private float sectorAngle;// 扇形角度
    private TextPaint textPaint;

    private Bitmap background;

    ObjectAnimator rotateAnimator;
    boolean spinFinished = false;//转动结束标志位
    private RotateListener rotateListener;//转动回调
    int rotateDirection;//上一次抖动方向
    private int minTimes;//转动圈数
    private int type = -1;//判断布局（默认为-1）
    private int typeNum = -1;//判断区间数
    private int varTime = 75;
    private float rotation = 0;//旋转的绝对角度
    /**
     * Index from the last spinTo. onDraw reads it as the landed entry, and the next spinTo
     * subtracts its offset from rotation.
     */
    private int targetIndex = 0;//最终落点位置
    /**
     * Random offset in degrees added or subtracted by the last spin; the next spin takes it back
     * out using rotateDirection.
     */
    private int lastJitter = 0;//旋转抖动
    public List<Catalog.CatalogEntry> data;

    public WheelTurntableView(Context context) {
        super(context);
        init(context, null);
    }

    public WheelTurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelTurntableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Half the measured width, set in onMeasure; it is used as both x and y of the wheel's middle
     * for the sector ovals and arc paths.
     */
    private int center;

    /**
     * Returns pixels per sp: a TextView set to 1 sp reports its size in pixels.
     */
    private float getScale() {

         TextView textView = new TextView(context);
         textView.setTextSize(1);
         return textView.getTextSize();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);//取消背景颜色

        sectorPaint = new Paint();
        sectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sectorPaint.setAntiAlias(true);
        sectorPaint.setDither(true);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        // textPaint is only configured here; onDraw and drawSectorLabel draw with labelPaint
        // instead.
        textPaint.setTextSize(SpUtil.sp2px(this.context, 15));

    }

    /**
     * Fills defaults only for unset values: textSize 0 becomes 12 sp in pixels and textColor 0
     * becomes white. labelPaint is built once, so later text settings do not reach it. sectorAngle
     * comes from typeNum, e.g. 8 sectors give 45 degrees.
     */
    public void prepareDrawing() {
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.turntable_bg);//转盘背景图

        if (textSize == 0) {
            textSize = getScale() * 12.0f;
        }

        if (textColor == 0) {
            textColor = Color.parseColor("#ffffff");
        }

        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setAntiAlias(true);
            labelPaint.setColor(textColor);
            labelPaint.setTextSize(textSize);
        }

        if (typeNum != 0) {
            sectorAngle = 360.0f / typeNum; //扇形角度
        }

        if (varTime == 0) {
            varTime = 75;
        }

        invalidate();
    }

    public RotateListener getRotateListener() {
        return rotateListener;
    }

    public void spinTo(final int target) {
        spinFinished = false;

        // A new spin starts with spinFinished false, so this repaint removes the grey covers of
        // the previous result.
        if (null != sectorPaint) {
            sectorPaint.reset();
            invalidate();
        }

        // dir 1 pushes the end angle forward by the jitter, and 0 pulls it back.
        int dir = new Random().nextInt(2);

        // The bound is two fifths of a sector, e.g. 45 degrees gives nextInt(18), so 0 to 17
        // degrees and always inside the sector. The bound must be at least 1, which needs
        // sectorAngle of at least 2.5; nextInt throws otherwise.
        int jitter = new Random().nextInt((int) (sectorAngle * 2 / 5));

        // Adds the offset that brings the target to the top onto the accumulated angle. With
        // typeNum 8, target 2, minTimes 5 and rotation 0: (8-2+1)%8-1 = 6, giving 6*45 = 270 plus
        // 1800, so 2070. Target 1 gives (8)%8-1 = -1, i.e. -45, which is the same as 315.
        float finalRotation =
            minTimes * 360 + ((typeNum - target + 1) % typeNum - 1) * sectorAngle + rotation;
        // rotation still holds the previous target's offset, so that offset is removed here; with
        // targetIndex 0 it is already zero.
        float baseRotation =
            finalRotation - (targetIndex == 0 ? 0 : (typeNum - targetIndex) * sectorAngle);

        float endRotation;
        // In both branches the previous jitter is undone with the opposite sign to how it was
        // applied, so jitter never accumulates across spins.
        if (dir == 1) {
            endRotation = baseRotation + jitter;
            if (rotateDirection == 1) {
                endRotation -= lastJitter;
            } else {
                endRotation += lastJitter;
            }
        } else {
            endRotation = baseRotation - jitter;
            if (rotateDirection == 1) {
                endRotation -= lastJitter;
            } else {
                endRotation += lastJitter;
            }
        }

        // A spin still running stops where it is, without its end callback, so only this spin
        // turns the wheel and reports.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        // The "rotation" property drives View.setRotation, not the private rotation field. The
        // animation starts from the angle the wheel shows.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", getRotation(), endRotation);

        // Stores the requested end angle right away, so the next spinTo computes its end from this
        // value even if this animation is still running.
        rotation = endRotation;

        // Saved so the next spinTo can undo this jitter and this target offset.
        rotateDirection = dir;
        lastJitter = jitter;
        targetIndex = target;
        // Every spin takes 3 seconds, however many turns minTimes adds.
        rotateAnimator.setDuration(3000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rotateListener != null) {
                    rotateListener.onRotateUpdate(animation);
                }
            }
        });

        // Ease-in-out curve: 0 maps to cos(pi)/2+0.5 = 0, 0.5 maps to 0.5, and 1 maps to 1.
        rotateAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) (Math.cos((input + 1) * Math.PI) / 2) + 0.5f;
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // From here onDraw applies the grey covers, once the invalidate below runs.
                spinFinished = true;//转动结束

                if (rotateListener != null) {
                    // Type 1 reports the landed description with all spaces stripped, and only
                    // when target is a valid index into data; other types always report an empty
                    // string.
                    if (type == 1) {
                        if (data.size() > target && target >= 0) {
                            String currentit = data.get(target).getDescription().trim().replaceAll(" ", "");
                            rotateListener.onRotateEnd(target, currentit);//滚动结束回调
                        }
                    } else {
                        rotateListener.onRotateEnd(target, "");
                    }
                }

                if (null != sectorPaint) {
                    sectorPaint.reset();//重置画笔
                    invalidate();
                }
            }
        });
        rotateAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn unless typeNum is set and type is 1. labelPaint comes from
        // prepareDrawing, so that call must come first.
        if (typeNum != -1 && type == 1) {
            if (data != null && data.size() != 0) {
                int acount = data.size();
                // Starts half a sector before -90 degrees, which is straight up in canvas angles,
                // so sector 0 is centered at the top. Each entry takes one sectorAngle, so the
                // slices cover the full circle only when data holds typeNum entries.
                float angle = (-sectorAngle / 2 - 90);

                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();

                // Padding-reduced size; drawSectorLabel uses its midpoint as the label center,
                // while the ovals use center.
                int width = getWidth() - paddingLeft - paddingRight;
                int height = getHeight() - paddingTop - paddingBottom;

                Catalog.CatalogEntry currenttarget = null;//停止位置
                // An out-of-range targetIndex leaves this null, which disables every grey cover.
                if (targetIndex >= 0 && targetIndex < acount) {
                    currenttarget = data.get(targetIndex);
                }

                // Group state: labelTmp and angleTmp hold the name and start angle of a weighted
                // entry, and countTmp holds how many sectors its label spans.
                String labelTmp = "";
                String nameTmp = "";
                int countTmp = 1;
                float angleTmp = 0;
                for (int count = 0; count < acount; count++) {
                    Catalog.CatalogEntry catalog = this.data.get(count);//每个区间的内容
                    String name = catalog.getDescription();

                    sectorPaint.setColor(Color.parseColor(catalog.getColor()));

                    RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);//外切矩形

                    labelPaint.setTextSize(SpUtil.sp2px(context, 15));

                    // An entry with the same name as the last normally drawn one continues a
                    // group, and its label waits until the group's last sector.
                    if (!StringUtils.isEmpty(nameTmp) && nameTmp.equals(name)) {//上一个区指代的名称相同，说明为原始名称占了多个区域，特殊处理

                        // Starts 1 degree early and sweeps 1 degree more so no seam shows between
                        // sectors of the same group.
                        canvas.drawArc(oval, angle - 1, sectorAngle + 1, true, sectorPaint);

                        if (this.data.size() > count + 1) {
                            Catalog.CatalogEntry drawCatalog = this.data.get(count + 1);

                            // The next entry has a different description, so this is the group's
                            // last sector: cover the whole span from angleTmp and draw the group
                            // label once.
                            if (drawCatalog == null || !labelTmp.equals(drawCatalog.getDescription())) {//最后一个

                                // After a spin, every sector whose name differs from the landed
                                // entry gets a translucent white cover and grey text. A target
                                // outside data covers nothing.
                                if (spinFinished && currenttarget != null && !currenttarget.getDescription().equals(name)) {//灰色罩
                                    sectorPaint.setColor(Color.parseColor("#B3ffffff"));
                                    canvas.drawArc(oval, angleTmp, countTmp * sectorAngle, true, sectorPaint);//绘制扇形
                                    labelPaint.setColor(Color.parseColor("#c5c5c5"));//灰色
                                } else {
                                    labelPaint.setColor(textColor);
                                }

                                // The label is skipped when labelTmp is empty or angleTmp is 0,
                                // their reset values.
                                if (!StringUtils.isEmpty(labelTmp) && angleTmp != 0) {
                                    drawSectorLabel(canvas, angleTmp, sectorAngle, labelTmp, countTmp, width, height);
                                }
                            }
                        } else if (count == this.data.size() - 1) {

                            if (spinFinished && currenttarget != null && !currenttarget.getDescription().equals(name)) {//灰色罩
                                sectorPaint.setColor(Color.parseColor("#B3ffffff"));
                                canvas.drawArc(oval, angleTmp, countTmp * sectorAngle, true, sectorPaint);//绘制扇形
                                labelPaint.setColor(Color.parseColor("#c5c5c5"));//灰色
                            } else {
                                labelPaint.setColor(textColor);
                            }

                            if (!StringUtils.isEmpty(labelTmp) && angleTmp != 0) {
                                drawSectorLabel(canvas, angleTmp, sectorAngle, labelTmp, countTmp, width, height);
                            }
                        }
                    } else {
                        //正常绘图
                        canvas.drawArc(oval, angle, sectorAngle, true, sectorPaint);//绘制扇形

                        // Weight is how many consecutive sectors this name spans; a weight of 0
                        // counts as 1.
                        countTmp = catalog.getWeight();

                        if (countTmp == 0) {
                            countTmp = 1;
                        }

                        if (countTmp == 1) {
                            if (spinFinished && currenttarget != null && !currenttarget.getDescription().equals(name)) {//灰色罩
                                sectorPaint.setColor(Color.parseColor("#B3ffffff"));
                                canvas.drawArc(oval, angle, sectorAngle, true, sectorPaint);//绘制扇形
                                labelPaint.setColor(Color.parseColor("#c5c5c5"));//灰色
                            } else {
                                labelPaint.setColor(textColor);
                            }

                            // A single-sector label is drawn at once, and the group state is
                            // cleared.
                            drawSectorLabel(canvas, angle, sectorAngle, name, countTmp, width, height);
                            labelTmp = "";
                            countTmp = 1;
                            angleTmp = 0;
                        } else {
                            // 占多个区域的名称，到最后一个区域再绘制文字
                            labelTmp = name;
                            angleTmp = angle;
                        }
                        nameTmp = name;
                    }

                    angle += sectorAngle;
                }
            }
        }
    }

    /**
     * Bends text along an arc of radius maxHeight around center. The start offset is half the
     * chord of the sweep (sin of half the sweep times the radius) minus half the text width, and
     * the text sits a quarter of the radius off the path.
     */
    private void drawArcText(float start, float sweep, String text, int maxHeight, Paint textPaint, Canvas canvas) {

        Path path = new Path();
        RectF rectf = new RectF(center - maxHeight, center - maxHeight, center + maxHeight,
            center + maxHeight);
        path.addArc(rectf, start, sweep);

        float textWidth = textPaint.measureText(text);
        double textHypotenuse = Math.sin(sweep / 2 / 180 * Math.PI) * maxHeight;
        canvas.drawTextOnPath(text, path, (float) textHypotenuse - textWidth / 2, maxHeight / 4, textPaint);
    }

    /**
     * Draws the label for proportion sectors starting at angle. Example: 8 sectors, angle -112.5,
     * proportion 1 gives a midline of -90, straight up.
     */
    private void drawSectorLabel(Canvas canvas, float angle, float sweep, String label, int proportion, int w, int h) {

        // 转到所占区域的中线
        angle += proportion * sweep / 2;

        float radians = (float) Math.toRadians(angle);
        // The anchor sits at 7/12 of the radius out along the midline from the middle of the
        // padded area.
        float c_x = (float) (w / 2 + (radius / 2 + radius / 12) * Math.cos(radians));
        float c_y = (float) (h / 2 + (radius / 2 + radius / 12) * Math.sin(radians));

        canvas.save();
        // Rotating by the midline plus 180 makes +x point toward the center, so the text starts
        // near the rim and runs inward.
        canvas.rotate(angle + 180, c_x, c_y);

        // Starts about half a radius outward from the anchor, moved 18 dp back inward.
        float x = c_x - radius / 2 + DensityUtil.dip2px(this.context, 18);

        // 按区间数、文字长度和所占区域数选字号
        int textSp;
        // Sizes depend on three bands each of sector count (<10, 10-14, >=15) and label length
        // (<7, 7-11, >=12), and labels spanning several sectors get equal or larger sizes. E.g. 12
        // sectors and 9 characters in one sector give 12 sp.
        if (typeNum < 10) {
            if (label.length() < 7) {
                textSp = 15;
            } else if (label.length() >= 12) {
                textSp = proportion > 1 ? 12 : 11;
            } else {
                textSp = proportion > 1 ? 13 : 12;
            }
        } else if (typeNum >= 15) {
            if (label.length() < 7) {
                textSp = 12;
            } else if (label.length() >= 12) {
                textSp = proportion > 1 ? 12 : 9;
            } else {
                textSp = proportion > 1 ? 12 : 11;
            }
        } else {
            if (label.length() < 7) {
                textSp = 15;
            } else if (label.length() >= 12) {
                textSp = proportion > 1 ? 11 : 9;
            } else {
                textSp = proportion > 1 ? 13 : 12;
            }
        }
        labelPaint.setTextSize(SpUtil.sp2px(context, textSp));

        String lastLine = label;//最后一行
        int lastLineOffset;
        // Labels are split into lines of at most 6 characters: up to 6 on one line, 7 to 11 on
        // two, 12 or more on three, with all the rest on the third line. The offsets keep the
        // block centered on the anchor.
        if (label.length() < 7) {//单行
            lastLineOffset = DensityUtil.dip2px(this.context, 5);
        } else if (label.length() >= 12) {//三行，每行6个字
            String labelTempLine1 = label.substring(0, 6);
            String labelTempLine2 = label.substring(6, 12);
            lastLine = label.substring(12);
            canvas.drawText(labelTempLine1, x, c_y - DensityUtil.dip2px(this.context, 10), labelPaint);
            canvas.drawText(labelTempLine2, x, DensityUtil.dip2px(this.context, 3) + c_y, labelPaint);
            lastLineOffset = DensityUtil.dip2px(this.context, 17);
        } else if (label.length() == 6) {
            lastLineOffset = DensityUtil.dip2px(this.context, 5);
        } else {//两行
            String labelTempLine1 = label.substring(0, 6);
            lastLine = label.substring(6);
            canvas.drawText(labelTempLine1, x, c_y - DensityUtil.dip2px(this.context, 3), labelPaint);
            lastLineOffset = DensityUtil.dip2px(this.context, 13);
        }

        canvas.drawText(lastLine, x, c_y + lastLineOffset, labelPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is kept when EXACTLY, capped at 800 for AT_MOST, and 800 when UNSPECIFIED. The
        // height spec is ignored.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int resultW = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                resultW = Math.min(800, resultW);
            } else {
                resultW = 800;
            }
        }

        // The view is always square, and viewSize, center and radius are derived here, so drawing
        // relies on a measure pass first.
        int resultH = resultW;
        viewSize = resultW;
        center = viewSize / 2;
        // Leaves a 14 sp margin between the sectors and the view edge.
        radius = (int) (viewSize / 2 - SpUtil.sp2px(context, 14));//为绘制中的radius赋值

        // 调用setMeasuredDimension方法设置实际高度和宽度
        setMeasuredDimension(resultW, resultH);
    }

    /**
     * Stores the list as given without requesting a redraw; onDraw reads it directly, and so does
     * the end callback of spinTo.
     */
    public void setData(List<Catalog.CatalogEntry> data) {
        this.data = data;
    }

    private int viewSize;
    private int radius;

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Full turns added on every spin before the landing offset.
     */
    public void setmMinTimes(int minTimes) {
        this.minTimes = minTimes;
    }

    public void setmTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setmTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Only 1 enables drawing and reporting the landed description.
     */
    public void setmType(int type) {
        this.type = type;
    }

    /**
     * Sector count; takes effect in prepareDrawing, which derives sectorAngle from it.
     */
    public void setmTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setmVarTime(int varTime) {
        this.varTime = varTime;
    }
}
