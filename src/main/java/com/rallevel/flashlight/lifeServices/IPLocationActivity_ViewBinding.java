/*
 * Binds the four IPLocationActivity fields to their layout views and routes the back and query
 * buttons to its onClick through debouncing listeners. Only the two button views are kept here, so
 * unbind can remove their listeners after nulling the fields; a second unbind throws.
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

public class IPLocationActivity_ViewBinding implements Unbinder {
    private IPLocationActivity target;

    private View viewBackBt;

    private View viewQueryBt;

    /**
     * The decor view serves as the lookup root, so the layout must already be set.
     */
    @UiThread
    public IPLocationActivity_ViewBinding(IPLocationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IPLocationActivity_ViewBinding(final IPLocationActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type.
        target.editIPNum = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editIPNum'", EditText.class);
        target.ipCity = Utils.findRequiredViewAsType(source, R.id.ip_city, "field 'ipCity'", TextView.class);
        target.ipCompany = Utils.findRequiredViewAsType(source, R.id.ip_company, "field 'ipCompany'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        viewBackBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
        viewQueryBt = view;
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
        IPLocationActivity target = this.target;
        // Clearing target first makes a repeated call fail instead of acting on nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editIPNum = null;
        target.ipCity = null;
        target.ipCompany = null;
        target.tvTitle = null;

        viewBackBt.setOnClickListener(null);
        viewBackBt = null;
        viewQueryBt.setOnClickListener(null);
        viewQueryBt = null;
    }
}
