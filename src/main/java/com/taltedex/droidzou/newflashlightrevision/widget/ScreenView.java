/*
 * Swiping up or down on this frame layout changes the host window's brightness in eleven steps
 * from 0 to 1. Moves are ignored until the finger has gone more than 70 dp across or at least 50
 * dp up or down from the last handled point. Only moves steeper than 45 degrees from the
 * touch-down point change the level. A tap that ends within 20 px of where it began goes on to the
 * normal click handling, while a longer drag is consumed. Showing the view again resets the level
 * to full without applying it.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScreenView extends FrameLayout {
	private PointF downPoint = new PointF();
	private PointF currentPoint = new PointF();
	private PointF lastPoint = new PointF();
	private float[] brightnessLevels = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
	private int levelCount = brightnessLevels.length;
	private int levelIndex = 0;
	private Context context;
	private WindowManager.LayoutParams layoutParams;
	private final float horizontalThreshold;
	private final float verticalStep;

	public ScreenView(Context context) {
		this(context, null);
	}

	public ScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The context must be an Activity, or this cast throws. The window attributes are read
		// once and changed in place later.
		layoutParams = (((Activity) this.context).getWindow().getAttributes());
		horizontalThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		verticalStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	}


	/**
	 * 判断是否在半径内
	 */
	private boolean isWithinRadius(int x, int y, int originX, int originY, int radius) {
		int dx = Math.abs(x - originX);
		int dy = Math.abs(y - originY);
		// The distance is cut to an int before comparing, e.g. (0,0) to (12,16) gives 20, which
		// counts as within.
		return (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) <= radius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentPoint.x = event.getX();
		currentPoint.y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning early leaves lastPoint unchanged, so small moves add up until one passes a
			// threshold.
			if (!(Math.abs(currentPoint.x - lastPoint.x) > horizontalThreshold) && (!(Math.abs(currentPoint.y - lastPoint.y) >= verticalStep))) {
				return super.onTouchEvent(event);
			}

			float dx = currentPoint.x - downPoint.x;
			float dy = currentPoint.y - downPoint.y;
			// The angle is taken from the touch-down point, not the last point, so a drag that
			// started vertically keeps changing brightness.
			double angle = Math.atan2(Math.abs(dy), Math.abs(dx)) * 180 / Math.PI;

			if (angle > 45) {
				float dy1 = currentPoint.y - lastPoint.y;
				if (dy1 > 0) {
					// Moving down lowers the level by whole steps. For example, with a 150 px step
					// (50 dp at density 3), 320 px gives 2 steps. Moving up raises it by the same
					// rule, and both directions are clamped to 0 through 10.
					levelIndex -= (int) (dy1 / verticalStep) % levelCount;
					if (levelIndex < 0) {
						levelIndex = 0;
					}
				} else {
					levelIndex -= (int) (dy1 / verticalStep);
					if (levelIndex > levelCount - 1) {
						levelIndex = levelCount - 1;
					}
				}
				// The screen brightness goes from 0.0 up to 1.0 and is applied straight to the
				// Activity window.
				layoutParams.screenBrightness = brightnessLevels[levelIndex];
				((Activity) context).getWindow().setAttributes(layoutParams);
			}

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getX();
			downPoint.y = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isWithinRadius(Math.round(currentPoint.x), Math.round(currentPoint.y), Math.round(downPoint.x), Math.round(downPoint.y), 20)) {
				return super.onTouchEvent(event);
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
		// Reached only after a handled move or a down event, so the next move is measured from
		// here.
		lastPoint.x = currentPoint.x;
		lastPoint.y = currentPoint.y;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

		// A hidden or gone view leaves the level unchanged.
		if (visibility == View.VISIBLE) {
			levelIndex = brightnessLevels.length - 1;
		}

	}
}
