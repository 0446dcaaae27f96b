/*
 * Drives the membership purchase screen under Robolectric. It checks that three plans are listed
 * and that the first row shows the expected name, and that the buy button starts disabled.
 * Selecting the third plan enables the button. Pressing buy then only shows a toast and leaves the
 * activity result cancelled.
 */
package com.rallevel.flashlight.commonVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    @Test
    public void showsThePlansAndStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView buy = activity.findViewById(R.id.vip_button);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("月度会员", ((TextView) list.getChildAt(0).findViewById(R.id.vip_name)).getText().toString());
        assertFalse(buy.isEnabled());

        list.getChildAt(2).performClick();
        // Runs the work queued on the paused main looper, so whatever the row click scheduled has
        // taken effect before the button's enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buy.isEnabled());
        buy.performClick();
        assertEquals(activity.getString(R.string.vip_7), ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED is what an activity reports when setResult was never called, so this
        // confirms the buy press set no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
