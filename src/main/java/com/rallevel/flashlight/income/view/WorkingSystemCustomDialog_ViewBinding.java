/*
 * Connects the dialog's annotated fields and its onClick handler to views inside the inflated
 * layout. It has the class name and constructor shape that ButterKnife.bind looks up for
 * WorkingSystemCustomDialog. The constructor resolves each required ID from source and stores it
 * on the target. For the eleven clickable IDs, it also attaches a listener that forwards to
 * target.onClick. Views with listeners are kept in fields so unbind can detach them; unbind may
 * run only once and leaves the target's view fields null.
 */
package com.rallevel.flashlight.income.view;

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

public class WorkingSystemCustomDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private WorkingSystemCustomDialog target;

    /**
     * Kept only so unbind can remove the click listeners. The recycler and the two layouts have no
     * listener, so they are not stored.
     */
    private View viewWeekTitle;
    private View viewMonthTitle;
    private View viewTuesText;
    private View viewMonText;
    private View viewThurText;
    private View viewWedText;
    private View viewCancelBt;
    private View viewSatText;
    private View viewSunText;
    private View viewFriText;
    private View viewOkBt;

    /**
     * Must run on the UI thread. Each findRequired call throws if source lacks the ID, with the
     * quoted text naming the field or method that needed it. A layout missing any of these views
     * therefore fails at bind time, not later with a null field.
     */
    @UiThread
    public WorkingSystemCustomDialog_ViewBinding(final WorkingSystemCustomDialog target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // A view that is both a field and a click target is looked up once, cast to the field
        // type, remembered for unbind, and given a listener.
        view = Utils.findRequiredView(source, R.id.week_title, "field 'weekTitle' and method 'onClick'");
        target.weekTitle = Utils.castView(view, R.id.week_title, "field 'weekTitle'", TextView.class);
        viewWeekTitle = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous
        // click's posted reset has run, so a fast double tap on ok_bt reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.month_title, "field 'monthTitle' and method 'onClick'");
        target.monthTitle = Utils.castView(view, R.id.month_title, "field 'monthTitle'", TextView.class);
        viewMonthTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These have no click handler, so a plain typed lookup is enough and nothing is kept for
        // unbind.
        target.weekLayout = Utils.findRequiredViewAsType(source, R.id.week_layout, "field 'weekLayout'", RelativeLayout.class);
        target.monthLayout = Utils.findRequiredViewAsType(source, R.id.month_layout, "field 'monthLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.mon_text, "field 'monText' and method 'onClick'");
        target.monText = Utils.castView(view, R.id.mon_text, "field 'monText'", TextView.class);
        viewMonText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tues_text, "field 'tuesText' and method 'onClick'");
        target.tuesText = Utils.castView(view, R.id.tues_text, "field 'tuesText'", TextView.class);
        viewTuesText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.wed_text, "field 'wedText' and method 'onClick'");
        target.wedText = Utils.castView(view, R.id.wed_text, "field 'wedText'", TextView.class);
        viewWedText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.thur_text, "field 'thurText' and method 'onClick'");
        target.thurText = Utils.castView(view, R.id.thur_text, "field 'thurText'", TextView.class);
        viewThurText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.fri_text, "field 'friText' and method 'onClick'");
        target.friText = Utils.castView(view, R.id.fri_text, "field 'friText'", TextView.class);
        viewFriText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.sat_text, "field 'satText' and method 'onClick'");
        target.satText = Utils.castView(view, R.id.sat_text, "field 'satText'", TextView.class);
        viewSatText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.sun_text, "field 'sunText' and method 'onClick'");
        target.sunText = Utils.castView(view, R.id.sun_text, "field 'sunText'", TextView.class);
        viewSunText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // cancel_bt and ok_bt have no field in the dialog; they are looked up only to attach click
        // forwarding.
        view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
        viewCancelBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
        viewOkBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkingSystemCustomDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the dialog's view fields are null, so its view-touching methods such as
        // updateWeekButtons or updateModeTabs must not run after unbind.
        target.mRecyclerView = null;
        target.weekTitle = null;
        target.monthTitle = null;
        target.weekLayout = null;
        target.monthLayout = null;
        target.monText = null;
        target.tuesText = null;
        target.wedText = null;
        target.thurText = null;
        target.friText = null;
        target.satText = null;
        target.sunText = null;

        // Removing each listener stops clicks from reaching the released dialog, and the stored
        // view reference is then dropped.
        viewWeekTitle.setOnClickListener(null);
        viewWeekTitle = null;
        viewMonthTitle.setOnClickListener(null);
        viewMonthTitle = null;
        viewMonText.setOnClickListener(null);
        viewMonText = null;
        viewTuesText.setOnClickListener(null);
        viewTuesText = null;
        viewWedText.setOnClickListener(null);
        viewWedText = null;
        viewThurText.setOnClickListener(null);
        viewThurText = null;
        viewFriText.setOnClickListener(null);
        viewFriText = null;
        viewSatText.setOnClickListener(null);
        viewSatText = null;
        viewSunText.setOnClickListener(null);
        viewSunText = null;
        viewCancelBt.setOnClickListener(null);
        viewCancelBt = null;
        viewOkBt.setOnClickListener(null);
        viewOkBt = null;
    }
}
