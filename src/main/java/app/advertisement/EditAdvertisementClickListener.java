/*
 * Opens UserAdvertisementManageActivity for one advertisement when its view is clicked. The
 * advertisement is passed as the "advertisement" extra, and the activity is started from the
 * adapter's context.
 */
package app.advertisement;

import android.content.Intent;
import android.view.View;

import app.advertisement.listeners.Advertisement;

import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;

public final class EditAdvertisementClickListener implements View.OnClickListener {
    public final AdvertisementAdapter adapter;
    public final Advertisement advertisement;

    public EditAdvertisementClickListener(AdvertisementAdapter advertisementAdapter, Advertisement advertisement2) {
        this.adapter = advertisementAdapter;
        this.advertisement = advertisement2;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, UserAdvertisementManageActivity.class);
        // putExtra accepts the object only if Advertisement is Serializable or Parcelable;
        // otherwise this line does not compile.
        intent.putExtra("advertisement", advertisement);
        this.adapter.context.startActivity(intent);
    }
}
