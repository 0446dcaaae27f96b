/*
 * Looks up the null_banner_container view as a FrameLayout and stores it in the activity's
 * nullBannerLayout. unbind clears that field and the binding's target, and throws if it is called
 * twice.
 */
package com.rallevel.flashlight.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.Utils;

public class MainChangeActivity_ViewBinding implements Unbinder {
  private MainChangeActivity target;

  @UiThread
  public MainChangeActivity_ViewBinding(MainChangeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainChangeActivity_ViewBinding(MainChangeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or is not a FrameLayout.
    target.nullBannerLayout = Utils.findRequiredViewAsType(source, R.id.null_banner_container, "field 'nullBannerLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainChangeActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nullBannerLayout = null;
  }
}
