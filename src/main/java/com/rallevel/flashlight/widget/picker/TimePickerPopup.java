/*
 * Builds a dropdown popup with three cyclic number wheels for hours (0 to 23), minutes and seconds
 * (0 to 59), each starting at the position passed to the constructor. The constructor inflates the
 * layout, creates the PopupWindow, wires both buttons and then fills the wheels, so the getters
 * work as soon as construction returns. The positive button dismisses the popup and then hands
 * this popup to onTimeSelected, where the listener reads the values through the getters. The
 * negative button only dismisses. Every dismissal, the positive button's included, reaches the
 * listener's onDismiss. The listener is attached later through the chainable setter and may stay
 * null.
 */
package com.rallevel.flashlight.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;

public class TimePickerPopup {

    Context context;
    View view;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private PopupWindow popupWindow;
    private TimePickerListener listener;
    private int hour, minute, second;


    public TimePickerPopup(Context context, int hour, int minute, int second) {
        this.context = context;
        initPopup(hour, minute, second);
    }

    private void initPopup(int hour, int minute, int second) {
        this.minute = minute;
        this.hour = hour;
        this.second = second;
        // Density turns dp into pixels; at density 2.0 the 50 dp side margins become 100 px and
        // the 8 dp top margin becomes 16 px.
        float scale = context.getResources().getDisplayMetrics().density;
        view = LayoutInflater.from(context).inflate(R.layout.picker_time_layout, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins((int) (50 * scale), (int) (8 * scale), (int) (50 * scale), 0);
        view.setLayoutParams(lp);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable lets touch-outside dismissal work together with
        // setOutsideTouchable, and being transparent it leaves the layout's own look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);  //设置可以点击
        // Focusable lets the popup take key events, so the back key closes it.
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onTimeSelected(TimePickerPopup.this);
                }
            }
        });
        // Runs last because the wheels are looked up in the view inflated above.
        setupWheels(hour, minute, second);
    }


    /**
     * Getters read each wheel's current item at call time, so they reflect the user's scrolling
     * rather than the constructor arguments.
     */
    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    public int getSecond() {
        return secondWheel.getCurrentItem();
    }


    /**
     * Public, so it can be called again to rebuild the adapters and move the wheels back to the
     * given positions.
     */
    public void setupWheels(int hour, int minute, int second) {
        hourWheel = view.findViewById(R.id.hour);
        minuteWheel = view.findViewById(R.id.min);
        secondWheel = view.findViewById(R.id.second);

        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);
        secondWheel.setVisibility(View.VISIBLE);

        // Hours
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.setTextColor(Color.WHITE);
        // Other items use white at half alpha (0x80), while setTextColor above uses opaque white.
        hourWheel.setItemTextColor(Color.parseColor("#80ffffff"));
        hourWheel.setCurrentItem(hour);

        // Minutes
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0,
                59);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.setTextColor(Color.WHITE);
        minuteWheel.setItemTextColor(Color.parseColor("#80ffffff"));
        minuteWheel.setCurrentItem(minute);


        // Seconds
        NumericWheelAdapter secondAdapter = new NumericWheelAdapter(0,
                59);
        secondWheel.setAdapter(secondAdapter);
        secondWheel.setCyclic(true);
        secondWheel.setTextColor(Color.WHITE);
        secondWheel.setItemTextColor(Color.parseColor("#80ffffff"));
        secondWheel.setCurrentItem(second);
    }

    public TimePickerPopup setTimePickListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Does nothing without an anchor view or while already showing, so repeated calls never stack
     * popups; the popup opens below the anchor.
     */
    public void show(View view) {
        if (null != popupWindow && null != view) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(view);
            }
        }
    }


    /**
     * onTimeSelected receives the popup itself so the time is read through the getters.
     */
    public interface TimePickerListener {
        void onTimeSelected(TimePickerPopup popup);

        void onDismiss();
    }
}
