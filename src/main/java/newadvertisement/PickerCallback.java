package newadvertisement;

import android.widget.TextView;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

/**
 * Only stores the activity, the string array and the target TextView. It declares no methods of
 * its own.
 */
public final class PickerCallback implements com.mohamadamin.persianmaterialdatetimepicker.date.b_2.d_2 {
    public final TextView view;
    public final String[] strings;
    public final NewAdvertisementActivity activity;

    public PickerCallback(NewAdvertisementActivity newAdvertisementActivity, String[] stringsArray, TextView textView) {
        activity = newAdvertisementActivity;
        strings = stringsArray;
        view = textView;
    }
}
