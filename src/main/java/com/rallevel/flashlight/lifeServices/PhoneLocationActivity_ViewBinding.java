/*
 * Wires the views of PhoneLocationActivity to its annotated fields and routes clicks from the back
 * and query buttons to its onClick. Both click listeners go to the same method, which branches on
 * the view id. unbind clears every field and detaches both listeners, and it may be called only
 * once.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneLocationActivity_ViewBinding implements Unbinder {
  private PhoneLocationActivity target;

  private View backView;

  private View queryView;

  @UiThread
  public PhoneLocationActivity_ViewBinding(PhoneLocationActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLocationActivity_ViewBinding(final PhoneLocationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is absent or the view has the wrong
    // type.
    target.editPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editPhoneNum'", EditText.class);
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", TextView.class);
    target.phoneCity = Utils.findRequiredViewAsType(source, R.id.phone_city, "field 'phoneCity'", TextView.class);
    target.phoneCompany = Utils.findRequiredViewAsType(source, R.id.phone_company, "field 'phoneCompany'", TextView.class);
    target.phoneAreacode = Utils.findRequiredViewAsType(source, R.id.phone_areacode, "field 'phoneAreacode'", TextView.class);
    target.phoneZip = Utils.findRequiredViewAsType(source, R.id.phone_zip, "field 'phoneZip'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The query button reuses the same local variable but gets its own field, so unbind can detach
    // it separately.
    view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
    queryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLocationActivity target = this.target;
    // Guards against a second unbind; target is nulled first, so a repeat call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhoneNum = null;
    target.phoneNumText = null;
    target.phoneCity = null;
    target.phoneCompany = null;
    target.phoneAreacode = null;
    target.phoneZip = null;
    target.tvTitle = null;

    // Removing both listeners drops their references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    queryView.setOnClickListener(null);
    queryView = null;
  }
}
