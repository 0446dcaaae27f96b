/*
 * Drags the first marker of a RulerViewRightLeft by half an inch and checks the length string it
 * posts on the default EventBus. The ruler is placed below other content, so the test checks that
 * a touch is matched to the marker by where the marker is drawn on screen.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulerViewRightLeftTest {

    private final List<String> lengths = new ArrayList<>();

    @Subscribe
    public void onLength(String length) {
        lengths.add(length);
    }

    @Test
    public void theFirstMarkerIsDraggedWhereItIsDrawnInARulerBelowOtherContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // The 300 px view above pushes the ruler's screen top down to 300 px or more, so a touch
        // mapping that ignores the ruler's offset would miss the marker.
        column.addView(new View(activity), LinearLayout.LayoutParams.MATCH_PARENT, 300);
        RulerViewRightLeft ruler = new RulerViewRightLeft(activity);
        column.addView(ruler, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(column);
        shadowOf(Looper.getMainLooper()).idle();

        int[] location = new int[2];
        ruler.getLocationOnScreen(location);
        // xdpi is the horizontal density, used here as pixels per physical inch for the length of
        // the drag.
        float pxPerInch = activity.getResources().getDisplayMetrics().xdpi;
        // The first marker is drawn at the ruler's top; the second one an inch below it.
        float top = location[1] + 5 * activity.getResources().getDisplayMetrics().density;
        EventBus.getDefault().register(this);
        try {
            long now = SystemClock.uptimeMillis();
            ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, top, 0));
            // The move goes half an inch down from the down point; the up event ends at the same
            // place.
            ruler.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, top + pxPerInch / 2, 0));
            ruler.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, top + pxPerInch / 2, 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A drag of half an inch is 0.5 × 2.54 = 1.27 cm, so the single posted string is expected
        // to read "1.27:.50".
        assertEquals("[1.27:.50]", lengths.toString());
    }
}
