package com.taltedex.droidzou.newflashlightrevision.lifeServices.fragment;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentsTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putString("server_url", server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the fragment and returns its table rows once the server's quotes are in. */
    private static RecyclerView table(Fragment fragment) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup content = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.id_hrecyclerview)).getChildAt(0);
        RecyclerView rows = (RecyclerView) content.getChildAt(1);
        for (int i = 0; i < 500 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no rows", rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 3000, 3000);
        return rows;
    }

    private static String cell(RecyclerView rows, int columnId) {
        return ((TextView) rows.getChildAt(0).findViewById(columnId)).getText().toString();
    }

    @Test
    public void bothQuoteTablesFillFromTheServer() throws Exception {
        RecyclerView bank = table(AccountGoldFragment.newInstance(0));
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
