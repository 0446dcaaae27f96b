/*
 * Checks that two quote fragments fill their tables with the first row the TestServer returns.
 * table() hosts a fragment in a bare FragmentActivity and finds the row list inside the fragment's
 * view. It waits for the adapter to hold rows, then measures and lays out the list so RecyclerView
 * creates child views. cell() reads one column's text from the first of those views.
 */
package com.taltedex.droidzou.newflashlightrevision.lifeServices.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.TestServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentsTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Shows the fragment and returns its table rows once the server's quotes are in. */
    private static RecyclerView table(Fragment fragment) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The view with id_hrecyclerview has a container at child 0, and that container's child 1
        // is the rows list. These indexes follow that layout and break if it changes.
        ViewGroup content = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.id_hrecyclerview)).getChildAt(0);
        RecyclerView rows = (RecyclerView) content.getChildAt(1);
        // Both an adapter and a non-zero count are needed, because the adapter may be attached
        // before the server's quotes arrive.
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Without measure and layout a RecyclerView has no child views, and getChildAt(0) in
        // cell() would be null. An exact 3000 by 3000 size leaves room for the first row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 3000, 3000);
        return rows;
    }

    private static String cell(RecyclerView rows, int columnId) {
        // After layout from the top, child 0 is the view bound to adapter position 0, the first
        // quote.
        return ((TextView) rows.getChildAt(0).findViewById(columnId)).getText().toString();
    }

    @Test
    public void bothQuoteTablesFillFromTheServer() throws Exception {
        RecyclerView bank = table(AccountGoldFragment.newInstance(0));
        // Eight rows is the size of the server's reply for this table. The strings below are its
        // first row's values for the given columns.
        assertEquals(8, bank.getAdapter().getItemCount());
        assertEquals("工行纸黄金(美元)", cell(bank, R.id.column_1));
        assertEquals("1933.10", cell(bank, R.id.column_2));

        RecyclerView futures = table(FuturesDataFragment.newInstance(1));
        assertEquals(8, futures.getAdapter().getItemCount());
        assertEquals("白银连续", cell(futures, R.id.column_1));
        assertEquals("15", cell(futures, R.id.column_7));
        assertEquals("9", cell(futures, R.id.column_9));
    }
}
