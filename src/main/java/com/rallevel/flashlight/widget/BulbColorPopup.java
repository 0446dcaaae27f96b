/*
 * Shows a popup for picking a bulb color from a horizontal list and setting brightness with a seek
 * bar. Both choices and the dismissal are forwarded to a PopupListener. The constructor inflates
 * the layout, reads the saved color and brightness from AppSettings to set the starting selection,
 * and builds the PopupWindow. show() then places it beside an anchor view. Each callback checks
 * the listener when it fires, so the listener can be set after construction. Touches in a tall
 * band around the seek bar are redirected onto the bar.
 */
package com.rallevel.flashlight.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.ScreenUtil;
import com.rallevel.flashlight.util.StringUtils;
import app.adapter.ColorAdapter;
import settings.AppSettings;

public class BulbColorPopup {
    /**
     * Receives color, brightness and dismiss events; while it is null, events are dropped.
     */
    private PopupListener listener;
    ColorAdapter colorAdapter;
    Context context;
    View contentView;
    private PopupWindow popupWindow;
    int popupWidth = 0;
    int popupHeight = 0;
    float density;

    /**
     * Compute the popup position, placing below unless not enough space; fallback above.
     */
    private static int[] computePosition(View anchor, View popup) {
        // Returns {x, y} in screen pixels.
        int[] result = new int[2];
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorH = anchor.getHeight();
        int screenH = ScreenUtil.getScreenHeight(anchor.getContext());
        int screenW = ScreenUtil.getScreenWidth(anchor.getContext());

        // Measuring with UNSPECIFIED gives the popup's natural size before it is attached to any
        // window.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupH = popup.getMeasuredHeight();
        int popupW = popup.getMeasuredWidth();

        // Not enough room below the anchor
        boolean placeAbove = (screenH - location[1] - anchorH) < popupH;

        // x is the same in both cases: the popup is right-aligned to the screen edge. For example,
        // a 1920 px screen with the anchor top at 1700 and height 100 leaves 120 px below, so a
        // 300 px tall popup goes above, at y = 1400.
        int posX = screenW - popupW;
        if (placeAbove) {
            result[0] = posX;
            result[1] = location[1] - popupH;
        } else {
            result[0] = posX;
            result[1] = location[1] + anchorH;
        }
        return result;
    }

    RecyclerView colorRecycler;
    AppSettings   prefs;
    public BulbColorPopup(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // Must exist before initView, which reads the saved color and brightness from it.
        prefs=new AppSettings(context);
        this.initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.bulb_color_bright_layout, null);
        // Horizontal margins of 50 dp and a top margin of 8 dp, converted to pixels with density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins((int) (density * 50), (int) (density * 8), (int) (density * 50), 0);
        contentView.setLayoutParams(params);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();

        // Create popup window
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // Transparent background
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touchable
        popupWindow.setOutsideTouchable(true);
        // With outside touch and focus enabled, touching outside dismisses the popup, which
        // triggers the dismiss listener below.
        popupWindow.setFocusable(true);

        // Forward dismiss to the listener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Stays at the first color when nothing is saved or the saved value is not found.
        int 所选择的颜色索引 = 0;
        String colorInt = prefs.getBulbColor();
        if (!StringUtils.isEmpty(colorInt)) {
            // Only the first nine entries of ColorAdapter.COLORS are searched, using string
            // equality with the saved value.
            for (int i = 0; i < 9; i++) {
                if (ColorAdapter.COLORS[i].equals(colorInt)) {
                    所选择的颜色索引 = i;
                    break;
                }
            }
        }

            // The adapter's listener forwards color and brightness to whatever listener is set
            // when the event happens. Its dismiss callback is empty because dismissal comes from
            // the window.
            colorAdapter = new ColorAdapter(context, 所选择的颜色索引, new PopupListener() {

                @Override
                public void onColorSelected(String color) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }

                @Override
                public void onBrightnessChanged(float level) {
                    if (listener != null) {
                        listener.onBrightnessChanged(level);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
            colorRecycler = contentView.findViewById(R.id.color_recycler);
            colorRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.setHasFixedSize(true);
            colorRecycler.setAdapter(colorAdapter);


        // Adjust brightness here
        float brightness = prefs.getBrightness();
        SeekBar seekBar = contentView.findViewById(R.id.seek_bar);
        // The saved brightness float is truncated to an int progress value.
        seekBar.setProgress((int) brightness);
        contentView.findViewById(R.id.seek_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //getHitRect() to get the hit area
                Rect r = new Rect();
                // The hit rectangle is in the bar's parent coordinates, which the touch
                // coordinates are compared against.
                seekBar.getHitRect(r);

                // Accept touches within 500px above or below the bar
                if (event.getY() < (r.top - 500) || event.getY() > (r.bottom + 500)) {
                    return false;
                }

                // Forward the touch to the SeekBar at its vertical center, with x clamped to its width
                float y = r.top + r.height() / 2;
                // x is made relative to the bar's left edge and clamped to 0..width, so a touch
                // left of the bar gives minimum progress and one to the right gives maximum.
                float x = event.getX() - r.left;
                if (x < 0) {
                    x = 0;
                } else if (x > r.width()) {
                    x = r.width();
                }

                // A new event with the rewritten coordinates is passed to the bar, keeping the
                // original down time, event time and action.
                event = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        x,
                        y,
                        event.getMetaState());

                return seekBar.onTouchEvent(event);

            }
        });
        // Registered after setProgress above, so restoring the saved value does not notify the
        // listener; later changes from the user or from code are all forwarded.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public synchronized void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onBrightnessChanged(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public BulbColorPopup setPopupListener(PopupListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(final View anchor) {
        // Does nothing when there is no window or no anchor.
        if (this.popupWindow == null || anchor == null) {
            return;
        }
        // Position relative to the anchor
        if (!popupWindow.isShowing()) {
            // Only positions when not already showing, so repeated calls neither move nor re-show
            // the popup. The computed spot is shifted 20 dp left and 37 dp up before showing.
            int[] pos = computePosition(anchor, contentView);
            pos[0] = pos[0] - (int) (density * 20);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, pos[0], pos[1] - (int) (density * 37));
        }
    }

    /**
     * onBrightnessChanged receives the seek bar progress value from this popup.
     */
    public interface PopupListener {
        void onColorSelected(String color);

        void onBrightnessChanged(float level);

        void onDismiss();
    }

}
