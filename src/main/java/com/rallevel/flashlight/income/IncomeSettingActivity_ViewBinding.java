/*
 * Connects IncomeSettingActivity's views to its fields and sends its clicks to its onClick, then
 * undoes this in unbind. The constructor looks up each view in the source view, assigns the
 * matching field, and keeps each clickable view so its listener can be removed later. Every
 * listener is a DebouncingOnClickListener that forwards to target.onClick. unbind nulls the
 * target's view fields and detaches every listener; it can run only once.
 */
package com.rallevel.flashlight.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.flashlight.R;

public class IncomeSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private IncomeSettingActivity target;

  /**
   * This and the following View fields hold each clickable view only so unbind can remove its
   * listener; views with no click handling are not kept.
   */
  private View nooningSwitchView;

  private View nooningStartLayoutView;

  private View nooningEndLayoutView;

  private View backButtonView;

  private View monthlyPayLayoutView;

  private View currencyLayoutView;

  private View workingSystemLayoutView;

  private View workStartLayoutView;

  private View workEndLayoutView;

  private View saveButtonView;

  @UiThread
  public IncomeSettingActivity_ViewBinding(IncomeSettingActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeSettingActivity_ViewBinding(final IncomeSettingActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws if the id is missing from the layout; the text passed
    // in names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.nooning_switch, "field 'nooningSwitch' and method 'onClick'");
    // The same view serves both as the typed field and as a click source.
    target.nooningSwitch = Utils.castView(view, R.id.nooning_switch, "field 'nooningSwitch'", ImageView.class);
    nooningSwitchView = view;
    // Drops rapid repeat clicks before forwarding to the activity's single onClick, which then
    // dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Text labels are only assigned to fields and get no listener.
    target.monthlyPayText = Utils.findRequiredViewAsType(source, R.id.monthly_pay_text, "field 'monthlyPayText'", TextView.class);
    target.currencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'currencyText'", TextView.class);
    target.workingSystemText = Utils.findRequiredViewAsType(source, R.id.working_system_text, "field 'workingSystemText'", TextView.class);
    target.workStartTimeText = Utils.findRequiredViewAsType(source, R.id.work_start_time_text, "field 'workStartTimeText'", TextView.class);
    target.workEndTimeText = Utils.findRequiredViewAsType(source, R.id.work_end_time_text, "field 'workEndTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout' and method 'onClick'");
    target.nooningStartTimeLayout = Utils.castView(view, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout'", RelativeLayout.class);
    nooningStartLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.nooningStartTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_start_time_text, "field 'nooningStartTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout' and method 'onClick'");
    target.nooningEndTimeLayout = Utils.castView(view, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout'", RelativeLayout.class);
    nooningEndLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.nooningEndTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_end_time_text, "field 'nooningEndTimeText'", TextView.class);
    // Back, the three setting rows and Save are bound only for clicks and have no matching field
    // on the target.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.monthly_pay_layout, "method 'onClick'");
    monthlyPayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.currency_layout, "method 'onClick'");
    currencyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.working_system_layout, "method 'onClick'");
    workingSystemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_start_time_layout, "method 'onClick'");
    workStartLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_end_time_layout, "method 'onClick'");
    workEndLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButtonView = view;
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
    IncomeSettingActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so later steps cannot act on a target that is already unbound.
    this.target = null;

    // Nulls every field the constructor set on the target, so the activity no longer holds these
    // views.
    target.nooningSwitch = null;
    target.monthlyPayText = null;
    target.currencyText = null;
    target.workingSystemText = null;
    target.workStartTimeText = null;
    target.workEndTimeText = null;
    target.nooningStartTimeLayout = null;
    target.nooningStartTimeText = null;
    target.nooningEndTimeLayout = null;
    target.nooningEndTimeText = null;

    // Removes each listener before dropping the view, so the views no longer keep the activity
    // reachable through their click callbacks.
    nooningSwitchView.setOnClickListener(null);
    nooningSwitchView = null;
    nooningStartLayoutView.setOnClickListener(null);
    nooningStartLayoutView = null;
    nooningEndLayoutView.setOnClickListener(null);
    nooningEndLayoutView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    monthlyPayLayoutView.setOnClickListener(null);
    monthlyPayLayoutView = null;
    currencyLayoutView.setOnClickListener(null);
    currencyLayoutView = null;
    workingSystemLayoutView.setOnClickListener(null);
    workingSystemLayoutView = null;
    workStartLayoutView.setOnClickListener(null);
    workStartLayoutView = null;
    workEndLayoutView.setOnClickListener(null);
    workEndLayoutView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
