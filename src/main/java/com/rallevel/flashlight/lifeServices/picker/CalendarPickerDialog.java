/*
 * Shows a DatePicker preset to the constructor's date. On confirm, the listener is called with the
 * dialog itself and reads the chosen date back through getSelectedDate before the dialog closes.
 */
package com.rallevel.flashlight.lifeServices.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.rallevel.flashlight.R;

import java.util.Calendar;

/**
 * A dialog to pick a Gregorian date; the confirm button hands the date to the listener and
 * closes the dialog.
 */
public class CalendarPickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(CalendarPickerDialog dialog);
    }

    private final int year;
    private final int month;
    private final int day;
    private DatePicker datePicker;
    private OnDateSelectedListener listener;

    /**
     * month is zero-based (Calendar.MONTH). showLunar and showYear are accepted for the callers;
     * this picker always shows the Gregorian year, month and day.
     */
    public CalendarPickerDialog(Context context, boolean showLunar, boolean showYear, int year, int month,
                                int day, boolean cancelable) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        // Decides whether back or a touch outside can close the dialog without a choice.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_calendar_picker_dialog);
        datePicker = findViewById(R.id.date_picker);
        // The stored values are applied here because the picker exists only after onCreate sets
        // the content view; getSelectedDate likewise needs the dialog to have been shown.
        datePicker.updateDate(year, month, day);
        Button confirm = findViewById(R.id.confirm_bt);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the picker still holds the chosen date.
                if (listener != null) {
                    listener.onDateSelected(CalendarPickerDialog.this);
                }
                dismiss();
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public Calendar getSelectedDate() {
        // Only year, month and day are set, so the other fields keep the current time of day; the
        // month stays zero-based, as the picker gives it.
        Calendar date = Calendar.getInstance();
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return date;
    }
}
