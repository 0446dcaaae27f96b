/*
 * Binds TurntableFragment's two result labels and its three tap targets to the layout views,
 * sending every tap to the fragment's OnClick, which branches on the view id. The constructor
 * looks each view up in the given root and fails if any required id is missing; unbind undoes
 * every binding and can run only once.
 */
package com.rallevel.flashlight.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rallevel.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TurntableFragment_ViewBinding implements Unbinder
{
	private TurntableFragment target;
	private View settingButton;
	private View listButton;
	private View reverseButton;

	@UiThread
	public TurntableFragment_ViewBinding(final TurntableFragment target, View source) {
		this.target = target;
		target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
		target.resultText = Utils.findRequiredViewAsType(source, R.id.result_text, "field 'resultText'", TextView.class);
		View view = Utils.findRequiredView(source, R.id.setting_bt, "method 'OnClick'");
		this.settingButton = view;
		// The debouncing listener drops further taps that come before the first one has been
		// handled, so one quick double tap opens only one screen.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.OnClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.list_bt, "method 'OnClick'");
		this.listButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.OnClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.reverse_text, "method 'OnClick'");
		this.reverseButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.OnClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		final TurntableFragment target = this.target;
		// A second unbind fails here, since the target was cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.titleText = null;
		target.resultText = null;
		// Removing the listeners keeps the views from holding the fragment after unbinding.
		this.settingButton.setOnClickListener(null);
		this.settingButton = null;
		this.listButton.setOnClickListener(null);
		this.listButton = null;
		this.reverseButton.setOnClickListener(null);
		this.reverseButton = null;
	}
}
