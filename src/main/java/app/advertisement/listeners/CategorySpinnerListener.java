/*
 * Spinner listener that copies the selected item's text into the activity's defaultText field.
 * ComplaintSubmitListener later sends that field as the complaint title.
 */
package app.advertisement.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lorvalix.app.advertisement.AdvertisementShowActivity;

public final class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AdvertisementShowActivity activity;
    public final Spinner spinner;

    public CategorySpinnerListener(AdvertisementShowActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the current item from the stored spinner rather than from position, so the text
        // matches what the spinner shows.
        activity.defaultText = spinner.getSelectedItem().toString();
    }

    /**
     * An empty selection leaves the last defaultText in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
