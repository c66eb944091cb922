// Stand-in for the Persian (Jalali) date picker library com.mohamadamin.persianmaterialdatetimepicker
// (no registry serves it), written from the app's calls: the dialog DatePickerDialog, its listener
// OnDateSetListener, the shown date (set with date.set(year, month, day)), the listener field
// callBack and the flag dismissOnPause (close the dialog when the activity pauses). Months run 1 to
// 12. The dialog shows year, month and day pickers; its confirm button reports the picked date to
// callBack.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePickerDialog extends DialogFragment {
    static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** Told the picked Jalali date when the user confirms. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    /** The date the dialog shows. */
    public static final class Date {
        public int year = 1400, month = 1, day = 1;

        public void set(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    public final Date date = new Date();
    public OnDateSetListener callBack;
    public boolean dismissOnPause;
    NumberPicker yearPicker, monthPicker, dayPicker;

    static int daysIn(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        // Esfand has 30 days in a leap year of the 33-year cycle.
        int r = year % 33;
        return (r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30) ? 30 : 29;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        yearPicker = picker(date.year - 100, date.year + 100, date.year);
        monthPicker = picker(1, 12, date.month);
        monthPicker.setDisplayedValues(MONTHS);
        dayPicker = picker(1, daysIn(date.year, date.month), Math.min(date.day, daysIn(date.year, date.month)));
        NumberPicker.OnValueChangeListener limitDays = (p, oldValue, newValue) ->
                dayPicker.setMaxValue(daysIn(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(limitDays);
        monthPicker.setOnValueChangedListener(limitDays);
        row.addView(dayPicker);
        row.addView(monthPicker);
        row.addView(yearPicker);
        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton("تایید", (dialog, which) -> {
                    date.set(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    if (callBack != null) callBack.onDateSet(this, date.year, date.month, date.day);
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) dismiss();
    }
}
