/*
 * Connects CrazyDreamActivity's five view fields and two click targets to views found under a
 * source view, and releases them in unbind. The one-argument constructor searches the window's
 * decor view, so setContentView must already have run. Each lookup uses ButterKnife's
 * required-view helpers, which throw when an id is missing or has the wrong type. Clicks on
 * img_back and btn_oneiromancy both go to onViewClicked, which tells them apart by view id.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrazyDreamActivity_ViewBinding implements Unbinder {
    private CrazyDreamActivity target;

    /**
     * These two views are kept so that unbind can detach the listeners set here.
     */
    private View btnOneiromancyView;
    private View imgBackView;

    @UiThread
    public CrazyDreamActivity_ViewBinding(CrazyDreamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CrazyDreamActivity_ViewBinding(final CrazyDreamActivity target, View source) {
        this.target = target;

        View view;
        target.etDream = Utils.findRequiredViewAsType(source, R.id.et_dream, "field 'etDream'", EditText.class);
        target.dreamTypeGv = Utils.findRequiredViewAsType(source, R.id.dream_type_gv, "field 'dreamTypeGv'", GridView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.linearDreamType = Utils.findRequiredViewAsType(source, R.id.linear_dream_type, "field 'linearDreamType'", LinearLayout.class);
        target.imgNull = Utils.findRequiredViewAsType(source, R.id.img_null, "field 'imgNull'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        imgBackView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_oneiromancy, "method 'onViewClicked'");
        btnOneiromancyView = view;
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
        CrazyDreamActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDream = null;
        target.dreamTypeGv = null;
        target.tvTitle = null;
        target.linearDreamType = null;
        target.imgNull = null;

        // Listeners are removed so the views no longer reference the activity through these
        // callbacks.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnOneiromancyView.setOnClickListener(null);
        btnOneiromancyView = null;
    }
}
