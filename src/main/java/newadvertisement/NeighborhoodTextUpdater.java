/*
 * Takes the neighborhood chosen in a picker and records it on NewAdvertisementActivity, with the
 * name in the neighborhood label and the id in neighborhoodId.
 */
package newadvertisement;

import android.annotation.SuppressLint;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import listeners.PickerDismissListener;

public final class NeighborhoodTextUpdater implements PickerDismissListener {
    /**
     * The screen that opened the picker. It is set once, so every choice updates that activity's
     * views and field.
     */
    public final NewAdvertisementActivity activity;

    public NeighborhoodTextUpdater(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @SuppressLint("SetTextI18n")@Override
    public final void onItemSelected(int id, String name, boolean b) {
        // A null name keeps the previous neighborhood label and neighborhoodId. The boolean
        // argument is not used here.
        if (name != null) {
            this.activity.neighborhoodTextView.setText(name + "");
            this.activity.neighborhoodId = id;
        }
    }
}
