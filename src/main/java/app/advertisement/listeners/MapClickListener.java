/*
 * Opens an advertisement's coordinates in a maps view, labelled with the ad's title, but only when
 * a latitude appears to be set.
 */
package app.advertisement.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvalix.app.advertisement.AdvertisementShowActivity;

public final class MapClickListener implements View.OnClickListener {

    public final AdvertisementShowActivity activity;
    public final Advertisement advertisement;

    public MapClickListener(AdvertisementShowActivity advertisementShowActivity, Advertisement mAdvertisement) {
        activity = advertisementShowActivity;
        advertisement = mAdvertisement;
    }

    @Override
    public void onClick(View v) {
        // Only open the map when a location is set.
        if ((new StringBuilder(String.valueOf(advertisement.latitude)).toString()).length() > 5) {
            StringBuilder sb = new StringBuilder();
            // The query has the form loc:latitude,longitude followed by the title in parentheses;
            // appendStrings adds the title and the closing parenthesis.
            sb.append("http://maps.google.com/maps?q=loc:").append(advertisement.latitude).append(",").append(advertisement.longitude).append(" (");
            String url = helpers.AppUtils.appendStrings(sb, advertisement.title, ")");
            helpers.AppUtils.log("url=>" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
