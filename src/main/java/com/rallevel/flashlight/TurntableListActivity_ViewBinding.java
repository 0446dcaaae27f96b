package com.rallevel.flashlight;

import android.support.annotation.i_2;
import android.support.annotation.u0_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import app.binding.ClickListener;
import app.binding.ViewFinder;

/**
 * Binds the list screen's recycler and its back and add buttons. unbind releases them.
 */
public class TurntableListActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableListActivity target;

    private View backBtView;
    private View addBtView;

    @u0_2
    public TurntableListActivity_ViewBinding(com.rallevel.flashlight.TurntableListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @u0_2
    public TurntableListActivity_ViewBinding(final com.rallevel.flashlight.TurntableListActivity target, View source) {
        this.target = target;
        View view;
        target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // Both buttons forward to onClick, which tells them apart by view id. The views are kept
        // so unbind can detach their listeners.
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
    }

    @Override
    @i_2
    public void unbind() {
        com.rallevel.flashlight.TurntableListActivity target = this.target;
        // A second unbind throws. target is nulled first, so any later call reaches this check.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;

        // Removing the listeners drops the views' references to the activity.
        backBtView.setOnClickListener(null);
        backBtView = null;
        addBtView.setOnClickListener(null);
        addBtView = null;
    }
}
