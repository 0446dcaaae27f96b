/*
 * Robolectric tests drive the currency converter and its chooser against a TestServer rule, then
 * check the three amount fields after keypad presses and currency changes. openConverter waits
 * until rates are stored in the "app_tax" preferences, keys clicks views and drains the main
 * looper, and choose runs TaxChoose as the converter started it and hands its result back. Each
 * currency change is followed by waitForSaved on the slot's preference key, because the converter
 * stores the new currency asynchronously. Calls must keep that order: open, type, choose, wait,
 * then assert. The expected numbers come from the server's rates, in which 1 CNY is 0.1557 USD and
 * 0.1341 EUR.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.layout;
import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.CurrencySelectAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

import model.CurrencyInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaxExchangeActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** Waits until the converter's handler has saved the slot's currency. */
    private static void waitForSaved(final Activity activity, final String key, final String value) throws Exception {
        // Polls the "app_tax" preferences until the key holds the expected code. The slot keys do
        // not follow the slot numbers: the first slot saves under "title1", the second under
        // "title3" and the third under "title5".
        TestServer.await(() -> value.equals(activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString(key, "")));
    }

    /**
     * Throws NumberFormatException when the field is empty or not numeric, so it is only used on
     * fields that must hold a computed amount.
     */
    private static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    /**
     * The looper is drained after every click so that work posted by one key runs before the next
     * key. Field ids may be passed too: clicking a field makes it the one being typed in.
     */
    private static void keys(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity to resumed, but rates arrive later from the test server, so keys
     * typed before the "rate2" preference exists would be converted without rates.
     */
    private static TaxExchangeActivity openConverter() throws Exception {
        final TaxExchangeActivity activity = Robolectric.buildActivity(TaxExchangeActivity.class).setup().get();
        TestServer.await(() -> activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).contains("rate2"));
        return activity;
    }

    /** Picks the currency with the given code in TaxChoose, started as the converter asked. */
    private static void choose(Activity converter, int slotId, String code) throws Exception {
        // Clicking a slot starts TaxChoose for a result; Robolectric records that request instead
        // of running it, so the chooser is built here from the recorded intent.
        converter.findViewById(slotId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(converter).getNextStartedActivityForResult();
        assertEquals(TaxChoose.class.getName(), request.intent.getComponent().getClassName());
        final TaxChoose choose = Robolectric.buildActivity(TaxChoose.class, request.intent).setup().get();
        final RecyclerView list = choose.findViewById(R.id.recycler_view);
        // The chooser fills its list asynchronously, so the wait needs both an adapter and at
        // least one row.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView only has child views for rows that fit its layout, so the very tall size
        // makes every row a child. A code whose row fell below 20000 px would never be clicked.
        layout(list, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (code.equals(((TextView) row.findViewById(R.id.code)).getText().toString())) {
                row.performClick();
            }
        }
        // If no row matched the code, the chooser does not finish and this assertion fails.
        assertTrue(choose.isFinishing());
        // Delivers the chooser's result code and intent to the converter as the answer to the
        // recorded request, the same way onActivityResult would receive it.
        shadowOf(converter).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void convertsAcrossThreeCurrenciesAndFollowsAChosenOne() throws Exception {
        // Default slots: 100 CNY becomes 100 x 0.1557 = 15.57 in the second field and 100 x 0.1341
        // = 13.41 in the third.
        TaxExchangeActivity activity = openConverter();
        keys(activity, R.id.num_1, R.id.num_0, R.id.num_0);
        assertEquals("100", text(activity, R.id.edit_1));
        assertEquals(15.57, number(activity, R.id.edit_2), 1e-9);
        assertEquals(13.41, number(activity, R.id.edit_3), 1e-9);

        // The second currency becomes the yen: 100 CNY is 100 x 109.52 / 6.4226 JPY by the rates table.
        choose(activity, R.id.name_2, "JPY");
        waitForSaved(activity, "title3", "JPY");
        // 109.52 / 6.4226 is 17.05228..., and the ratio is checked at four places as 17.0523, so
        // 100 CNY shows 100 x 17.0523 = 1705.23.
        assertEquals(17.0523, activity.viewModel.ratio, 1e-9);
        assertEquals(1705.23, number(activity, R.id.edit_2), 1e-6);
        // Changing the second currency leaves the third field's currency and amount untouched.
        assertEquals(13.41, number(activity, R.id.edit_3), 1e-9);
        View row = activity.findViewById(R.id.name_2);
        // The slot's third child is the TextView with the currency name, which must change along
        // with the code.
        assertEquals("日元", ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString());
    }

    @Test
    public void convertsBothWaysAndFromSwappedCurrencies() throws Exception {
        TaxExchangeActivity activity = openConverter();
        // From the second field (USD): 100 USD = 100 / 0.1557 CNY and 100 x 0.1341 / 0.1557 EUR.
        keys(activity, R.id.edit_2, R.id.num_1, R.id.num_0, R.id.num_0);
        // With the second field active, 100 USD gives 100 / 0.1557, about 642.26 CNY.
        assertEquals(100 / 0.1557, number(activity, R.id.edit_1), 1e-9);
        assertEquals(100 * 0.1341 / 0.1557, number(activity, R.id.edit_3), 1e-9);

        // A rate change recomputes from the field being typed in (here the second), not the first.
        choose(activity, R.id.name_3, "USD");
        waitForSaved(activity, "title5", "USD");
        // The active field keeps its typed text after the rate change.
        assertEquals("100", text(activity, R.id.edit_2));
        // Both the second and third slots now hold USD, so the ratio is 1 and the third field
        // equals the typed 100.
        assertEquals(100.0, number(activity, R.id.edit_3), 1e-9);

        // Swapped: USD first, CNY second gives the reverse rate.
        choose(activity, R.id.name_1, "USD");
        waitForSaved(activity, "title1", "USD");
        choose(activity, R.id.name_2, "CNY");
        waitForSaved(activity, "title3", "CNY");
        keys(activity, R.id.edit_1, R.id.num_2);
        // The result 12.8452 is 2 x 6.4226, where 6.4226 is 1 / 0.1557 rounded to four places. The
        // assertion also implies that the first field holds only the typed 2.
        assertEquals(12.8452, number(activity, R.id.edit_2), 1e-9);
    }

    @Test
    public void theViewConverterTakesAChosenCurrencyAndRecomputesFromTheActiveField() throws Exception {
        // The converter class in the view package runs the same flow; it is given its full name
        // because its simple name matches the class under test in the other tests.
        final Activity activity = Robolectric.buildActivity(com.rallevel.flashlight.lifeServices.view.TaxExchangeActivity.class).setup().get();
        TestServer.await(() -> activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).contains("rate2"));
        keys(activity, R.id.edit_2, R.id.num_1, R.id.num_0, R.id.num_0);
        choose(activity, R.id.name_3, "USD");
        waitForSaved(activity, "title5", "USD");
        assertEquals("100", text(activity, R.id.edit_2));
        // The first field is recomputed from the active second field: 100 USD is 100 / 0.1557 CNY.
        assertEquals(100 / 0.1557, number(activity, R.id.edit_1), 1e-9);
        assertEquals(100.0, number(activity, R.id.edit_3), 1e-9);
    }

    @Test
    public void aCurrencyWithoutAFlagShowsNoneInsteadOfTheLastOne() throws Exception {
        TaxExchangeActivity activity = openConverter();
        // Only the codes are set. The test expects the adapter to find a flag for USD and none for
        // CHF.
        CurrencyInfo usd = new CurrencyInfo();
        usd.setCode("USD");
        CurrencyInfo chf = new CurrencyInfo();
        chf.setCode("CHF");
        // One row of the chooser, bound to the dollar and then reused for the franc.
        RecyclerView.Adapter adapter = new CurrencySelectAdapter(activity, Arrays.asList(usd, chf), info -> { });
        // Creates a single holder with view type 0 and binds it twice, so the second bind reuses
        // the row exactly as recycling would.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertNotNull(row.itemView.findViewById(R.id.national_flag).getBackground());
        // Binding the franc must clear the dollar's flag; otherwise a reused row would keep
        // showing the previous currency's flag.
        adapter.onBindViewHolder(row, 1);
        assertNull(row.itemView.findViewById(R.id.national_flag).getBackground());

        // Calls onActivityResult directly for the second slot, without a chooser, to check that
        // the converter's own flag view is cleared in the same way.
        activity.onActivityResult(TaxExchangeActivity.CODE_SECOND, Activity.RESULT_OK,
                new Intent().putExtra("code", "CHF").putExtra("name", "瑞士法郎"));
        assertNull(activity.findViewById(R.id.national_flag_two).getBackground());
    }

    @Test
    public void keypadKeepsTheInputANumberOfAtMostFourteenCharacters() throws Exception {
        TaxExchangeActivity activity = openConverter();
        // "00" and then "0" on an empty field leave a single "0", so the input never gets leading
        // zeros.
        keys(activity, R.id.num_00, R.id.num_0);
        assertEquals("0", text(activity, R.id.edit_1));
        // C clears the field; a dot typed first gets a leading zero, giving "0.5".
        keys(activity, R.id.num_c, R.id.num_dot, R.id.num_5);
        assertEquals("0.5", text(activity, R.id.edit_1));
        // A second dot is refused with the individual_check toast, and the field then reads "0.".
        keys(activity, R.id.num_dot);
        assertEquals("0.", text(activity, R.id.edit_1));
        assertEquals(activity.getString(R.string.individual_check), ShadowToast.getTextOfLatestToast());
        // C clears the other fields as well as the one being typed in.
        keys(activity, R.id.num_c);
        assertEquals("", text(activity, R.id.edit_1));
        assertEquals("", text(activity, R.id.edit_2));
        // Seven "12" pairs make exactly 14 characters, which is the limit.
        for (int i = 0; i < 7; i++) {
            keys(activity, R.id.num_1, R.id.num_2);
        }
        // The fifteenth character is dropped and a toast reports the limit.
        keys(activity, R.id.num_3);
        assertEquals("12121212121212", text(activity, R.id.edit_1));
        assertEquals("最多输入14位", ShadowToast.getTextOfLatestToast());
        // Delete removes only the last character, leaving 13 characters.
        keys(activity, R.id.num_del);
        assertEquals("1212121212121", text(activity, R.id.edit_1));
    }

    @Test
    public void aCurrencyTheServerDoesNotKnowShowsTheServerError() throws Exception {
        TaxExchangeActivity activity = openConverter();
        // XXX stands for a code the server does not know; the rate request for it fails on the
        // server's side.
        activity.onActivityResult(TaxExchangeActivity.CODE_THIRD, Activity.RESULT_OK,
                new Intent().putExtra("code", "XXX").putExtra("name", "?"));
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast appears only after the asynchronous request returns, hence the wait for any
        // toast before its text is compared.
        assertEquals(activity.getString(R.string.tax_server), ShadowToast.getTextOfLatestToast());
    }
}
