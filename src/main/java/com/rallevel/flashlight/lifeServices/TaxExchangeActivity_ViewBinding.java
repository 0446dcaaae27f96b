/*
 * Binds the tv_title TextView into TaxExchangeActivity.tvTitle and clears it again on unbind. The
 * one-argument constructor searches the activity's window decor view, and unbind can run only
 * once: a second call finds target null and throws.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.Utils;

public class TaxExchangeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is what the repeat-call check there relies on.
     */
    private TaxExchangeActivity target;

    @UiThread
    public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaxExchangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
