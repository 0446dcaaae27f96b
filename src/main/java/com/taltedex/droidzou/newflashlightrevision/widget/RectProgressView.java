/*
 * A square progress indicator. It is a rounded square with a round hole cut out, and a pie wedge
 * covers the part of the circle that is not yet done. onMeasure centers the square and the circles
 * inside the view's smaller side. onDraw builds the cut-out square in its own layer, then draws
 * the wedge from `progress`. setProgress changes only that fraction and asks for a redraw.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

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

	private Paint paint;
	private float progress;
	private RectF rect;
	private RectF arcRect;
	private float sweepAngle;
	private PorterDuffXfermode xfermode;
	private float centerX;
	private float centerY;
	private float radius;

	public RectProgressView(Context context) {
		this(context, null);
	}

	public RectProgressView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	//构造函数
	public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	//读取自定的布局文件生成的属性，填充到类中
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
		// Each 1.0 of progress is 360 degrees, so 0.25 gives 90.
		progress = typedArray.getFloat(R.styleable.RectProgressView_progress, 0.0f);
		// With no progressBackground attribute the color is a gray with high alpha. The same paint
		// fills both the square and the wedge.
		int color = typedArray.getColor(R.styleable.RectProgressView_progressBackground, 0xEE888888);
		typedArray.recycle();
		sweepAngle = progress * 360;
		//填充到类中
		rect = new RectF();
		arcRect = new RectF();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(color);
		// XOR turns the overlap transparent, so a circle drawn over the square punches a hole in
		// it.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The rect stays empty until onMeasure sees both sides above zero, so nothing draws before
		// that.
		if (!rect.isEmpty()) {

			// The separate layer limits the XOR to the square alone, so the hole does not erase
			// what lies behind this view.
			canvas.saveLayer(rect, null, Canvas.MATRIX_SAVE_FLAG |
					Canvas.CLIP_SAVE_FLAG |
					Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
					Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
					Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// The corner radius follows the view height, not the square's side, e.g. 12.5 px for a
			// height of 100.
			canvas.drawRoundRect(rect, getHeight() / 8f, getHeight() / 8f, paint);
			// The mode is cleared straight after the circle because the wedge below must draw
			// normally with the same paint.
			paint.setXfermode(xfermode);
			canvas.drawCircle(centerX, centerY, radius, paint);
			paint.setXfermode(null);
			canvas.restore();
			// Recomputed each draw so setProgress needs to store only the fraction. The wedge
			// starts at 12 o'clock plus the sweep and covers the rest of the turn. For progress
			// 0.25 it starts at 3 o'clock and runs 270 degrees clockwise, leaving the top-right
			// quarter open.
			sweepAngle = progress * 360;
			canvas.drawArc(arcRect, -90 + sweepAngle, 360 - sweepAngle, true, paint);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// Example: 200×100 gives the square (50,0,150,100), a hole radius of 40, a wedge radius of
		// 30, and the center (100,50). The wedge circle lies inside the hole.
		if (measuredWidth > 0 && measuredHeight > 0) {
			if (measuredWidth > measuredHeight) {
				rect.set((measuredWidth - measuredHeight) / 2f, 0, (measuredWidth + measuredHeight) / 2f, measuredHeight);
				radius = measuredHeight * 0.4f;
				float r = measuredHeight * 0.3f;
				centerX = measuredWidth / 2f;
				centerY = measuredHeight / 2f;
				arcRect.set(centerX - r, centerY - r, centerX + r, centerY + r);
			} else {
				rect.set(0, (measuredHeight - measuredWidth) / 2f, measuredWidth, (measuredWidth + measuredHeight) / 2f);
				radius = measuredWidth * 0.4f;
				float r = measuredWidth * 0.3f;
				centerX = measuredWidth / 2f;
				centerY = measuredHeight / 2f;
				arcRect.set(centerX - r, centerY - r, centerX + r, centerY + r);
			}

		}

	}

	/**
	 * No clamping is done. Values above 1 give a negative sweep, and 0 covers the full circle.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

}
