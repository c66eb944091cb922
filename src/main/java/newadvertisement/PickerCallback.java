/*
 * Date-set listener for the Persian date picker. It stores the chosen date in a shared one-element
 * array and shows it in a TextView after that view's tag.
 */
package newadvertisement;

import android.widget.TextView;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

/**
 * Writes the picked Jalali date after the target view's tag text, and keeps it in strings[0].
 */
public final class PickerCallback implements com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    public final TextView view;
    /**
     * Shared with the caller, who reads the date from index 0 later; the array needs at least one
     * slot.
     */
    public final String[] strings;
    public final NewAdvertisementActivity activity;

    public PickerCallback(NewAdvertisementActivity newAdvertisementActivity, String[] stringsArray, TextView textView) {
        activity = newAdvertisementActivity;
        strings = stringsArray;
        view = textView;
    }

    @Override
    public final void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog dialog, int year, int month, int day) {
        // The parts are joined without zero padding, so a single-digit month or day takes one
        // character.
        strings[0] = year + "/" + month + "/" + day;
        // A null tag prints as the text null before the date.
        view.setText(view.getTag() + " " + strings[0]);
    }
}
