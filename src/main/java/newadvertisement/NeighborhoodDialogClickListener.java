/*
 * Click handler that opens AdCityDialogFragment on the new-advertisement screen through the
 * activity's framework FragmentManager.
 */
package newadvertisement;

import android.app.FragmentManager;
import android.view.View;

import app.citypicker.AdCityDialogFragment;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class NeighborhoodDialogClickListener implements View.OnClickListener {
    public final NewAdvertisementActivity activity;

    public NeighborhoodDialogClickListener(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onClick(View v) {
        FragmentManager fm = this.activity.getFragmentManager();
        AdCityDialogFragment pickParent = new AdCityDialogFragment();
        // The tag NeighborhoodDialogFragment differs from the class name, so lookups by tag must
        // use this string.
        pickParent.show(fm, "NeighborhoodDialogFragment");
    }
}
