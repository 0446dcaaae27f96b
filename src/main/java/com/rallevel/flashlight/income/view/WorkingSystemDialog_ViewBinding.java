/*
 * Connects WorkingSystemDialog's fields and click handler to the views in its inflated layout. The
 * constructor looks up three ImageViews and six clickable views, each of which must exist, and
 * routes every click through a DebouncingOnClickListener to target.onClick. The six views are kept
 * in fields only so that unbind can detach their listeners; unbind clears everything and can
 * succeed once.
 */
package com.rallevel.flashlight.income.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkingSystemDialog_ViewBinding implements Unbinder {
    private WorkingSystemDialog target;

    private View cancelButton;
    private View okButton;
    private View itemLayout1;
    private View itemLayout2;
    private View itemLayout3;
    private View itemLayout4;

    @UiThread
    public WorkingSystemDialog_ViewBinding(final WorkingSystemDialog target, View source) {
        this.target = target;

        View view;
        target.switchIcon1 = Utils.findRequiredViewAsType(source, R.id.switch_icon1, "field 'switchIcon1'", ImageView.class);
        target.switchIcon2 = Utils.findRequiredViewAsType(source, R.id.switch_icon2, "field 'switchIcon2'", ImageView.class);
        target.switchIcon3 = Utils.findRequiredViewAsType(source, R.id.switch_icon3, "field 'switchIcon3'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
        cancelButton = view;
        // The debouncing listener drops a click that arrives before the previous one has finished,
        // so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // All four item layouts share the same onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.item_layout1, "method 'onClick'");
        itemLayout1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_layout2, "method 'onClick'");
        itemLayout2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_layout3, "method 'onClick'");
        itemLayout3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_layout4, "method 'onClick'");
        itemLayout4 = view;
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
        // A second unbind finds target already null and throws IllegalStateException.
        WorkingSystemDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchIcon1 = null;
        target.switchIcon2 = null;
        target.switchIcon3 = null;

        // Clearing each listener drops the reference its anonymous class holds to target.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
        itemLayout1.setOnClickListener(null);
        itemLayout1 = null;
        itemLayout2.setOnClickListener(null);
        itemLayout2 = null;
        itemLayout3.setOnClickListener(null);
        itemLayout3 = null;
        itemLayout4.setOnClickListener(null);
        itemLayout4 = null;
    }
}
