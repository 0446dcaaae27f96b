/*
 * Wires three views of an AdSettingActivity. Two are stored into the activity's switchBtn and
 * switchBtn1 fields, and all three send clicks to target.onClick through debouncing listeners. The
 * binding keeps its own references to the clickable views so that unbind can detach their
 * listeners after nulling the activity fields. Calling unbind a second time throws.
 */
package com.rallevel.flashlight.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdSettingActivity_ViewBinding implements Unbinder {
  private AdSettingActivity target;

  private View backView;

  private View switchView;

  private View switchView1;

  @UiThread
  public AdSettingActivity_ViewBinding(AdSettingActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdSettingActivity_ViewBinding(final AdSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing; the text names the field and method for that
    // failure.
    view = Utils.findRequiredView(source, R.id.switch_btn, "field 'switchBtn' and method 'onClick'");
    target.switchBtn = Utils.castView(view, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
    // The view is kept here so unbind can remove its listener.
    switchView = view;
    // The debouncing listener swallows taps that follow too closely on one another before
    // target.onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_btn1, "field 'switchBtn1' and method 'onClick'");
    target.switchBtn1 = Utils.castView(view, R.id.switch_btn1, "field 'switchBtn1'", ImageView.class);
    switchView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // back_bt gets only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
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
    AdSettingActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtn = null;
    target.switchBtn1 = null;

    // Listeners are removed so the views no longer refer back to the activity.
    switchView.setOnClickListener(null);
    switchView = null;
    switchView1.setOnClickListener(null);
    switchView1 = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
