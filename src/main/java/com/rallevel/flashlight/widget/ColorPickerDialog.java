/*
 * Shows a colour palette in a PopupWindow pinned to the bottom of an Activity and reports the
 * chosen colour to a ColorPickListener. The constructor builds the popup once through init, and
 * show and dismiss reuse it. Tapping a swatch in the six-column grid only updates selectedColor.
 * OK hands that value to the listener and closes the popup, while Cancel or a release above
 * pop_layout closes it without reporting. Nothing resets selectedColor, so pressing OK after a
 * later show with no tap reports the previous pick.
 */
package com.rallevel.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import app.adapter.TurntableColorAdapter;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.TurntableAddActivity;

import java.util.prefs.Preferences;

/**
 * 颜色选择对话框
 */

public class ColorPickerDialog {

    /**
     * Created once in init; show and dismiss toggle this same instance.
     */
    private PopupWindow popupWindow;
    private Context context;
    static float dimAlpha = 1.0f;
    protected Preferences preferences;
    TurntableColorAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Reported on OK if the user picks no colour: the one the palette marks at first.
     */
    int selectedColor = Color.parseColor(TurntableAddActivity.COLORS[0]);
    ColorPickListener listener;

    View contentView;

    public ColorPickerDialog(Context context, ColorPickListener colorListener) {
        this.context = context;
        this.listener = colorListener;
        init();

    }

    /**
     * Requires the context to be an Activity. It sets the whole window's alpha and turns on
     * dimming behind.
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void init() {
        // Inflated with no parent, so the popup's own MATCH_PARENT width and WRAP_CONTENT height
        // size the content.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.turntable_color_dialog_layout, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it on some
        // platform versions; a transparent one adds no look of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        // Focus lets the popup take key events, so Back closes it.
        popupWindow.setFocusable(true);

        // A touch released above pop_layout's top dismisses the popup. Returning true consumes
        // every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popLayout = contentView.findViewById(R.id.pop_layout);
                // getTop is relative to pop_layout's parent, so it matches event.getY only when
                // that parent is contentView. With pop_layout's top at 120 px, a release at y 80
                // closes the popup and one at y 200 does not.
                int bottomHeight = popLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottomHeight) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });


        dimAlpha = 1;
        adapter = new TurntableColorAdapter(context, 0, new TurntableColorAdapter.OnTurntableColorListener() {
            @Override
            public void onColorSelected(String color) {
                // color must be a string Color.parseColor accepts, or this throws
                // IllegalArgumentException.
                selectedColor = Color.parseColor(color);
            }
        });

        recyclerView = contentView.findViewById(R.id.color_recycler);
        // Six swatches per row. Fixed size tells the RecyclerView that adapter changes do not
        // alter its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing. A null listener passed to the
                // constructor makes this throw.
                listener.onColorPicked(selectedColor);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Guarded so calling it while the popup is hidden or unbuilt does nothing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // Does nothing if the popup is already showing or was never built.
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {

            int[] location = new int[2];

            contentView.getLocationOnScreen(location);

            // The anchor is the Activity's decor view, so context must be an Activity. The popup
            // sits at the bottom-left, shifted by the negated screen top of contentView.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    /**
     * Implemented by the caller and told of the colour only when OK is pressed, as an int from
     * Color.parseColor.
     */
    public interface ColorPickListener {

        /**
         * Return new selected color
         *
         * @param newColor
         */
        void onColorPicked(int newColor);
    }
}
