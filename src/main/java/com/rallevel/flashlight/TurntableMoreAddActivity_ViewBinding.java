/*
 * Connects TurntableMoreAddActivity to its layout. It looks up the edit field and routes the back
 * and save buttons to onClick through debouncing listeners, which ignore a repeat click that
 * arrives before the first is handled. unbind reverses this and may run only once.
 */
package com.rallevel.flashlight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TurntableMoreAddActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableMoreAddActivity target;

    private View backBtView;
    private View saveBtView;

    @UiThread
    public TurntableMoreAddActivity_ViewBinding(com.rallevel.flashlight.TurntableMoreAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TurntableMoreAddActivity_ViewBinding(final com.rallevel.flashlight.TurntableMoreAddActivity target, View source) {
        this.target = target;
        View view;
        // Throws if the view is missing or is not an EditText, naming ediText in the message.
        target.ediText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'ediText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveBtView = view;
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
        com.rallevel.flashlight.TurntableMoreAddActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a later unbind call hits the exception above.
        this.target = null;

        target.ediText = null;

        // Listeners are detached so the buttons stop referring to the activity.
        backBtView.setOnClickListener(null);
        backBtView = null;
        saveBtView.setOnClickListener(null);
        saveBtView = null;
    }
}
