/*
 * Builds a square button as a FrameLayout, with a background that is either a copy of a given
 * Drawable or a theme Drawable, and an optional centred child view. Builder collects the size,
 * theme, background and content, and build() passes them all to the constructor. The constructor
 * sets the layout params, then the background, then adds the content view, and finally makes the
 * button clickable. addContentView adds every child, whether it comes from the constructor or from
 * setContentView.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.rallevel.flashlight.R;

public class ActionButton extends FrameLayout {
	public final static int THEME_0 = 0;
	public final static int THEME_1 = 1;
	public final static int THEME_2 = 2;
	public final static int THEME_3 = 3;

	/**
	 * With null params the child is wrapped, centred and inset on all four sides by the content
	 * margin dimension. The child is made non-clickable so it does not take touches, which leaves
	 * clicks to the button.
	 */
	public void addContentView(View contentView, LayoutParams params) {
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			int cm = getResources().getDimensionPixelSize(R.dimen.sub_action_button_content_margin);
			params.setMargins(cm, cm, cm, cm);
		}
		contentView.setClickable(false);
		addView(contentView, params);
	}

	public void setContentView(View contentView) {
		addContentView(contentView, null);
	}

	/**
	 * It takes a Drawable despite its name. setBackground exists only from API 16, so older levels
	 * use setBackgroundDrawable.
	 */
	private void setBackgroundResource(Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(drawable);
		} else {
			setBackgroundDrawable(drawable);
		}
	}

	/**
	 * ActionButton.Builder
	 *
	 */
	public static class Builder {
		// Member variables.
		private Context context;
		private LayoutParams layoutParams;
		private int theme;
		private Drawable drawable;
		private View contentView;
		private LayoutParams contentParams;

		/**
		 * The defaults are a square of the sub_action_button_size dimension pinned top-left, and
		 * THEME_0, so build() works with no other setter called.
		 */
		public Builder(Context context) {
			this.context = context;

			int dimen = context.getResources().getDimensionPixelSize(R.dimen.sub_action_button_size);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimen, dimen, Gravity.TOP | Gravity.LEFT);
			setLayoutParams(params);

			setTheme(THEME_0);
		}

		public ActionButton build() {
			return new ActionButton(context, layoutParams, theme, drawable, contentView, contentParams);
		}

		/**
		 * Set the <code>Drawable</code> drawable as the background for the
		 * button.
		 *
		 * @param drawable <code>Drawable</code>
		 * @return The <code>Builder</code> instance.
		 */
		public Builder setDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		/**
		 * contentParams stays unchanged, so params from an earlier setViewWithParams still apply.
		 * When none were set, the default centred params are used.
		 */
		public Builder setView(View view) {
			contentView = view;
			return this;
		}

		public Builder setViewWithParams(View view, LayoutParams params) {
			contentView = view;
			contentParams = params;
			return this;
		}

		/**
		 * Set the <code>LayoutParams</code> layoutParams as the
		 * <code>LayoutParams</code> for the button.
		 *
		 * @param layoutParams <code>LayoutParams</code>
		 * @return The <code>Builder</code> instance.
		 */
		public Builder setLayoutParams(LayoutParams layoutParams) {
			this.layoutParams = layoutParams;
			return this;
		}

		/**
		 * Set the theme for the button.
		 *
		 * @param theme <code>int</code>
		 * @return The <code>Builder</code> instance.
		 */
		public Builder setTheme(int theme) {
			this.theme = theme;
			return this;
		}
	}

	/**
	 * ActionButton Constructor.
	 *
	 * @param context   Context
	 * @param layoutParams Sub-Button LayoutParams
	 * @param theme       int
	 * @param drawable    Drawable, nullable
	 */
	public ActionButton(Context context,
	                    LayoutParams layoutParams,
	                    int theme,
	                    Drawable drawable,
	                    View contentView,
	                    LayoutParams contentParams) {
		super(context);
		setLayoutParams(layoutParams);
		Drawable layerDrawable;
		// Every known theme maps to the same drawable, and any other value throws, so a bad theme
		// fails at construction.
		if (drawable == null) {
			switch (theme) {
				case THEME_0:
				case THEME_1:
				case THEME_2:
				case THEME_3:
					layerDrawable = ContextCompat.getDrawable(context, R.drawable.radio_sel_1);
					break;
				default:
					throw new RuntimeException("Unknown SubActionButton theme: " + theme);
			}
		} else {
			// The background is a new Drawable made from the given one's constant state. When
			// getConstantState returns null, the theme drawable is used instead, after the same
			// theme check.
			Drawable.ConstantState constantState = drawable.mutate().getConstantState();
			if (constantState != null) {
				layerDrawable = constantState.newDrawable();
			} else {
				switch (theme) {
					case THEME_0:
					case THEME_1:
					case THEME_2:
					case THEME_3:
						layerDrawable = ContextCompat.getDrawable(context, R.drawable.radio_sel_1);
						break;
					default:
						throw new RuntimeException("Unknown SubActionButton theme: " + theme);
				}
			}
		}
		setBackgroundResource(layerDrawable);

		if (contentView != null) {
			addContentView(contentView, contentParams);
		}

		setClickable(true);
	}
}
