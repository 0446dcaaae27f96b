/*
 * Wires the views of OilPriceActivity to its annotated fields and routes back-button clicks to its
 * onClick. Each view is looked up by id under a source view and cast to its field type, and unbind
 * later clears the fields and detaches the listener.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OilPriceActivity_ViewBinding implements Unbinder {
  private OilPriceActivity target;

  private View backView;

  @UiThread
  public OilPriceActivity_ViewBinding(OilPriceActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OilPriceActivity_ViewBinding(final OilPriceActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error that names the field if the id is missing or the view has a different
    // type, rather than leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.oilPriceDate = Utils.findRequiredViewAsType(source, R.id.oil_price_date, "field 'oilPriceDate'", TextView.class);
    target.oilPriceTitle = Utils.findRequiredViewAsType(source, R.id.oil_price_title, "field 'oilPriceTitle'", LinearLayout.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Kept in backView only so that unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OilPriceActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.oilPriceDate = null;
    target.oilPriceTitle = null;
    target.line = null;
    target.noDataLayout = null;
    target.tvTitle = null;

    // Detaches the listener, which holds the activity, so the view no longer references it.
    backView.setOnClickListener(null);
    backView = null;
  }
}
