/*
 * Binds FlashLightFragment's themeIcon to the theme_icon view, which must exist and be an
 * ImageView. unbind nulls the field and works once: it clears target first, so a second call
 * throws IllegalStateException.
 */
package com.rallevel.flashlight.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.Utils;

public class FlashLightFragment_ViewBinding implements Unbinder {
  private FlashLightFragment target;

  @UiThread
  public FlashLightFragment_ViewBinding(FlashLightFragment target, View source) {
    this.target = target;

    target.themeIcon = Utils.findRequiredViewAsType(source, R.id.theme_icon, "field 'themeIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashLightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeIcon = null;
  }
}
