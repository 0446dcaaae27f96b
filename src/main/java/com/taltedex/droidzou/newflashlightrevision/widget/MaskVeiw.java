/*
 * A scratch-off cover. On measure it fills an offscreen bitmap the size of the view with the
 * background_round image. Finger moves build one Path, which each draw erases from that bitmap
 * with a DST_OUT paint. On lift, a worker thread counts the fully cleared pixels. Past 65 percent
 * it sets `transparent` and the view stops drawing the cover.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rallevel.flashlight.R;

/**
 * 可擦除的遮盖层
 */
public class MaskVeiw extends View {

	/**
	 * Shared by the clearing stroke and the first fill in onMeasure, so it already carries the
	 * DST_OUT mode there.
	 */
	private Paint paint = new Paint();
	/**
	 * Never reset, so the path holds every stroke since the view was built, and each redraw erases
	 * all of them again.
	 */
	private Path path = new Path();

	private Canvas maskCanvas;

	// 创建一个空的bitmap
	private Bitmap maskBitmap;

	//是否更新背景
	private boolean needsBackground = true;
	//是否透明
	private boolean transparent;

	public MaskVeiw(Context context) {
		this(context, null);
	}

	public MaskVeiw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaskVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		path = new Path();
		initPaint();
	}

	private void initPaint() {
		// 设置画笔
		paint.setAntiAlias(true);// 抗锯齿
		paint.setDither(true);// 防抖动
		paint.setStyle(Paint.Style.FILL_AND_STROKE);// 绘制模式
		paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);// 形状
		// DST_OUT keeps the destination only where the source is transparent, so every painted
		// spot becomes transparent in the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// 混搭方式
		// A 25 dp brush converted to pixels, e.g. 75 px at density 3.
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Freeing the bitmap here means maskCanvas points at a freed bitmap until onMeasure builds
		// a new one.
		if (maskBitmap != null) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		// The next measure, when the view is added again, builds a new bitmap.
		needsBackground = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// onDraw needs maskCanvas and maskBitmap from onMeasure, so a draw must not come before
		// the first measure with a nonzero width.
		if (!transparent){
			// 绘制 画笔轨迹
			maskCanvas.drawPath(path, paint);
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// Rebuilds on the first measure with a width above zero, or when the size no longer
		// matches the existing bitmap. A rebuild starts a fresh mask and drops any cleared area,
		// though the stored path is erased again on the next draw.
		if(measuredWidth > 0 && needsBackground || maskBitmap != null && (( measuredWidth > 0 && maskBitmap.getWidth() != measuredWidth ) || maskBitmap.getHeight() != measuredHeight )) {

			// 先将以前的bitmap 回收
			if( maskBitmap != null ) {
				maskBitmap.recycle();
				maskBitmap = null;
			}

			maskBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

			// 将bitmap绑定到Canvas上面
			maskCanvas = new Canvas(maskBitmap);

			// 这里是关键的关键，当画笔一旦绘制，直接绘制到bitmap上面，而不是显示在屏幕！！
			maskCanvas.drawRoundRect(new RectF(0, 0, measuredWidth, measuredHeight), 0, 0, paint);
			// The image is scaled to fill the whole bitmap, and this image is what the user
			// scratches away.
			maskCanvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.background_round), null, new RectF(0, 0, measuredWidth, measuredHeight), null);

			needsBackground = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int ac = event.getAction();

		float x = event.getX();
		float y = event.getY();

		switch (ac) {

			case MotionEvent.ACTION_DOWN:
				// Each touch-down starts a new contour in the same path, so earlier strokes stay
				// cleared.
				path.moveTo(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;

			case MotionEvent.ACTION_UP:
				// The count runs off the UI thread, reading maskBitmap as the last onDraw left it.
				new Thread(clearCheck).start();
				break;
		}

		invalidate();


		return true;
	}

	/**
	 * Fully cleared pixels are those equal to 0, meaning all channels are zero. The loop visits
	 * every pixel once, so the order of i and j does not change the count.
	 */
	private Runnable clearCheck = new Runnable() {
		private int[] pixels;

		@Override
		public void run() {

			int w = getWidth();
			int h = getHeight();

			int wh = w * h;

			float t = wh;

			pixels = new int[wh];

			// Uses the view's size, so it relies on the bitmap having the same width and height as
			// the view, which onMeasure sets up.
			maskBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

			float e = 0;
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					int index = i + j * w;
					if (pixels[index] == 0) {
						e++;
					}
				}
			}

			if (e > 0 && t > 0) {

				// For example, a 100×100 view has t = 10000; 6600 cleared pixels give 66, which
				// passes the 65 test.
				int percent = (int) (e * 100 / t);

				if (percent > 65) {

					// 去除遮盖层

					MaskVeiw.this.transparent = true;

					// postInvalidate is used because this runs on the worker thread. Nothing here
					// clears `transparent` again.
					MaskVeiw.this.postInvalidate();

				}
			}

		}
	};
}
