/*
 * Connects DreamDetailsActivity's four view fields to views under a source view and sends clicks
 * on img_back to onViewClicked. The one-argument constructor searches the window's decor view, so
 * setContentView must run first. ButterKnife's required-view helpers throw when an id is absent or
 * has the wrong type.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DreamDetailsActivity_ViewBinding implements Unbinder {
    private DreamDetailsActivity target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View imgBackView;

    @UiThread
    public DreamDetailsActivity_ViewBinding(DreamDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DreamDetailsActivity_ViewBinding(final DreamDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.dreamTitle = Utils.findRequiredViewAsType(source, R.id.dream_title, "field 'dreamTitle'", TextView.class);
        target.dreamDetails = Utils.findRequiredViewAsType(source, R.id.dream_details, "field 'dreamDetails'", TextView.class);
        target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        imgBackView = view;
        // The debouncing listener ignores rapid repeat taps, so the activity is finished only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DreamDetailsActivity target = this.target;
        // Calling unbind a second time throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dreamTitle = null;
        target.dreamDetails = null;
        target.linearImgNull = null;
        target.scrollView = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
