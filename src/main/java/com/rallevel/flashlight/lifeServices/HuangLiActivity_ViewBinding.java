/*
 * Wires HuangLiActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks each id up under the given root, casts it to the field's type and stores it on
 * the target. Five views get listeners that forward to target.onClick, and their references are
 * kept here so unbind can detach them. unbind nulls every field and listener and can run only
 * once.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HuangLiActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    private HuangLiActivity target;

    /**
     * Kept so unbind can remove the listener; the back, previous and next buttons have no field on
     * the activity.
     */
    private View viewDateTitle;

    private View viewBackToday;

    private View viewBackBt;

    private View viewLeftBt;

    private View viewRightBt;

    /**
     * Uses the window's decor view as the root, so setContentView must have run first or the
     * required lookups fail.
     */
    @UiThread
    public HuangLiActivity_ViewBinding(HuangLiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HuangLiActivity_ViewBinding(final HuangLiActivity target, View source) {
        this.target = target;

        View view;
        // date_title is both a field and a click target, so it is found once, cast for the field,
        // and given a listener.
        view = Utils.findRequiredView(source, R.id.date_title, "field 'dateTitle' and method 'onClick'");
        target.dateTitle = Utils.castView(view, R.id.date_title, "field 'dateTitle'", TextView.class);
        viewDateTitle = view;
        // The debouncing listener ignores further clicks until a reset it posts to the view runs,
        // so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'onClick'");
        target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", TextView.class);
        viewBackToday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views need no listener and are looked up and cast in one call.
        target.yiText = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'yiText'", TextView.class);
        target.jiText = Utils.findRequiredViewAsType(source, R.id.ji_text, "field 'jiText'", TextView.class);
        target.chongshaText = Utils.findRequiredViewAsType(source, R.id.chongsha_text, "field 'chongshaText'", TextView.class);
        target.wuhangText = Utils.findRequiredViewAsType(source, R.id.wuhang_text, "field 'wuhangText'", TextView.class);
        target.xiongsheneTxt = Utils.findRequiredViewAsType(source, R.id.xiongshen_text, "field 'xiongsheneTxt'", TextView.class);
        target.pzuText = Utils.findRequiredViewAsType(source, R.id.pzu_text, "field 'pzuText'", TextView.class);
        target.jishenText = Utils.findRequiredViewAsType(source, R.id.jishen_text, "field 'jishenText'", TextView.class);
        target.lunarMonth = Utils.findRequiredViewAsType(source, R.id.lunar_month_text, "field 'lunarMonth'", TextView.class);
        target.lunarDay = Utils.findRequiredViewAsType(source, R.id.lunar_day_text, "field 'lunarDay'", TextView.class);
        target.lunarYear = Utils.findRequiredViewAsType(source, R.id.lunar_year, "field 'lunarYear'", TextView.class);
        target.luanrMonthDayText = Utils.findRequiredViewAsType(source, R.id.luanr_month_day_text, "field 'luanrMonthDayText'", TextView.class);
        target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.yiJiLayout = Utils.findRequiredViewAsType(source, R.id.yi_ji_taisheng_layout, "field 'yiJiLayout'", RelativeLayout.class);
        target.shiChenLayout = Utils.findRequiredViewAsType(source, R.id.shi_chen_layout, "field 'shiChenLayout'", RelativeLayout.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
        // These three ids exist only as click targets; all route to the same onClick, which
        // switches on the view id.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        viewBackBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.left_bt, "method 'onClick'");
        viewLeftBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_bt, "method 'onClick'");
        viewRightBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears target first so a second call throws instead of touching nulled views.
     */
    @Override
    @CallSuper
    public void unbind() {
        HuangLiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateTitle = null;
        target.backToday = null;
        target.yiText = null;
        target.jiText = null;
        target.chongshaText = null;
        target.wuhangText = null;
        target.xiongsheneTxt = null;
        target.pzuText = null;
        target.jishenText = null;
        target.lunarMonth = null;
        target.lunarDay = null;
        target.lunarYear = null;
        target.luanrMonthDayText = null;
        target.weekText = null;
        target.mRecyclerView = null;
        target.yiJiLayout = null;
        target.shiChenLayout = null;
        target.noDataLayout = null;

        // Listeners are removed through the stored views because the activity holds no reference
        // to the back, previous and next buttons.
        viewDateTitle.setOnClickListener(null);
        viewDateTitle = null;
        viewBackToday.setOnClickListener(null);
        viewBackToday = null;
        viewBackBt.setOnClickListener(null);
        viewBackBt = null;
        viewLeftBt.setOnClickListener(null);
        viewLeftBt = null;
        viewRightBt.setOnClickListener(null);
        viewRightBt = null;
    }
}
