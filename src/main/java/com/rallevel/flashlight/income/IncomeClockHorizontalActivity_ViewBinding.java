/*
 * Connects an IncomeClockHorizontalActivity to its landscape layout with ButterKnife. It finds
 * each required view by id, fills the activity's bound text and image fields, and routes clicks
 * from six views to onClick. There, back_bt and orientation_icon finish the activity, setting_bt
 * opens the settings screen, and the three income icons toggle visibility. unbind detaches those
 * listeners and clears every field, and may run only once.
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

public class IncomeClockHorizontalActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null here means the bindings were already cleared.
   */
  private IncomeClockHorizontalActivity target;

  /**
   * Kept only so that unbind can reach each clickable view; of the six, only backBt is also an
   * activity field.
   */
  private View backBtView;

  private View settingBtView;

  private View todayIncomeIconView;

  private View monthIncomeIconView;

  private View yearIncomeIconView;

  private View orientationIconView;

  @UiThread
  public IncomeClockHorizontalActivity_ViewBinding(IncomeClockHorizontalActivity target) {
    // Searches ids across the window's decor view; the activity must already have called
    // setContentView, as its onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeClockHorizontalActivity_ViewBinding(final IncomeClockHorizontalActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException at bind time, with this description naming the
    // affected field and method.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
    // Fails in the same way if the view under back_bt is not an ImageView.
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    this.backBtView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been reset, so a double tap on back or settings acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are read and written by refreshDisplay and onClick but receive no clicks
    // themselves.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
    target.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
    target.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
    target.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
    target.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
    target.incomeEyeIcon0 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon0, "field 'incomeEyeIcon0'", ImageView.class);
    target.incomeEyeIcon1 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon1, "field 'incomeEyeIcon1'", ImageView.class);
    target.incomeEyeIcon2 = Utils.findRequiredViewAsType(source, R.id.income_eye_icon2, "field 'incomeEyeIcon2'", ImageView.class);
    // The five remaining clickables are bound for onClick only, which uses view.getId() to choose
    // the action.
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
    // Clearing target first makes a second call throw rather than repeat the work.
    IncomeClockHorizontalActivity target = this.target;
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

    // Removing each listener drops the anonymous instance that captures the activity, so the views
    // no longer keep it reachable.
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
