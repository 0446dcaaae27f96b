/*
 * Connects an IncomeClockActivity to its layout with ButterKnife. The constructor looks up each
 * required view by id, stores the text and image views in the activity's fields, and routes clicks
 * on six views to the activity's single onClick method. The six clickable views are also kept
 * here, so that unbind can detach their listeners and drop every reference. After unbind, the
 * binding cannot be used again.
 */
package com.rallevel.flashlight.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.flashlight.R;

public class IncomeClockActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private IncomeClockActivity target;

  /**
   * These six view references exist only so that unbind can remove each click listener; of the
   * six, only backBt is also stored on the activity.
   */
  private View backBtView;

  private View settingBtView;

  private View todayIncomeIconView;

  private View monthIncomeIconView;

  private View yearIncomeIconView;

  private View orientationIconView;

  @UiThread
  public IncomeClockActivity_ViewBinding(IncomeClockActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole window
    // content; the content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeClockActivity_ViewBinding(final IncomeClockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from source, quoting
    // this description, so a layout missing any of these ids fails at bind time instead of leaving
    // a null field.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
    // castView checks that the found view is an ImageView and throws with the same description if
    // it is not.
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    this.backBtView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous debounced
    // click has been reset, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views bound only as fields get no listener and are not kept here; unbind clears them on the
    // activity instead.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
    target.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
    target.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
    target.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
    target.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
    target.incomeEyeIcon0 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon0, "field 'incomeEyeIcon0'", ImageView.class);
    target.incomeEyeIcon1 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon1, "field 'incomeEyeIcon1'", ImageView.class);
    target.incomeEyeIcon2 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon2, "field 'incomeEyeIcon2'", ImageView.class);
    // setting_bt and the four icons below are bound for clicks only; the activity tells them apart
    // by view.getId().
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
    this.settingBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_income_icon, "method 'onClick'");
    this.todayIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_income_icon, "method 'onClick'");
    this.monthIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.year_income_icon, "method 'onClick'");
    this.yearIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.orientation_icon, "method 'onClick'");
    this.orientationIconView = view;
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
    // Reading target and clearing it before anything else makes a repeated call find null and
    // throw, rather than clearing a second time.
    IncomeClockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBt = null;
    target.timeText = null;
    target.workTimeText = null;
    target.endWorkTimeText = null;
    target.todayIncomeText = null;
    target.monthIncomeText = null;
    target.yearIncomeText = null;
    target.incomeEyeIcon0 = null;
    target.incomeEyeIcon1 = null;
    target.incomeEyeIcon2 = null;

    // Each listener is an anonymous class holding the final target, so removing it stops the views
    // from keeping the activity reachable.
    this.backBtView.setOnClickListener(null);
    this.backBtView = null;
    this.settingBtView.setOnClickListener(null);
    this.settingBtView = null;
    this.todayIncomeIconView.setOnClickListener(null);
    this.todayIncomeIconView = null;
    this.monthIncomeIconView.setOnClickListener(null);
    this.monthIncomeIconView = null;
    this.yearIncomeIconView.setOnClickListener(null);
    this.yearIncomeIconView = null;
    this.orientationIconView.setOnClickListener(null);
    this.orientationIconView = null;
  }
}
