/*
 * Reloads the advertisement list when the user pulls to refresh.
 */
package app.advertisement.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvalix.app.advertisement.AdvertisementListFragment;

public final class RefreshListener implements  SwipeRefreshLayout.OnRefreshListener {

    public final AdvertisementListFragment fragment;

    public RefreshListener(AdvertisementListFragment advertisementListFragment) {
        fragment = advertisementListFragment;
    }

    @Override
    public void onRefresh() {
        // Delegates to the fragment's static reload with true as its second argument.
        AdvertisementListFragment.reloadAdvertisements(fragment, true);
    }
}
