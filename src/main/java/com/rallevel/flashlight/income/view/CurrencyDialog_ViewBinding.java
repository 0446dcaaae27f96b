/*
 * Links a CurrencyDialog to its inflated layout. The constructor finds the list and both buttons
 * in source, assigns the list to the dialog, and sends button clicks to the dialog's onClick
 * through debouncing listeners. unbind() detaches the listeners and clears all references, and it
 * may run only once.
 */
package com.rallevel.flashlight.income.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CurrencyDialog_ViewBinding implements Unbinder {
  private CurrencyDialog target;

  private View cancelView;

  private View okView;

  @UiThread
  public CurrencyDialog_ViewBinding(final CurrencyDialog target, View source) {
    this.target = target;

    View view;
    // The string becomes part of the IllegalStateException message if the id is missing or the
    // view has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okView = view;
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
    CurrencyDialog target = this.target;
    // A second unbind() fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
