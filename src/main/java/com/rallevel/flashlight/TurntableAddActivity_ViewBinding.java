/*
 * Connects TurntableAddActivity to its layout. The constructor looks up the three views the
 * activity uses and routes the four buttons to its onClick, and unbind undoes all of this. The
 * one-argument constructor searches the window's decor view, so it must run after setContentView.
 * Each button is kept in a field so unbind can remove the listener from the same view.
 */
package com.rallevel.flashlight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TurntableAddActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableAddActivity target;

    private View backBtView;
    private View addBtView;
    private View addMoreBtView;
    private View saveBtView;

    @UiThread
    public TurntableAddActivity_ViewBinding(com.rallevel.flashlight.TurntableAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TurntableAddActivity_ViewBinding(final com.rallevel.flashlight.TurntableAddActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the view is missing or of the wrong type, naming the
        // field in the message.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.editTitleText = Utils.findRequiredViewAsType(source, R.id.edit_title_text, "field 'editTitleText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backBtView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_bt, "method 'onClick'");
        addBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_more_bt, "method 'onClick'");
        addMoreBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        com.rallevel.flashlight.TurntableAddActivity target = this.target;
        // A second unbind call is rejected with an exception, because target is cleared on the
        // first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleText = null;
        target.mRecyclerView = null;
        target.editTitleText = null;

        // Listeners are removed before the references are dropped, so the buttons no longer refer
        // to the activity.
        backBtView.setOnClickListener(null);
        backBtView = null;
        addBtView.setOnClickListener(null);
        addBtView = null;
        addMoreBtView.setOnClickListener(null);
        addMoreBtView = null;
        saveBtView.setOnClickListener(null);
        saveBtView = null;
    }
}
