/*
 * Opens the profile screen when the view it is attached to is clicked.
 */
package app.advertisement.listeners;

import android.content.Intent;
import android.view.View;

import com.lorvalix.app.advertisement.AdvertisementListFragment;
import com.lorvalix.app.profile.ProfileActivity;

public final class ProfileClickListener implements View.OnClickListener {

    public final AdvertisementListFragment fragment;

    public ProfileClickListener(AdvertisementListFragment advertisementListFragment) {
        fragment = advertisementListFragment;
    }

    @Override
    public void onClick(View view) {
        // The intent is built from the fragment's context but started through its activity.
        Intent intent = new Intent(fragment.getContext(), ProfileActivity.class);
        fragment.getActivity().startActivity(intent);
    }

}
