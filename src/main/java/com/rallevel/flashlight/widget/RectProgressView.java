/*
 * Draws a square translucent backdrop, centred and with rounded corners, with a circle cut out of
 * it by XOR in an offscreen layer. A pie slice in the same colour then covers the unfinished part
 * of a smaller circle. Progress is a fraction: sweep is 360·progress, and the slice runs from
 * −90+sweep for the remaining 360−sweep, so the finished part stays clear. At 0.25 the sweep is
 * 90, so the quarter from 12 to 3 o'clock stays open. onMeasure sets the backdrop, hole and slice
 * sizes from the shorter side.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.rallevel.flashlight.R;

public class RectProgressView extends View {
    private float progress;
    private float radius;
    private float centerX;
    private float centerY;
    private float sweepAngle;

    private RectF backgroundRect;
    private RectF arcRect;
    private Paint paint;
    private PorterDuffXfermode xfermode;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        progress = typedArray.getFloat(R.styleable.RectProgressView_progress,0f);
        // The default colour, 0xee888888, is a mostly opaque grey.
        int backgoundColor = typedArray.getColor(R.styleable.RectProgressView_progressBackground,0xee888888);
        typedArray.recycle();
        sweepAngle = 360*progress;
        backgroundRect = new RectF();
        arcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgoundColor);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays empty until onMeasure has seen a positive size, so nothing is drawn before that.
        if(backgroundRect.isEmpty()){

            return;
        }
        //draw into an offscreen layer
        canvas.saveLayer(backgroundRect,null,Canvas.ALL_SAVE_FLAG);
        //draw background
        canvas.drawRoundRect(backgroundRect,getHeight()/8f,getHeight()/8f,paint);
        //use xor to cut the circle out
        paint.setXfermode(xfermode);
        //draw progress circle
        canvas.drawCircle(centerX,centerY,radius,paint);
        //restore
        paint.setXfermode(null);
        // The xfermode has already been reset, so the slice is drawn normally over the hole.
        canvas.restore();
        sweepAngle = 360*progress;
        canvas.drawArc(arcRect,-90f+sweepAngle,360f-sweepAngle,true,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(width <= 0 || height <= 0){
            return;
        }
        // For width 300 and height 200: the backdrop is (50,0,250,200), the hole radius 0.4·200 =
        // 80, the slice half-size 0.3·200 = 60, and the centre (150,100).
        float radiusScale = 0.4f;
        float arcRageScale = 0.3f;
        if(width>height){
            backgroundRect.set((width-height)/2f,0,(width+height)/2f,height);
           radius= radiusScale*height;
           arcRageScale = arcRageScale*height;
        }else{
            backgroundRect.set(0,(height-width)/2f,width,(width+height)/2f);
            radius= radiusScale*width;
            arcRageScale = arcRageScale*width;
        }
        centerX = width/2f;
        centerY = height/2f;
        arcRect.set(centerX-arcRageScale,centerY-arcRageScale,centerX+arcRageScale,centerY+arcRageScale);

    }

    /**
     * The value is not clamped, so values above 1 push the sweep past 360.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
