/*
 * Opens a ShopLink's url through an ACTION_VIEW intent started from the fragment.
 */
package app.advertisement.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvalix.app.advertisement.AdvertisementListFragment;

import links.ShopLink;

public final class LinkClickListener implements View.OnClickListener {

    public final AdvertisementListFragment fragment;
    public final ShopLink shopLink;

    public LinkClickListener(AdvertisementListFragment advertisementListFragment, ShopLink mShopLink) {
        fragment = advertisementListFragment;
        shopLink = mShopLink;
    }

    @Override
    public void onClick(View view) {
        // The link object is fixed when the listener is created, so replacing entries in
        // linksByKey later does not change where this click goes.
        String url = shopLink.url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        fragment.startActivity(i);
    }

}
