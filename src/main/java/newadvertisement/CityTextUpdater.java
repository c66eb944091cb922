/*
 * Takes the city chosen in a picker and records it on NewAdvertisementActivity: the name goes into
 * the city label and the id into the static cityId. The boolean flag the picker passes is not
 * used.
 */
package newadvertisement;

import android.annotation.SuppressLint;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import listeners.PickerDismissListener;

public final class CityTextUpdater implements PickerDismissListener {
    /**
     * The screen whose label this listener writes. It is fixed at construction, so every later
     * choice lands on that same activity.
     */
    public final NewAdvertisementActivity activity;

    public CityTextUpdater(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @SuppressLint("SetTextI18n")@Override
    public final void onItemSelected(int id, String name, boolean b) {
        // A null name keeps the previous city label and id.
        if (name != null) {
            activity.cityTextView.setText(name + "");
            // cityId is static, so it is shared by every NewAdvertisementActivity instance rather
            // than held per activity.
            NewAdvertisementActivity.cityId = id;
        }
    }
}
