/*
 * Checks that a MaskVeiw still paints its centre each time it is attached again, including the
 * case where it was removed before it was ever laid out, and a second detach and attach after
 * that.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes Canvas calls write real pixels into the Bitmap, which the assertion then
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskVeiwTest {

    @Test
    public void theMaskIsDrawnAgainAfterItIsDetachedAndAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        MaskVeiw mask = new MaskVeiw(activity);

        // Taken off before it was ever measured, then put back, and later taken off and put back again.
        root.addView(mask);
        root.removeView(mask);
        for (int i = 0; i < 2; i++) {
            root.addView(mask);
            // Idling runs the layout pass, so the view has a nonzero size; Bitmap.createBitmap
            // throws for a width or height of 0.
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shown = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            mask.draw(new Canvas(shown));
            // getPixel returns a packed ARGB int, and 0 is fully transparent black, so any other
            // value means something was drawn at the centre.
            assertNotEquals(0, shown.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
            root.removeView(mask);
        }
    }
}
