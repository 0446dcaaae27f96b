/*
 * Connects the fragment's two @BindView fields to views found by id in the given root view, and
 * clears them again. The constructor fails when either id is missing or has the wrong type; unbind
 * nulls both fields and forgets the target.
 */
package com.taltedex.droidzou.newflashlightrevision.lifeServices.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.R;

public class FuturesDataFragment_ViewBinding implements Unbinder {
  private FuturesDataFragment target;

  @UiThread
  public FuturesDataFragment_ViewBinding(FuturesDataFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuturesDataFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataLayout = null;
  }
}
