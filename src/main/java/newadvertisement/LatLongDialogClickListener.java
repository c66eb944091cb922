/*
 * Click handler that opens LatLongDialogFragment, seeded with the activity's current latitude and
 * longitude as string arguments.
 */
package newadvertisement;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import location.LatLongDialogFragment;

public final class LatLongDialogClickListener implements View.OnClickListener {
    public final NewAdvertisementActivity activity;

    public LatLongDialogClickListener(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onClick(View v) {
        FragmentManager fm = this.activity.getFragmentManager();
        LatLongDialogFragment pickParent = new LatLongDialogFragment();
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns the field into text whatever its type; a null
        // reference becomes the text null.
        bundle.putString("latitude", "" + this.activity.latitude);
        bundle.putString("longitude", "" + this.activity.longitude);
        pickParent.setArguments(bundle);
        // Arguments are set before show, because the framework does not allow setArguments once
        // the fragment has been added.
        pickParent.show(fm, "LatLongDialogFragment");
    }
}
