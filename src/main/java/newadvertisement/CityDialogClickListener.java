/*
 * Click handler that shows CityDialogFragment on the new-advertisement screen, creating it fresh
 * on each click with no arguments.
 */
package newadvertisement;

import android.app.FragmentManager;
import android.view.View;

import app.citypicker.CityDialogFragment;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class CityDialogClickListener implements View.OnClickListener {
    public final NewAdvertisementActivity activity;

    public CityDialogClickListener(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onClick(View v) {
        FragmentManager fm = this.activity.getFragmentManager();
        CityDialogFragment pickParent = new CityDialogFragment();
        // Added under the tag CityDialogFragment through the framework FragmentManager.
        pickParent.show(fm, "CityDialogFragment");
    }
}
