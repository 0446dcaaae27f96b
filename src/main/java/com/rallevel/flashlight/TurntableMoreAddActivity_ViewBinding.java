package com.rallevel.flashlight;

import android.support.annotation.i_2;
import android.support.annotation.u0_2;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import app.binding.ClickListener;
import app.binding.ViewFinder;

/**
 * Binds TurntableMoreAddActivity's text field and its back and save buttons.
 */
public class TurntableMoreAddActivity_ViewBinding implements Unbinder {
    private com.rallevel.flashlight.TurntableMoreAddActivity target;

    private View backBtView;
    private View saveBtView;

    @u0_2
    public TurntableMoreAddActivity_ViewBinding(com.rallevel.flashlight.TurntableMoreAddActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @u0_2
    public TurntableMoreAddActivity_ViewBinding(final com.rallevel.flashlight.TurntableMoreAddActivity target, View source) {
        this.target = target;
        View view;
        target.ediText = ViewFinder.findViewAsType(source, R.id.edit_text, "field 'ediText'", EditText.class);
        // Both buttons forward to onClick, which switches on view id. The views are kept so unbind
        // can detach them.
        view = ViewFinder.findView(source, R.id.back_bt, "method 'onClick'");
        backBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewFinder.findView(source, R.id.save_bt, "method 'onClick'");
        saveBtView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @i_2
    public void unbind() {
        com.rallevel.flashlight.TurntableMoreAddActivity target = this.target;
        // A second unbind throws. target is nulled first, so any later call lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ediText = null;

        // Removing the listeners drops the views' references to the activity.
        backBtView.setOnClickListener(null);
        backBtView = null;
        saveBtView.setOnClickListener(null);
        saveBtView = null;
    }
}
