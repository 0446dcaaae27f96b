/*
 * Tests the lottery prize calculator: a pager holds one page per game, each page shows a draw
 * fetched from the test server, and settings are changed through popup lists before the calculate
 * button shows the prize. page builds a fresh activity and waits until the pager has an adapter
 * and the page shows a drawn number. pick opens a setting's popup, lays out its list, taps the
 * entry with the given label and drains the main looper so the page shows the choice; calculate
 * waits until the prize text is visible.
 */
package com.rallevel.flashlight.lifeServices;

import static com.rallevel.flashlight.lifeServices.Views.layout;
import static com.rallevel.flashlight.lifeServices.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rallevel.flashlight.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /** The calculator page of the game at position, once its draw is shown. */
    private static View page(int position) throws Exception {
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        // The adapter may be set after setup, so the wait comes before setCurrentItem.
        TestServer.await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        final Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // result_1 holds the first drawn number, so non-empty text means the draw has been
        // rendered.
        TestServer.await(() -> fragment.getView() != null && text(fragment.getView(), R.id.result_1).length() > 0);
        return fragment.getView();
    }

    /** Taps a setting of the page and picks the entry shown as label in its list. */
    private static void pick(View page, int settingId, String label) {
        page.findViewById(settingId).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.recycler_view);
        // The popup's list has no child views until laid out; the tall size lets the wanted entry
        // be bound so the label search can find it.
        layout(list, 600, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i), R.id.num_text))) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // Choosing an entry must close the popup; a label that was not found leaves it open and
        // fails here.
        assertTrue(!popup.isShowing());
        // Runs the main-looper tasks the choice posted before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void calculate(final View page) throws Exception {
        page.findViewById(R.id.lottery_cal).performClick();
        TestServer.await(() -> page.findViewById(R.id.prize_money_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWinningTicketGetsItsPrizeAndAnotherIssueResetsTheHits() throws Exception {
        View ssq = page(0);
        assertEquals("2020084期", text(ssq, R.id.lottery_no));
        assertEquals("03", text(ssq, R.id.result_1));
        assertEquals("06", text(ssq, R.id.result_7));
        pick(ssq, R.id.hit_red_ball_num, "5个");
        pick(ssq, R.id.hit_blue_ball_num, "1个");
        calculate(ssq);
        assertEquals("您中奖总金额（税前）是:", text(ssq, R.id.prize_money_text));
        // Five red and one blue hit on a single bet pay one tier amount of 3000.
        assertEquals("3000元", text(ssq, R.id.prize_money));

        final View page = ssq;
        pick(ssq, R.id.lottery_no, "2020083期");
        // The wait ends when result_1 shows the older issue's first number.
        TestServer.await(() -> text(page, R.id.result_1).equals("01"));
        assertEquals("2020083期", text(ssq, R.id.lottery_no));
        assertEquals("0个", text(ssq, R.id.hit_red_ball_num));
        assertEquals(View.GONE, ssq.findViewById(R.id.prize_money_text).getVisibility());
    }

    @Test
    public void aLosingTicketGetsTheNoWinMessage() throws Exception {
        View dlt = page(1);
        assertEquals("20084期", text(dlt, R.id.lottery_no));
        calculate(dlt);
        assertEquals("遗憾您没有中奖下次继续努力", text(dlt, R.id.prize_money_text));
        assertEquals("很遗憾，您没有中奖", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compoundTicketsCountTheirBetsAndWinInSeveralTiers() throws Exception {
        View ssq = page(0);
        // The default ticket is one bet at 2 a bet.
        assertEquals("1 注，2元", text(ssq, R.id.bet_num_and_money));
        pick(ssq, R.id.bet_red_ball_num, "8个");
        pick(ssq, R.id.bet_blue_ball_num, "2个");
        // Eight reds give C(8,6) = 28 red sets, times two blues is 56 bets, costing 56 × 2 = 112.
        assertEquals("56 注，112元", text(ssq, R.id.bet_num_and_money));

        // 7 reds with 5 hit and 2 blues with 1 hit: 2 bets of 5+1, 7 of 5+0 or 4+1, 5 of 4+0.
        pick(ssq, R.id.bet_red_ball_num, "7个");
        pick(ssq, R.id.hit_red_ball_num, "5个");
        pick(ssq, R.id.hit_blue_ball_num, "1个");
        // Seven reds give C(7,6) = 7 red sets, times two blues is 14 bets, costing 28.
        assertEquals("14 注，28元", text(ssq, R.id.bet_num_and_money));
        calculate(ssq);
        // The total adds each tier's count times its amount: the 2 bets of 5+1 give 2 × 6000 =
        // 12000 at row 2's amount, so this figure shows row 2's amount is for the whole tier.
        assertEquals("7450元", text(ssq, R.id.prize_money));
        RecyclerView tiers = ssq.findViewById(R.id.recycler_view);
        // Lays out the tier list so row 2 exists as a child view.
        layout(tiers, 1080, 2000);
        assertEquals("三等奖", text(tiers.getChildAt(2), R.id.prize_name));
        assertEquals("2", text(tiers.getChildAt(2), R.id.prize_num));
        assertEquals("6000", text(tiers.getChildAt(2), R.id.prize_amount));

        View dlt = page(1);
        pick(dlt, R.id.bet_red_ball_num, "6个");
        pick(dlt, R.id.bet_blue_ball_num, "3个");
        // Six front and three back numbers give 18 bets, matching C(6,5) = 6 times C(3,2) = 3.
        assertEquals("18 注，36元", text(dlt, R.id.bet_num_and_money));
    }
}
