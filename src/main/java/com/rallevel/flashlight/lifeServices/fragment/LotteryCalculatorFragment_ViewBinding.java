/*
 * Connects the calculator fragment to its layout. The constructor finds each view by id in source,
 * casts it and stores it in a fragment field, and hooks the tappable views to the fragment's
 * single onClick. It also keeps its own reference to every view that got a listener, because
 * unbind must remove those listeners after it has already cleared the fragment's fields. The
 * constructor runs once per created view, and unbind may run only once per binding.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the calculator's views and routes its six tappable views to onClick.
 */
public class LotteryCalculatorFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null here means the binding was
     * already released.
     */
    private LotteryCalculatorFragment target;

    /**
     * These six fields exist only so unbind can reach the views that have listeners; the view
     * behind lottery_cal has no fragment field at all.
     */
    private View viewLotteryNo;

    private View viewBetRedBallNum;

    private View viewBetBlueBallNum;

    private View viewHitRedBallNum;

    private View viewHitBlueBallNum;

    private View viewLotteryCal;

    /**
     * Must run on the main thread after the layout is inflated into source. An id missing from
     * source, or a view of the wrong class, throws an IllegalStateException naming the field, so a
     * layout change fails at bind time.
     */
    @UiThread
    public LotteryCalculatorFragment_ViewBinding(final LotteryCalculatorFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.lottery_no, "field 'lotteryNo' and method 'onClick'");
        target.lotteryNo = Utils.castView(view, R.id.lottery_no, "field 'lotteryNo'", TextView.class);
        viewLotteryNo = view;
        // The debouncing listener drops further clicks until the main thread runs its queued
        // reset, so a double tap calls onClick once. All six listeners call the same onClick,
        // which must tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bet_red_ball_num, "field 'betRedBallNum' and method 'onClick'");
        target.betRedBallNum = Utils.castView(view, R.id.bet_red_ball_num, "field 'betRedBallNum'", TextView.class);
        viewBetRedBallNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bet_blue_ball_num, "field 'betBlueBallNum' and method 'onClick'");
        target.betBlueBallNum = Utils.castView(view, R.id.bet_blue_ball_num, "field 'betBlueBallNum'", TextView.class);
        viewBetBlueBallNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.hit_red_ball_num, "field 'hitRedBallNum' and method 'onClick'");
        target.hitRedBallNum = Utils.castView(view, R.id.hit_red_ball_num, "field 'hitRedBallNum'", TextView.class);
        viewHitRedBallNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.hit_blue_ball_num, "field 'hitBlueBallNum' and method 'onClick'");
        target.hitBlueBallNum = Utils.castView(view, R.id.hit_blue_ball_num, "field 'hitBlueBallNum'", TextView.class);
        viewHitBlueBallNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views: they are bound as fields and have no listener to remove later.
        target.betNumAndMoney = Utils.findRequiredViewAsType(source, R.id.bet_num_and_money, "field 'betNumAndMoney'", TextView.class);
        target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
        target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
        target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
        target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
        target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
        target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
        target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.prizeLayout = Utils.findRequiredViewAsType(source, R.id.prize_layout, "field 'prizeLayout'", LinearLayout.class);
        target.prizeMoneyText = Utils.findRequiredViewAsType(source, R.id.prize_money_text, "field 'prizeMoneyText'", TextView.class);
        target.prizeMoney = Utils.findRequiredViewAsType(source, R.id.prize_money, "field 'prizeMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
        viewLotteryCal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryCalculatorFragment target = this.target;
        // A second unbind throws rather than nulling the fields of a fragment that may have been
        // bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lotteryNo = null;
        target.betRedBallNum = null;
        target.betBlueBallNum = null;
        target.hitRedBallNum = null;
        target.hitBlueBallNum = null;
        target.betNumAndMoney = null;
        target.result1 = null;
        target.result2 = null;
        target.result3 = null;
        target.result4 = null;
        target.result5 = null;
        target.result6 = null;
        target.result7 = null;
        target.mRecyclerView = null;
        target.prizeLayout = null;
        target.prizeMoneyText = null;
        target.prizeMoney = null;

        // The listeners capture the constructor's target, not this.target, so they must be
        // detached before the views stop referring to the fragment.
        viewLotteryNo.setOnClickListener(null);
        viewLotteryNo = null;
        viewBetRedBallNum.setOnClickListener(null);
        viewBetRedBallNum = null;
        viewBetBlueBallNum.setOnClickListener(null);
        viewBetBlueBallNum = null;
        viewHitRedBallNum.setOnClickListener(null);
        viewHitRedBallNum = null;
        viewHitBlueBallNum.setOnClickListener(null);
        viewHitBlueBallNum = null;
        viewLotteryCal.setOnClickListener(null);
        viewLotteryCal = null;
    }
}
