/*
 * Draws one text string scrolling on a SurfaceView from a background thread, either leftward
 * across the view or upward through it with one character per line. The constructor reads styled
 * attributes and sets up a translucent surface placed on top. surfaceCreated starts a DrawThread
 * that keeps locking the canvas and calling drawFrame until the shared stopped flag is set.
 * onMeasure derives the scroll limit and the fixed cross-axis position from the view size and text
 * metrics. drawFrame moves the offset by speed each frame, wraps it to zero and counts down
 * remainingTimes once the text has fully passed; at zero, or after stop() or surfaceDestroyed, the
 * thread draws one last frame and exits.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallevel.flashlight.R;

public class MarqueeView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private DrawThread drawThread;
    private Paint textPaint = null;
    /**
     * Shared with DrawThread, whose loop runs while this is false; stop(), surfaceDestroyed and
     * drawFrame set it, while start() and surfaceCreated clear it.
     */
    private boolean stopped = false;
    private boolean autoScroll = true;
    private boolean horizontal = true;
    /**
     * Pixels added to the scroll offset on every frame.
     */
    private int speed = 1;
    private String text = "";
    private float textSize = 15;
    private int textColor = Color.BLACK;
    /**
     * Number of full passes before scrolling stops; Integer.MAX_VALUE serves as the unlimited
     * default.
     */
    private int maxTimes = Integer.MAX_VALUE;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float textWidth = 0f;
    private float verticalTextLength = 0f;
    /**
     * In horizontal mode scrollX is the moving offset and scrollY the fixed baseline; in vertical
     * mode the two roles swap.
     */
    private float scrollX = 0f;
    private float scrollY = 0f;
    /**
     * Offset at which the text has completely left the view: text length plus view length along
     * the scroll axis.
     */
    private float scrollLimit = 0f;
    private int remainingTimes = 0;
    private int fontDirection = 0;// 0 rotates each character of vertical text

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        // Created here but started only in surfaceCreated, once a surface exists.
        drawThread = new DrawThread(holder);
        textPaint = new Paint();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomScrollBar);
        autoScroll = typedArray.getBoolean(R.styleable.CustomScrollBar_autoScroll, autoScroll);
        horizontal = typedArray.getBoolean(R.styleable.CustomScrollBar_isHorizontal, horizontal);
        speed = typedArray.getInteger(R.styleable.CustomScrollBar_speed, speed);
        text = typedArray.hasValue(R.styleable.CustomScrollBar_text) ? typedArray.getString(R.styleable.CustomScrollBar_text) : text;
        textColor = typedArray.getColor(R.styleable.CustomScrollBar_textColor, textColor);
        textSize = typedArray.getDimension(R.styleable.CustomScrollBar_textSize, textSize);
        maxTimes = typedArray.getInteger(R.styleable.CustomScrollBar_times, maxTimes);
        typedArray.recycle();
        remainingTimes = maxTimes;
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Drawing the surface above the window, with a translucent format, lets the areas that
        // drawTextAt clears to transparent show what lies underneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
    }

    public MarqueeView(final Context context) {
        this(context, null);
    }

    /**
     * Synchronized on the view; it clears the whole canvas before drawing, so earlier frames leave
     * no trail.
     */
    private synchronized void drawTextAt(Canvas c, float x, float y) {
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (horizontal) {
            c.drawText(text, x, y, textPaint);
        } else {
            for (int i = 0; i < text.length(); i++) {
                if (fontDirection == 0) {
                    Matrix matrix = new Matrix();
                    // Vertical characters sit one font height apart, at baseline (i+1)*h + y; with
                    // h = 20 and y = 100 they land at 120, 140 and 160. setMatrix replaces rather
                    // than stacks, so each character turns 90 degrees about its own pivot, whose x
                    // is offset by h/7 in integer division (20/7 = 2).
                    matrix.setRotate(90f, measureFontHeight(textSize)/7 + x, (1 + i) * measureFontHeight(textSize) + y);
                    c.setMatrix(matrix);
                }
                c.drawText("" + text.charAt(i), x, (i + 1) * measureFontHeight((textSize)) + y, textPaint);
            }
        }

    }

    /**
     * Uses a fresh Paint with only the size set, so the height follows the default typeface rather
     * than textPaint. Ascent is negative, so ascent −14.2 and descent 3.7 give ceil(17.9) = 18.
     */
    private int measureFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private void drawFrame(Canvas canvas) {
        // A null canvas returns before the offset moves, so a frame that could not be locked does
        // not advance the scroll.
        if (canvas == null) {
            return;
        }
        try {
            //horizontal
            if (horizontal) {
                drawTextAt(canvas, viewWidth - scrollX, scrollY);
                scrollX += speed;
                // With viewWidth 300 and textWidth 200 the limit is 500; at scrollX 501 the text
                // starts at x = −201 and is fully off the left edge. Resetting to 0 puts it back
                // at x = 300, just past the right edge.
                if (scrollX > scrollLimit) {
                    scrollX = 0f;
                    --remainingTimes;
                }
            }
            //vertical
            else {
                drawTextAt(canvas, scrollX, viewHeight - scrollY);
                scrollY += speed;
                if (scrollY > scrollLimit) {
                    scrollY = 0f;
                    --remainingTimes;
                }
            }
            // With the default maxTimes, reaching zero takes Integer.MAX_VALUE wraps.
            if (remainingTimes <= 0) {
                stopped = true;
            }
        } catch (Exception ex) {
        }

    }

    private void setTimes(int times) {
        // A non-positive count makes maxTimes unlimited but leaves remainingTimes as it was.
        if (times <= 0) {
            maxTimes = Integer.MAX_VALUE;
        } else {
            maxTimes = times;
            remainingTimes = times;
        }
    }

    /**
     * Clears the flag only; a DrawThread that has already exited is started again by
     * surfaceCreated, not here.
     */
    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes directly, not the measured dimensions, as the size that the scroll
        // geometry is based on.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (horizontal) {
            textWidth = textPaint.measureText(text);
            scrollLimit = textWidth + viewWidth;
            // drawText treats y as the baseline, so scrollY is the baseline position: the ascent
            // below the top of the centred text.
            scrollY = (viewHeight - measureFontHeight(textSize)) / 2 - textPaint.ascent() + getPaddingTop() - getPaddingBottom();// padding updown
        } else {
            // The vertical text length is one font height per character, so 5 characters at height
            // 18 give 90.
            verticalTextLength = text.length() * measureFontHeight(textSize);
            scrollLimit = verticalTextLength + viewHeight;
            // Centres a column textSize wide, shifted by the difference between the left and right
            // padding.
            scrollX = (viewWidth - textSize) / 2 + getPaddingLeft() - getPaddingRight();// padding lr
        }
    }

    public void setFontDirection(int fontDirection) {
        this.fontDirection = fontDirection;
        requestLayout();
    }

    public void setSpeed(int speed) {
        // Values outside 0..15 become 4, so 20 and −1 both give 4; a value of 0 holds the text
        // still.
        this.speed = (speed > 15 || speed < 0) ? 4 : speed;
    }

    public void setText(String str) {
        this.text = str;
        // requestLayout makes onMeasure recompute the scroll limit and cross-axis position for the
        // new text.
        requestLayout();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        this.textSize = size;
        textPaint.setTextSize(size);
        requestLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so a fresh DrawThread replaces one that has finished.
        stopped = false;
        if (!drawThread.isAlive()) {
            drawThread = new DrawThread(holder);
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Setting the flag first makes the loop end after its current frame.
        stopped = true;
        // waits until the draw thread releases the holder
        synchronized (this.holder) {
            return;
        }
    }

    class DrawThread extends Thread {
        public boolean running = true;
        private SurfaceHolder holder;
        public DrawThread(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
        }

        /**
         * There is no sleep between frames, so the frame rate, and with it the scroll speed,
         * depends on how quickly lockCanvas and drawing return.
         */
        @Override
        public void run() {
            Canvas canvas = null;
            while (!stopped) {
                // Each frame locks, draws and posts inside this monitor, so surfaceDestroyed's
                // synchronized block waits for a frame that is already in progress.
                synchronized (holder) {
                    try {
                        canvas = holder.lockCanvas();
                        drawFrame(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (canvas != null) {
                                // The canvas is posted only while the surface is still valid.
                                if (holder.getSurface().isValid()) {
                                    holder.unlockCanvasAndPost(canvas);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // After the loop ends, one more frame is drawn so the surface shows the position at
            // stop; this frame also advances the offset once.
            synchronized (holder) {
                try {
                    canvas = holder.lockCanvas();
                    drawFrame(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (canvas != null) {
                            if (holder.getSurface().isValid()) {
                                holder.unlockCanvasAndPost(canvas);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
