/*
 * Wraps the platform TimePickerDialog in 24-hour mode behind a small builder-style API. The
 * platform callback first copies the confirmed hour and minute into this object's fields and only
 * then tells the listener, passing this wrapper so the listener can read getHour() and
 * getMinute(). Until a time is confirmed, those getters return the values given to the
 * constructor.
 */
package com.rallevel.flashlight.income.view;

import android.content.Context;
import android.widget.TimePicker;

/**
 * A 24-hour time picker with a title. The listener hears only a confirmed time.
 */
public class TimePickerDialog {
    private android.app.TimePickerDialog dialog;
    private TimeSetListener listener;
    private int hour;
    private int minute;

    public TimePickerDialog(Context context, String title, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // The listener field is read when the callback runs, not when the dialog is built, so
        // setOnTimeSetListener may be called after construction and before or after show().
        dialog = new android.app.TimePickerDialog(context, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                TimePickerDialog.this.hour = hourOfDay;
                TimePickerDialog.this.minute = min;
                if (listener != null) {
                    listener.onTimeSet(TimePickerDialog.this);
                }
            }
        }, hour, minute, true);
        dialog.setTitle(title);
    }

    public TimePickerDialog setOnTimeSetListener(TimeSetListener listener) {
        this.listener = listener;
        // Returns this so the listener can be chained onto construction before show().
        return this;
    }

    public void show() {
        dialog.show();
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public interface TimeSetListener {
        void onTimeSet(TimePickerDialog dialog);
    }
}
