/*
 * Connects the fragment's two @BindView fields to views in its inflated layout, and later releases
 * them.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;

public class GoldenDataFragment_ViewBinding implements Unbinder {
    private GoldenDataFragment target;

    @UiThread
    public GoldenDataFragment_ViewBinding(GoldenDataFragment goldenDataFragment, View view) {
        this.target = goldenDataFragment;
        // Each lookup fails with the given field description if the id is missing or the view has
        // another type.
        goldenDataFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
        goldenDataFragment.noDataLayout = Utils.findRequiredViewAsType(view, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoldenDataFragment goldenDataFragment = this.target;
        // A second unbind throws, because the first one clears target.
        if (goldenDataFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target and both fields drops the references to the fragment and its views.
        this.target = null;
        goldenDataFragment.mRecyclerView = null;
        goldenDataFragment.noDataLayout = null;
    }
}
