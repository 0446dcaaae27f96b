/*
 * Connects TurntableListActivity to its layout. It fills mRecyclerView and routes the back and add
 * buttons to onClick through debouncing listeners, and unbind clears all of this. The one-argument
 * form searches the window's decor view, so setContentView must have run first.
 */
package com.rallevel.flashlight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TurntableListActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableListActivity target;

    private View backBtView;
    private View addBtView;

    @UiThread
    public TurntableListActivity_ViewBinding(com.rallevel.flashlight.TurntableListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TurntableListActivity_ViewBinding(final com.rallevel.flashlight.TurntableListActivity target, View source) {
        this.target = target;
        View view;
        // Throws if the recycler view is absent or is not a RecyclerView, naming the field in the
        // message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backBtView = view;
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
    }

    @Override
    @CallSuper
    public void unbind() {
        com.rallevel.flashlight.TurntableListActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;

        // The stored button views let unbind detach the listeners that refer to the activity.
        backBtView.setOnClickListener(null);
        backBtView = null;
        addBtView.setOnClickListener(null);
        addBtView = null;
    }
}
