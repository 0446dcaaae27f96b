/*
 * Binds MoreToolsFragment's permissionDialog to the permission_dialog view, which must be present
 * and be a LinearLayout. unbind nulls that field; target is cleared on the first call, so any
 * later call throws IllegalStateException.
 */
package com.rallevel.flashlight.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.Utils;

public class MoreToolsFragment_ViewBinding implements Unbinder {
  private MoreToolsFragment target;

  @UiThread
  public MoreToolsFragment_ViewBinding(MoreToolsFragment target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
