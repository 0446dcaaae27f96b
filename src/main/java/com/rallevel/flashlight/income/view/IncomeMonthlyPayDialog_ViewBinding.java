/*
 * Links an IncomeMonthlyPayDialog to its inflated layout. The constructor assigns valueText and
 * wires fourteen keys (cancel, OK, 0 to 9, clear and delete) to the dialog's single onClick
 * through debouncing listeners. Each key view is kept in a field so unbind() can detach it later.
 * The dialog's switch on the view id decides what each key does. unbind() must run at most once.
 */
package com.rallevel.flashlight.income.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IncomeMonthlyPayDialog_ViewBinding implements Unbinder {
  private IncomeMonthlyPayDialog target;

  private View cancelView;

  private View okView;

  /**
   * These ten fields (num1View through num9View, plus numCView and num0View) and numDelView are
   * the keypad views kept only so unbind() can remove their click listeners. They are not used
   * elsewhere.
   */
  private View num1View;

  private View num2View;

  private View num3View;

  private View num4View;

  private View num5View;

  private View num6View;

  private View num7View;

  private View num8View;

  private View num9View;

  private View numCView;

  private View num0View;

  private View numDelView;

  @UiThread
  public IncomeMonthlyPayDialog_ViewBinding(final IncomeMonthlyPayDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if value_text is missing from the layout
    // or is not a TextView. That would stop the dialog's constructor, because binding happens
    // there.
    target.valueText = Utils.findRequiredViewAsType(source, R.id.value_text, "field 'valueText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelView = view;
    // Every key gets the same kind of listener that forwards to target.onClick. Which key was
    // pressed is told apart only by view id, so a new key also needs a case in the dialog's switch
    // and an id in its @OnClick list.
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
    // The lookup order here does not matter for behavior. Each key is looked up, stored, and given
    // its listener independently.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
    num1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
    num2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
    num3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
    num4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
    num5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
    num6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
    num7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
    num8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
    num9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_c, "method 'onClick'");
    numCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
    num0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The delete key is the last binding. If any one of these fourteen ids is absent, the
    // constructor throws before the later keys are wired.
    view = Utils.findRequiredView(source, R.id.num_del, "method 'onClick'");
    numDelView = view;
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
    IncomeMonthlyPayDialog target = this.target;
    // Guards against a double unbind. The first call nulls target, so a second call throws instead
    // of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's view field means the dialog must not touch valueText after unbind, for
    // example through appendDigit.
    target.valueText = null;

    // Each key's listener is removed before its field is cleared, so a late click cannot reach the
    // dialog after unbinding. The order among keys does not matter.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    num1View.setOnClickListener(null);
    num1View = null;
    num2View.setOnClickListener(null);
    num2View = null;
    num3View.setOnClickListener(null);
    num3View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num5View.setOnClickListener(null);
    num5View = null;
    num6View.setOnClickListener(null);
    num6View = null;
    num7View.setOnClickListener(null);
    num7View = null;
    num8View.setOnClickListener(null);
    num8View = null;
    num9View.setOnClickListener(null);
    num9View = null;
    numCView.setOnClickListener(null);
    numCView = null;
    num0View.setOnClickListener(null);
    num0View = null;
    // This is the last of the fourteen listener removals, which mirror the constructor's bindings
    // one for one.
    numDelView.setOnClickListener(null);
    numDelView = null;
  }
}
