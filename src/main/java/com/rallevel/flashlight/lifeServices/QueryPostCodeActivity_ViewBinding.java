/*
 * Binds QueryPostCodeActivity's fields and click handlers to views found under a root view, and
 * undoes the binding in unbind. Each required view lookup fails with an error naming the field if
 * the layout lacks the view. The two clickable views are kept in fields so unbind can remove their
 * listeners, and target is cleared first so a second unbind is refused.
 */
package com.rallevel.flashlight.lifeServices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views of QueryPostCodeActivity. The back image and the area text both route to
 * onViewClicked.
 */
public class QueryPostCodeActivity_ViewBinding implements Unbinder {
    private QueryPostCodeActivity target;

    private View viewImgBack;

    private View viewTvShowChooseText;

    @UiThread
    public QueryPostCodeActivity_ViewBinding(QueryPostCodeActivity target) {
        // With no root given, the window's decor view is searched, which covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QueryPostCodeActivity_ViewBinding(final QueryPostCodeActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The same view serves as both a field and a click source, so it is looked up once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.tv_show_choose_text, "field 'tvShowChooseText' and method 'onViewClicked'");
        target.tvShowChooseText = Utils.castView(view, R.id.tv_show_choose_text, "field 'tvShowChooseText'", TextView.class);
        // Kept so unbind can remove this listener later.
        viewTvShowChooseText = view;
        // The debouncing listener ignores a click that arrives while one is already being handled,
        // so a double tap cannot trigger onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.postCodeLv = Utils.findRequiredViewAsType(source, R.id.postCode_lv, "field 'postCodeLv'", ListView.class);
        target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
        target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
        // Only the click is bound for the back image; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        viewImgBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QueryPostCodeActivity target = this.target;
        // target doubles as the bound flag: a null value means unbind has already run, and a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvShowChooseText = null;
        target.postCodeLv = null;
        target.linearImgNull = null;
        target.linearData = null;

        // Listeners are removed so the views no longer hold the activity through these anonymous
        // handlers.
        viewTvShowChooseText.setOnClickListener(null);
        viewTvShowChooseText = null;
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
    }
}
