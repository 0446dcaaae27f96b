/*
 * Draws a wheel of coloured, labelled sectors over a translucent backdrop, with a layered ring
 * effect on top. onDraw is also the animation loop: while spinning or stopping, it moves rotation
 * forward and calls invalidate to ask for the next frame. startSpin turns the wheel without end.
 * stopAt sets a target angle and starts a stopping phase, which ends once the wheel has turned
 * past 360 plus that angle.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import listener.RotateListener;

public class SpinWheelView extends View {
	private static final int SPEED = 4;

	private Paint paint;
	private RectF arcRect;
	private int viewWidth, viewHeight;
	private float centerX, centerY, radius;
	/**
	 * The sweeps add up to 360 degrees, so the sectors close the circle. labels needs one entry
	 * per sector, while colours repeat by index modulo their count.
	 */
	private int sectorAngles[] = { 20, 50, 40, 90, 70, 40, 50 };
	private String[] labels = new String[] { "level1", "level2", "level3",
			"level4", "level5", "level6", "level7" };
	private int sectorColors[] = { -19281568, -27801400, -23075496,
			-17387520, -17538542, -19977967, -23252975 };
	private float textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
	private int textColor = Color.WHITE;
	private float labelOffset = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 80, getResources().getDisplayMetrics());
	private float borderWidth = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
	private float rotation = 0;

	private MaskFilter embossFilter, outerBlurFilter, innerBlurFilter;
	private RadialGradient gradient;
	private Path path;
	private ColorMatrixColorFilter colorFilter;

	private boolean spinning = false;
	private boolean stopping = false;
	private int targetAngle = 90;
	private RotateListener rotateListener;

	public SpinWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100,
				getResources().getDisplayMetrics());
		init(context);
	}

	public SpinWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100,
				getResources().getDisplayMetrics());
		init(context);
	}

	public SpinWheelView(Context context) {
		super(context);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100,
				getResources().getDisplayMetrics());
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6,
				3.5f);
		outerBlurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
		innerBlurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER);
		path = new Path();
		colorFilter = new ColorMatrixColorFilter(new float[] { 1, 0, 0, 0, 0,
				0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, -1, 255 });

		int[] colors = new int[3];
		colors[0] = Color.rgb(255, 153, 0);
		colors[1] = Color.rgb(255, 255, 0);
		colors[2] = Color.rgb(255, 153, 0);

		float[] sp = new float[3];
		sp[0] = 0;
		sp[1] = 0.5f;
		sp[2] = 1;

		gradient = new RadialGradient(centerX, centerY, radius / 5.0f, colors,
				sp, Shader.TileMode.CLAMP);
	}

	// The centre comes from the view's own bounds.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	public void startSpin() {
		spinning = true;
		invalidate();
	}

	/**
	 * Adds the full angles of every sector before position plus half of the chosen one, so the
	 * wheel stops on that sector's middle. Example: position 2 gives 90 + 20 + 50 + 40/2 = 180.
	 * targetAngle starts again from 90 on each call. position must be below sectorAngles.length.
	 */
	public void stopAt(int position) {
		targetAngle = 90;
		for (int i = 0; i <= position; i++) {
			targetAngle += i == position ? sectorAngles[i] / 2 : sectorAngles[i];
		}
		stopping = true;
		spinning = false;
		invalidate();
	}

	public RotateListener getRotateListener() {
		return rotateListener;
	}

	public void setRotateListener(RotateListener rotateListener) {
		this.rotateListener = rotateListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// This is integer division, so an odd width such as 301 puts the centre at 150.
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		arcRect = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);

		// 底图
		paint.setColor(Color.rgb(221, 221, 221));
		// setColor resets alpha, so the half transparency is set after it. The backdrop is drawn
		// before the rotation, so it stays still and is 10 px wider than the wheel.
		paint.setAlpha(127);
		canvas.drawCircle(centerX, centerY, radius + 10, paint);

		// Sectors and labels are drawn in the rotated frame. Arcs start at 3 o'clock and sweep
		// clockwise, so sector i starts at the sum of the sweeps before it.
		canvas.rotate(rotation, centerX, centerY);
		paint.setAlpha(255);
		paint.setAntiAlias(true);
		float start = 0;
		for (int i = 0; i < sectorAngles.length; i++) {
			float sweep = sectorAngles[i];
			paint.setColor(sectorColors[i % sectorColors.length]);
			canvas.drawArc(arcRect, start, sweep, true, paint);
			start += sectorAngles[i];
		}

		// 设置扇区标题
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		start = 0;
		for (int i = 0; i < sectorAngles.length; i++) {
			canvas.save();
			// Rotating to the sector's mid-angle and drawing right-aligned at centerX +
			// labelOffset ends each label on that sector's bisector.
			canvas.rotate(start + sectorAngles[i] / 2, centerX, centerY);
			canvas.drawText(labels[i], centerX + labelOffset, centerY, paint);
			canvas.restore();
			start += sectorAngles[i];
		}

		// 镂空内圈
		int saved = canvas.save();
		paint.setColorFilter(colorFilter);
		// saveLayer takes the paint's colour filter and applies it when the layer is composited
		// back at restoreToCount. The matrix keeps RGB and sets alpha to 255 minus alpha, and
		// clearing the filter next keeps it off drawing inside the layer.
		canvas.saveLayer(arcRect, paint, Canvas.ALL_SAVE_FLAG);
		paint.setColorFilter(null);

		canvas.drawARGB(255, 0, 0, 0);
		// CLEAR erases the layer under the circle. The xfermode is removed before the blurred
		// circle, or that circle would be erased too.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setXfermode(null);

		// 内圈Blur效果
		paint.setMaskFilter(innerBlurFilter);
		paint.setColor(Color.argb(255, 0, 0, 0));
		canvas.drawCircle(centerX, centerY, radius, paint);
		paint.setMaskFilter(null);

		canvas.restoreToCount(saved);
		canvas.save();

		paint.setMaskFilter(null);
		paint.setShader(null);

		// The wrap keeps rotation between 4 and 360 while spinning, and each frame adds SPEED
		// degrees.
		if (spinning) {
			if (rotation >= 360) {
				rotation = 0;
			}
			rotation += SPEED;
			invalidate();
		}
		// The wheel runs at full speed until rotation passes 360, then at SPEED / 2 until rotation
		// - 360 reaches targetAngle, after which invalidate stops. For example, stopAt(2) gives
		// 180: from 0 the wheel climbs by 4 to 364, then by 2 to 540, which is 180 mod 360.
		if (stopping) {
			if (rotation <= 360) {
				rotation += SPEED;
				invalidate();
			} else if (rotation - 360 < targetAngle) {
				rotation += SPEED / 2;
				invalidate();
			}
		}
	}
}
