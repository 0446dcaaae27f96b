/*
 * Checks the three pages of the gold quote screen: each page's fragment fills a scrollable table
 * from the test server, or shows its no-data layout once the server is stopped. The table helper
 * moves the pager, gets that page's fragment back through instantiateItem, takes the row list out
 * of the scroll container, waits until it has rows, then lays the list out so row views exist
 * before cells are read. Cells are read by row index and column view id.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.layout;
import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GoldPriceActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The rows of the quote table on page position, once it has some. */
    private static RecyclerView table(GoldPriceActivity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        // instantiateItem hands back the fragment the adapter already holds for that position,
        // which gives access to its view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // The row list is the second child of the container's first child; this lookup depends on
        // the layout's structure.
        final ViewGroup content = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.id_hrecyclerview)).getChildAt(0);
        final RecyclerView rows = (RecyclerView) content.getChildAt(1);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no row views until measured and laid out, so without this
        // getChildAt would return null.
        layout(rows, 3000, 3000);
        return rows;
    }

    private static String cell(RecyclerView rows, int row, int columnId) {
        return text(rows.getChildAt(row), columnId);
    }

    @Test
    public void eachQuoteTableFillsFromTheServer() throws Exception {
        GoldPriceActivity activity = Robolectric.buildActivity(GoldPriceActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.magic_indicator)).getChildAt(0);
        // The first tab starts selected; moving the pager selects the matching tab, as checked
        // again for page 1.
        assertTrue(tabs.getChildAt(0).isSelected());

        RecyclerView bank = table(activity, 0);
        assertEquals(8, bank.getAdapter().getItemCount());
        assertEquals("工行纸黄金(美元)", cell(bank, 0, R.id.column_1));
        assertEquals("1933.10", cell(bank, 0, R.id.column_2));

        RecyclerView futures = table(activity, 1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals(8, futures.getAdapter().getItemCount());
        assertEquals("白银连续", cell(futures, 0, R.id.column_1));
        assertEquals("40.00", cell(futures, 0, R.id.column_3));
        assertEquals("15", cell(futures, 0, R.id.column_7));
        assertEquals("9", cell(futures, 0, R.id.column_9));

        RecyclerView spot = table(activity, 2);
        assertEquals(8, spot.getAdapter().getItemCount());
        assertEquals("Au100g", cell(spot, 0, R.id.column_1));
        assertEquals("0.56%", cell(spot, 0, R.id.column_6));
    }

    @Test
    public void withoutTheServerThePagesShowNoData() throws Exception {
        // Stopping the server before setup makes every page's request fail.
        server.stop();
        final GoldPriceActivity activity = Robolectric.buildActivity(GoldPriceActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        final Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The first page's view exists right after setup, but page 2 only gets a view after the
        // pager moves to it, hence the null check in the second wait.
        TestServer.await(() -> first.getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(2);
        final Fragment spot = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        TestServer.await(() -> spot.getView() != null && spot.getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        // A failed load also shows a toast.
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }
}
