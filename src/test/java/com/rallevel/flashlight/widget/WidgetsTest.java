/*
 * Robolectric tests of custom widgets. Each test builds its widget on a plain Activity whose
 * content is a FrameLayout holding a 100x100 anchor, lays the widget out at a fixed size, and
 * drives it through MotionEvents, clicks or direct draw calls. Popups are shown against the
 * anchor, and their content is taken as the last root view held by the window manager. Listener
 * callbacks go into events as strings so one assertion can check their order. MarqueeView draws on
 * its own thread through its SurfaceHolder; the marquee tests swap in FakeHolder, whose canvas
 * records each drawText position, and poll until no more frames arrive.
 */
package com.rallevel.flashlight.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.widget.colorpickerview.ColorPickerView;
import com.rallevel.flashlight.widget.colorpickerview.OnColorChangeListener;
import com.rallevel.flashlight.widget.picker.TimePickerPopup;
import com.rallevel.flashlight.widget.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ColorAdapter;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private View anchor;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, 100, 100);
        activity.setContentView(root);
        // Draining the looper after setContentView runs layout, so the anchor has its size before
        // any popup is shown against it.
        idle();
    }

    @Test
    public void timePickedOnTheWheelsComesBack() {
        // The popup starts at 23:20:00.
        TimePickerPopup popup = new TimePickerPopup(activity, 23, 20, 0).setTimePickListener(new TimePickerPopup.TimePickerListener() {
            @Override
            public void onTimeSelected(TimePickerPopup p) {
                events.add(p.getHour() + ":" + p.getMinute() + ":" + p.getSecond());
            }

            @Override
            public void onDismiss() {
                events.add("dismissed");
            }
        });
        // Showing the popup adds a window, and popupContent then finds that window's root view.
        popup.show(anchor);
        idle();
        View content = popupContent();
        drag(content.findViewById(R.id.hour), -2);      // two rows up: 23 -> 0 -> 1
        drag(content.findViewById(R.id.second), 1);     // one row down: 0 -> 59
        content.findViewById(R.id.positive_button).performClick();
        idle();
        // The positive button dismisses the popup before it reports the time, so "dismissed" comes
        // first. The hour wrapped 23, 0, 1 and the second wrapped 0 to 59, while the untouched
        // minute stays at 20.
        assertEquals("[dismissed, 1:20:59]", events.toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void spinWheelStopsOnTheSameSectorEachTime() {
        // The wheel is drawn with native graphics so that real pixels can be compared.
        SpinWheelView wheel = new SpinWheelView(activity);
        layout(wheel, 400, 400);
        // Two spins that stop at sector 2 must leave identical pictures, so the resting angle
        // depends only on the sector.
        assertTrue(spinAndStopAt(wheel, 2).sameAs(spinAndStopAt(wheel, 2)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void spinWheelIsCentredInItsViewWithAnyContext() {
        // Built from the application context rather than the activity, so nothing in its drawing
        // may rely on an activity.
        SpinWheelView wheel = new SpinWheelView(activity.getApplicationContext());
        layout(wheel, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        // The grey backdrop rim, 100 to 110 sp from the centre, shows above and below the middle.
        int rim = Math.round(105 * activity.getResources().getDisplayMetrics().scaledDensity);
        assertTrue(android.graphics.Color.alpha(bitmap.getPixel(150, 150 - rim)) > 0);
        assertTrue(android.graphics.Color.alpha(bitmap.getPixel(150, 150 + rim)) > 0);
    }

    /** Spins, stops at the sector and draws the frames until the wheel rests; returns its picture. */
    private static Bitmap spinAndStopAt(SpinWheelView wheel, int sector) {
        // Each draw call advances the wheel's motion: 50 frames of spinning, then 500 after stopAt
        // so it settles.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        wheel.startSpin();
        for (int i = 0; i < 50; i++) {
            wheel.draw(new Canvas(bitmap));
        }
        wheel.stopAt(sector);
        for (int i = 0; i < 500; i++) {
            wheel.draw(new Canvas(bitmap));
        }
        // The bitmap is cleared and drawn once more, so marks left by earlier frames do not enter
        // the comparison.
        bitmap.eraseColor(0);
        wheel.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void protractorReportsTheAngleOfTheDraggedArm() {
        ProtractorView protractor = new ProtractorView(activity);
        layout(protractor, 800, 1200);
        protractor.draw(new Canvas(Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888)));
        protractor.setMoveAngleCallBack(new ProtractorView.MoveAngleCallBack() {
            @Override
            public void onMoveAngle(float angle) {
                events.add(String.valueOf(Math.round(angle)));
            }
        });
        // The pivot is taken 9 dp from the left edge at half the 1200 px height.
        float cx = activity.getResources().getDisplayMetrics().density * 9, cy = 600;
        long t = SystemClock.uptimeMillis();
        // grab the arm (horizontal at first), then 45 degrees up and 30 degrees below the horizontal
        protractor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 300, cy + 10, 0));
        protractor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, cx + 100, cy - 100, 0));
        // 173.2 is about 100 x sqrt 3, so this point is 30 degrees below the horizontal.
        protractor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, cx + 173.2f, cy + 100, 0));
        // the top arm is not dragged
        protractor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_DOWN, cx + 5, 100, 0));
        protractor.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, cx + 100, 150, 0));
        // Only the two moves of the dragged arm are reported. Their values match the angle from
        // the upright arm: 90 - 45 = 45 and 90 + 30 = 120.
        assertEquals("[45, 120]", events.toString());
    }

    @Test
    public void marqueeScrollsAcrossAndStopsAfterItsPasses() throws Exception {
        List<float[]> frames = new ArrayList<>();
        // "Hello" at speed 7 for 2 passes, with 20px text.
        MarqueeView marquee = recordingMarquee(frames, "Hello", "7", "2");
        layout(marquee, 300, 60);
        playToTheEnd(marquee, frames);
        Paint paint = new Paint();
        paint.setTextSize(20);
        // Each pass starts at x = 300 and moves 7 px per frame until the text has left the 300 px
        // view. For a text 50 px wide that is (350 / 7) + 1 = 51 frames.
        int framesPerPass = (int) ((paint.measureText("Hello") + 300) / 7) + 1;
        assertEquals(2 * framesPerPass + 1, frames.size());    // two passes, then one last frame
        assertEquals(300f, frames.get(0)[0], 0.01);                 // enters at the right edge
        assertEquals(293f, frames.get(1)[0], 0.01);
        assertTrue(frames.get(framesPerPass - 1)[0] < -paint.measureText("Hello") + 7);    // gone on the left
        assertEquals(300f, frames.get(framesPerPass)[0], 0.01);     // next pass
    }

    @Test
    public void bulbPopupReportsColourAndBrightness() {
        AppSettings settings = new AppSettings(activity);
        // The saved colour and brightness are set before the popup is built, so the popup must
        // start from them.
        settings.setBulbColor(ColorAdapter.COLORS[4]);
        settings.setBrightness(40);
        BulbColorPopup popup = new BulbColorPopup(activity).setPopupListener(new BulbColorPopup.PopupListener() {
            @Override
            public void onColorSelected(String color) {
                events.add(color);
            }

            @Override
            public void onBrightnessChanged(float level) {
                events.add(String.valueOf((int) level));
            }

            @Override
            public void onDismiss() {
                events.add("dismissed");
            }
        });
        popup.show(anchor);
        idle();
        View content = popupContent();
        SeekBar seekBar = content.findViewById(R.id.seek_bar);
        // The seek bar opens at the saved brightness of 40.
        assertEquals(40, seekBar.getProgress());
        RecyclerView colors = content.findViewById(R.id.color_recycler);
        assertTrue(colors.getChildAt(4).getBackground() != null);       // the saved colour is framed
        colors.getChildAt(2).performClick();
        seekBar.setProgress(75);
        idle();
        // The clicked colour and then the new level are reported in that order, and nothing is
        // dismissed.
        assertEquals("[" + ColorAdapter.COLORS[2] + ", 75]", events.toString());
    }

    @Test
    public void colourfulLightSwipesColourAndBrightness() {
        ColorBrightView light = new ColorBrightView(activity);
        layout(light, 1080, 1920);
        // The view sets the window brightness to 0.7 when it is laid out.
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        long t = SystemClock.uptimeMillis();
        // up by two 55 px steps: two brightness levels more
        light.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 510, 890, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 510, 890, 0));
        // The move of 1000 - 890 = 110 px is two 55 px steps, and each step adds 0.1, so the
        // brightness goes from 0.7 to 0.9.
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        // sideways: the colour fades to another one
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // A move of 160 px sideways with 10 px of drift changes the colour and leaves the
        // brightness at 0.9.
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 260, 510, 0));
        assertTrue(light.getBackground() instanceof TransitionDrawable);
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void colourPickerGivesTheHueUnderTheFinger() {
        // 600x800 inside the root, so the hue bar gets a real width before it is touched.
        ColorPickerView picker = new ColorPickerView(activity, null);
        ((FrameLayout) anchor.getParent()).addView(picker, new FrameLayout.LayoutParams(600, 800));
        idle();
        picker.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                events.add(Integer.toHexString(color));
            }
        });
        picker.onWindowFocusChanged(true);    // the shade marker starts at the pure colour
        idle();
        View hueBar = picker.findViewById(R.id.ll_color_progress);
        long t = SystemClock.uptimeMillis();
        // A single DOWN at a quarter of the bar's width, 5 px down, is enough to report one
        // colour.
        hueBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hueBar.getWidth() / 4f, 5, 0));
        // The colour is printed as hex ARGB, with the alpha byte first.
        assertEquals("[ff7fff00]", events.toString());    // a quarter along: between yellow and green
    }

    @Test
    public void colourfulLightTakesOneLongLeftSwipe() {
        ColorBrightView light = new ColorBrightView(activity);
        layout(light, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        // 700 px left in one move: nine colour steps back, past the first colour
        light.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 500, 0));
        // The one move covers 700 px. The view must still fade to a colour when the steps reach
        // below the first colour.
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 510, 0));
        assertTrue(light.getBackground() instanceof TransitionDrawable);
    }

    @Test
    public void levelAndScratchMaskDrawAfterBeingAttachedAgain() {
        FrameLayout root = (FrameLayout) anchor.getParent();
        // Each view is attached, detached and attached again, then drawn; the test passes only if
        // none of this throws.
        View[] views = {new LevelView(activity, null), new MaskVeiw(activity)};
        for (View view : views) {
            root.addView(view, 200, 200);
            idle();
            root.removeView(view);
            root.addView(view, 200, 200);
            idle();
            view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void hiddenScratchMaskLeavesBeforeBeingMeasured() {
        FrameLayout root = (FrameLayout) anchor.getParent();
        MaskVeiw mask = new MaskVeiw(activity);
        // GONE keeps the mask from ever being measured, and detaching it must not fail on the
        // missing size.
        mask.setVisibility(View.GONE);
        root.addView(mask);
        idle();
        root.removeView(mask);
    }

    @Test
    public void colourPickerKeepsTheShadeThroughAlphaAndFocus() {
        ColorPickerView picker = new ColorPickerView(activity, null);
        ((FrameLayout) anchor.getParent()).addView(picker, new FrameLayout.LayoutParams(600, 800));
        idle();
        // Focus places the shade marker before any touch.
        picker.onWindowFocusChanged(true);
        idle();
        picker.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                events.add(Integer.toHexString(color));
            }
        });
        View panel = picker.findViewById(R.id.fl_color), alphaBar = picker.findViewById(R.id.rl_trans_bar);
        long t = SystemClock.uptimeMillis();
        // the marker to the middle of the panel: half white, half dark
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, panel.getWidth() / 2f, panel.getHeight() / 2f, 0));
        idle();
        // The same MOVE at the panel centre is sent twice, with the looper drained between them,
        // and the last reported colour is taken as the shade.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, panel.getWidth() / 2f, panel.getHeight() / 2f, 0));
        String shaded = events.get(events.size() - 1);
        // the notification shade comes and goes, then the alpha bar is dragged to full
        picker.onWindowFocusChanged(false);
        // Losing and regaining focus must not put the marker back at the pure colour.
        picker.onWindowFocusChanged(true);
        idle();
        // A DOWN at the alpha bar's full width sets alpha to full, which must report the same
        // shade.
        alphaBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, alphaBar.getWidth(), 5, 0));
        // The shade must differ from opaque pure red, ffff0000, or the panel touch would have
        // changed nothing.
        assertTrue(shaded, !shaded.equals("ffff0000"));
        assertEquals(shaded, events.get(events.size() - 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // real font metrics
    public void marqueeFitsNewTextAndItsHeight() throws Exception {
        List<float[]> frames = new ArrayList<>();
        MarqueeView marquee = recordingMarquee(frames, "Hi", "2", "1");
        Paint paint = new Paint();
        paint.setTextSize(20);
        // The view's height is the 20px font's full extent, rounded up, so the baseline check
        // below has no spare room.
        int fontHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        layout(marquee, 300, fontHeight);
        marquee.setText("Hello, a longer line of text");
        // Laying out again after setText makes the marquee take the new text's width.
        layout(marquee, 300, fontHeight);
        playToTheEnd(marquee, frames);
        // At speed 2 and one pass, the frames are (text width + 300) / 2 + 1, with one last frame
        // after them.
        int framesPerPass = (int) ((paint.measureText("Hello, a longer line of text") + 300) / 2) + 1;
        assertEquals(framesPerPass + 1, frames.size());    // one whole pass of the new text
        float y = frames.get(0)[1];
        // The glyphs, from ascent to descent, must fit between 0 and the view's height at the
        // first frame's baseline.
        assertTrue("baseline " + y, y + paint.ascent() >= 0 && y + paint.descent() <= fontHeight);
    }

    /** A marquee of 20px text that records the x and baseline y of each frame it draws. */
    private MarqueeView recordingMarquee(final List<float[]> frames, String text, String speed, String times) {
        // The canvas records x and the baseline y of every drawText call instead of drawing
        // anything.
        final SurfaceHolder holder = new FakeHolder(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                frames.add(new float[]{x, y});
            }
        });
        // getHolder is overridden so that the marquee's drawing thread locks the recording canvas.
        // The attributes set its text, speed, number of passes and a 20px text size that matches
        // the tests' Paint.
        return new MarqueeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, text).addAttribute(R.attr.speed, speed).addAttribute(R.attr.times, times)
                .addAttribute(R.attr.textSize, "20px").build()) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
    }

    /** Starts the marquee's drawing and waits until it draws no more frames. */
    private static void playToTheEnd(MarqueeView marquee, List<float[]> frames) throws InterruptedException {
        // surfaceCreated starts the drawing.
        marquee.surfaceCreated(marquee.getHolder());
        // The loop stops when a 50 ms sleep brings no new frame, or after 200 rounds, about 10 s.
        // n starts at -1 so at least one round runs.
        for (int i = 0, n = -1; i < 200 && n != frames.size(); i++) {
            n = frames.size();
            Thread.sleep(50);
        }
    }

    private View popupContent() {
        // The popup's window is the latest one added, so its root is the last view in the list.
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return roots.get(roots.size() - 1);
    }

    /** Drags the wheel by rows (negative = up), slowly enough not to fling. */
    private static void drag(WheelView wheel, int rows) {
        // One row is taken as a fifth of the wheel's height, and the drag starts at the centre.
        float row = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 100 ms apart reach a quarter, a half, three quarters and all of the
            // distance; for rows = -2 that is 0.5, 1, 1.5 and 2 rows up.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + row * rows * i / 4, 0));
        }
        // The last MOVE and the UP are at the same point, 500 ms apart, so the release speed is
        // near zero and the wheel snaps instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + row * rows, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + row * rows, 0));
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A surface whose frames are drawn on the given canvas. */
    private static class FakeHolder implements SurfaceHolder {
        private final Canvas canvas;
        /**
         * A Surface built on a detached SurfaceTexture, so getSurface never returns null.
         */
        private final Surface surface = new Surface(new SurfaceTexture(false));

        FakeHolder(Canvas canvas) {
            this.canvas = canvas;
        }

        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        /**
         * Every frame locks the same recording canvas, and unlockCanvasAndPost does nothing with
         * it.
         */
        @Override public Canvas lockCanvas() { return canvas; }
        @Override public Canvas lockCanvas(Rect dirty) { return canvas; }
        @Override public void unlockCanvasAndPost(Canvas canvas) {}
        /**
         * 300x60 matches the recording canvas's bitmap.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 300, 60); }
        @Override public Surface getSurface() { return surface; }
    }
}
