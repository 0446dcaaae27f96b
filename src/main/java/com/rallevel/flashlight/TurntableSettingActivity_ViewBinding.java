/*
 * Wires TurntableSettingActivity to its layout. The constructor finds each required view by id,
 * stores the four ImageViews into the activity's fields and attaches a debouncing listener that
 * forwards clicks to target.onClick, keeping its own reference to every clicked view. unbind
 * reverses this by clearing the activity fields and detaching each listener, and it may run only
 * once per binding.
 */
package com.rallevel.flashlight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TurntableSettingActivity_ViewBinding implements Unbinder {
  private TurntableSettingActivity target;

  private View voideSwitchView;

  private View vibrateSwitchView;

  private View repeatSwitchView;

  private View manualModeSwitchView;

  private View backBtView;

  @UiThread
  public TurntableSettingActivity_ViewBinding(TurntableSettingActivity target) {
    // With no source view given, lookups start from the window's decor view, which contains the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurntableSettingActivity_ViewBinding(final TurntableSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is absent. A layout lacking
    // any of these five ids therefore fails here, not later in onCreate.
    view = Utils.findRequiredView(source, R.id.voide_switch, "field 'voideSwitch' and method 'onClick'");
    target.voideSwitch = Utils.castView(view, R.id.voide_switch, "field 'voideSwitch'", ImageView.class);
    voideSwitchView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.vibrate_switch, "field 'vibrateSwitch' and method 'onClick'");
    target.vibrateSwitch = Utils.castView(view, R.id.vibrate_switch, "field 'vibrateSwitch'", ImageView.class);
    vibrateSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_switch, "field 'repeatSwitch' and method 'onClick'");
    target.repeatSwitch = Utils.castView(view, R.id.repeat_switch, "field 'repeatSwitch'", ImageView.class);
    repeatSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_mode_switch, "field 'manualModeSwitch' and method 'onClick'");
    target.manualModeSwitch = Utils.castView(view, R.id.manual_mode_switch, "field 'manualModeSwitch'", ImageView.class);
    manualModeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // back_bt is bound only for its click, so no field is set and no cast is done.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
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
    // Target is copied and nulled first, so a second call hits the IllegalStateException instead
    // of clearing everything twice.
    TurntableSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voideSwitch = null;
    target.vibrateSwitch = null;
    target.repeatSwitch = null;
    target.manualModeSwitch = null;

    // Listeners are removed from the saved views rather than from the target fields. back_bt has
    // no field, and the fields were already nulled above.
    voideSwitchView.setOnClickListener(null);
    voideSwitchView = null;
    vibrateSwitchView.setOnClickListener(null);
    vibrateSwitchView = null;
    repeatSwitchView.setOnClickListener(null);
    repeatSwitchView = null;
    manualModeSwitchView.setOnClickListener(null);
    manualModeSwitchView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
  }
}
