/*
 * A full-height on-screen ruler. The canvas is turned so that length runs down the screen, with
 * centimeter ticks along the right edge and inch ticks along the left. Two draggable marker lines
 * cross the view, and the band between them is shaded. Touches turn the raw screen y into view y
 * through `offsetY` from onSizeChanged. Each drag moves the chosen marker, clamps it, and posts
 * the gap over EventBus as a "cm:inch" string.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class RulerViewRightLeft extends View {

	private int viewHeight;
	private int viewWidth;
	private Context context;
	//设备的一些信息
	private DisplayMetrics metrics;
	private Paint scalePaint;
	private float pxPerCm;
	private float pxPerMm;
	private float secondMarker;
	private float firstMarker;
	private float pxPerInch;
	private float pxPerTenthInch;

	private int screenWidth;
	private int screenHeight;
	private int shortLine;
	private int middleLine;
	private int longLine;
	private int startOffset;
	private int textOffset;

	private Paint markerPaint;
	private Paint selectionPaint;

	//视图在屏幕上的纵向偏移
	protected float offsetY;

	private float lastY;
	//是否正在拖动第一条标线
	private boolean movingFirst;

	private boolean movingSecond;


	public RulerViewRightLeft(Context context) {
		this(context, null);
	}

	public RulerViewRightLeft(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RulerViewRightLeft(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		metrics = new DisplayMetrics();

		scalePaint = new Paint();
		scalePaint.setColor(0x88FFFFFF);
		scalePaint.setStyle(Paint.Style.STROKE);
		scalePaint.setStrokeWidth(2f);

		// Pixel density comes from the display's xdpi and is used for lengths down the screen as
		// well.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		pxPerCm = metrics.xdpi / 2.54f;
		pxPerMm = pxPerCm / 10f;

		// The second marker starts one inch (xdpi pixels) below the first, so the first reading is
		// 2.54 cm, 1 inch.
		secondMarker = 2.54f * pxPerCm;
		firstMarker = 0;

		pxPerInch = metrics.xdpi;
		pxPerTenthInch = pxPerInch / 10f;

		screenWidth = metrics.widthPixels;

		screenHeight = metrics.heightPixels;

		// shorter lines for mm marks
		shortLine = Math.round(7 * metrics.density);
		// line length for the 5 mm mark
		middleLine = Math.round(11 * metrics.density);
		// shows number every 1cm at longLine distance from the edge
		longLine = Math.round(16 * metrics.density);
		scalePaint.setTextSize(9 * metrics.density);

		startOffset = Math.round(5 * metrics.density);
		textOffset = Math.round(8 * metrics.density);

		markerPaint = new Paint();
		markerPaint.setColor(0xEE1FA568);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(2f);

		selectionPaint = new Paint();
		selectionPaint.setColor(0x331FA568);
	}


	/**
	 * The hit zone is 7 mm either side of the drawn line, e.g. 70 px when pxPerMm is 10.
	 */
	private boolean isNearFirstMarker(float v) {
		return (Math.abs(v - (firstMarker + startOffset - 1)) <= pxPerMm * 7);
	}

	private boolean isNearSecondMarker(float v) {
		return (Math.abs(v - (secondMarker + startOffset - 1)) <= pxPerMm * 7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// After turning 90 degrees clockwise and shifting, the drawing x runs down the screen.
		// Drawing y = 0 is the right edge and y = viewWidth is the left edge.
		canvas.rotate(90, 0, 0);
		canvas.translate(0, -viewWidth);

		// One extra centimeter is counted so the scale reaches past the bottom edge. For example,
		// pxPerCm 100 and height 1050 give 11 cm and 110 ticks.
		int cm = (int) (viewHeight / pxPerCm) + 1;

		int extraLength;
		for (int i = 0; i < cm * 10; i++) {
			// draw the number at every whole cm
			if ((i % 10) == 0) {
				extraLength = longLine;
				// The text sits just past the long tick, so the labels read across the right edge.
				canvas.drawText(String.valueOf(i / 10), startOffset + i * pxPerMm + 1, (float) extraLength + textOffset + 1, scalePaint);
			} else if ((i % 5) == 0) {
				extraLength = middleLine;
			} else {
				extraLength = shortLine;
			}

			canvas.drawLine(startOffset + i * pxPerMm, 0, startOffset + i * pxPerMm, extraLength, scalePaint);
		}

		int in = (int) (viewHeight / pxPerInch) + 1;

		int extraHeight;
		for (int i = 0; i < in * 10; i++) {
			// draw the number at every whole inch
			if ((i % 10) == 0) {
				extraHeight = longLine;
				// Inch labels sit inward from the left edge, above the long tick, mirroring the
				// centimeter side.
				canvas.drawText(String.valueOf(i / 10), startOffset + i * pxPerTenthInch + 1, (float) viewWidth - extraHeight - textOffset / 4f - 1, scalePaint);
			} else if ((i % 5) == 0) {
				extraHeight = middleLine;
			} else {
				extraHeight = shortLine;
			}

			canvas.drawLine(startOffset + i * pxPerTenthInch, viewWidth, startOffset + i * pxPerTenthInch, viewWidth - extraHeight, scalePaint);
		}

		// Both markers are drawn 1 px before startOffset + position, the same spot the hit tests
		// use.
		canvas.drawLine(startOffset + firstMarker - 1, 0, startOffset + firstMarker - 1, viewWidth, markerPaint);

		canvas.drawLine(startOffset + secondMarker - 1, 0, startOffset + secondMarker - 1, viewWidth, markerPaint);

		// The band is filled from the smaller coordinate to the larger, so it still shows when the
		// markers have crossed.
		if (startOffset + firstMarker - 1 < startOffset + secondMarker - 1) {
			canvas.drawRect(startOffset + firstMarker - 1, 0, startOffset + secondMarker - 1, viewWidth, selectionPaint);
		} else {
			canvas.drawRect(startOffset + secondMarker - 1, 0, startOffset + firstMarker - 1, viewWidth, selectionPaint);
		}

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// These read the size from the previous measure, before super sets the new one.
		// onSizeChanged brings them up to date.
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		int[] location = new int[2];
		getLocationOnScreen(location);
		// rawY - offsetY is the touch's y in this view, the same coordinate the markers are drawn
		// and compared in.
		offsetY = location[1];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getRawY() - offsetY;
				// The first marker wins when both are within reach, such as when they overlap.
				if (isNearFirstMarker(lastY)) {
					movingFirst = true;
				} else if (isNearSecondMarker(lastY)) {
					movingSecond = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				movingFirst = false;
				movingSecond = false;
				break;
			case MotionEvent.ACTION_UP:
				movingFirst = false;
				movingSecond = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (movingFirst) {

					// The move is added as the change since the last event, so the marker keeps
					// its offset from the finger.
					firstMarker = firstMarker + event.getRawY() - offsetY - lastY;
					// Clamped to 0 through viewHeight − startOffset, so the line stays within the
					// view.
					if (firstMarker <= 0) {
						firstMarker = 0;
					} else if (firstMarker >= (viewHeight - startOffset)) {
						firstMarker = (viewHeight - startOffset);
					}

					lastY = event.getRawY() - offsetY;
					// Sends the gap to EventBus subscribers of String, formatted with "#.00". For
					// example, a gap of xdpi pixels gives "2.54:1.00", and values under 1 print
					// without a leading zero, such as ".50".
					org.greenrobot.eventbus.EventBus.getDefault().post(new DecimalFormat("#.00").format(Math.abs(secondMarker - firstMarker) / pxPerCm) + ":" + new DecimalFormat("#.00").format(Math.abs(secondMarker - firstMarker) / pxPerInch));
					invalidate();

				} else if (movingSecond) {

					secondMarker = secondMarker + event.getRawY() - offsetY - lastY;
					if (secondMarker <= 0) {
						secondMarker = 0;
					} else if (secondMarker >= (viewHeight - startOffset)) {
						secondMarker = (viewHeight - startOffset);
					}

					lastY = event.getRawY() - offsetY;
					org.greenrobot.eventbus.EventBus.getDefault().post(new DecimalFormat("#.00").format(Math.abs(secondMarker - firstMarker) / pxPerCm) + ":" + new DecimalFormat("#.00").format(Math.abs(secondMarker - firstMarker) / pxPerInch));
					invalidate();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
