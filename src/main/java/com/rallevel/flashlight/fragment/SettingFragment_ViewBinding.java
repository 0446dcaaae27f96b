/*
 * Binds four SettingFragment fields to views in source and routes clicks on four views to
 * target.onClick through DebouncingOnClickListener, which suppresses rapid repeat clicks. Each
 * lookup fails if its view is missing or has the wrong type. unbind nulls the fields, detaches
 * every click listener, and works only once.
 */
package com.rallevel.flashlight.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Kept only so that unbind can remove the click listeners it set.
   */
  private View soundSwitchView;

  private View personalInfoView;

  private View thirdPartyInfoView;

  private View recordNumberView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // This single lookup serves both the btSoundSwitch field and the click route. castView then
    // checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.bt_sound_switch, "field 'btSoundSwitch' and method 'onClick'");
    target.btSoundSwitch = Utils.castView(view, R.id.bt_sound_switch, "field 'btSoundSwitch'", ImageView.class);
    soundSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Wired for clicks only, with no field on target, so onClick must tell these views apart by
    // id.
    view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
    personalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
    thirdPartyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
    recordNumberView = view;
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
    SettingFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appInfoLayout = null;
    target.appInfoText = null;
    target.titleText = null;
    target.btSoundSwitch = null;

    // Removing the listeners ends the views' references to target through the click callbacks.
    soundSwitchView.setOnClickListener(null);
    soundSwitchView = null;
    personalInfoView.setOnClickListener(null);
    personalInfoView = null;
    thirdPartyInfoView.setOnClickListener(null);
    thirdPartyInfoView = null;
    recordNumberView.setOnClickListener(null);
    recordNumberView = null;
  }
}
