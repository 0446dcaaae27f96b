/*
 * Sets FuturesDataFragment's two @BindView fields from the view passed to ButterKnife.bind in
 * onCreateView, and nulls them on unbind.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;

import butterknife.internal.Utils;

public class FuturesDataFragment_ViewBinding implements Unbinder {
  private FuturesDataFragment target;

  @UiThread
  public FuturesDataFragment_ViewBinding(FuturesDataFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the view or has another type, so a layout without these
    // ids fails at bind time rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuturesDataFragment target = this.target;
    // The first unbind clears target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataLayout = null;
  }
}
