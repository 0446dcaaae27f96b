package com.rallevel.flashlight;

import android.support.annotation.i_2;
import android.support.annotation.u0_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import app.binding.ClickListener;
import app.binding.ViewFinder;

/**
 * Wires TurntableAddActivity's views and click handlers by id. unbind undoes all of it.
 */
public class TurntableAddActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableAddActivity target;

    private View backBtView;
    private View addBtView;
    private View addMoreBtView;
    private View saveBtView;

    @u0_2
    public TurntableAddActivity_ViewBinding(com.rallevel.flashlight.TurntableAddActivity target) {
        // Binding to the activity searches its decor view, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @u0_2
    public TurntableAddActivity_ViewBinding(final com.rallevel.flashlight.TurntableAddActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = ViewFinder.findViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.editTitleText = ViewFinder.findViewAsType(source, R.id.edit_title_text, "field 'editTitleText'", EditText.class);
        // All four buttons forward to the same onClick, which tells them apart by view id. Each
        // view is kept so unbind can detach its listener.
        view = ViewFinder.findView(source, R.id.back_bt, "method 'onClick'");
        backBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findView(source, R.id.add_bt, "method 'onClick'");
        addBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findView(source, R.id.add_more_bt, "method 'onClick'");
        addMoreBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findView(source, R.id.save_bt, "method 'onClick'");
        saveBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @i_2
    public void unbind() {
        com.rallevel.flashlight.TurntableAddActivity target = this.target;
        // A second unbind throws instead of passing silently. target is nulled first, so any later
        // call lands on this check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleText = null;
        target.mRecyclerView = null;
        target.editTitleText = null;

        // Removing the listeners stops the views from holding the activity through their anonymous
        // listeners.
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
