/*
 * Receives cancel events from a dialog on the advertisement screen and only writes a log line;
 * onCancel does not use the stored activity.
 */
package app.advertisement.listeners;

import android.content.DialogInterface;

import com.lorvalix.app.advertisement.AdvertisementShowActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final AdvertisementShowActivity activity;

    public CancelListener(AdvertisementShowActivity advertisementShowActivity) {
        activity = advertisementShowActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        helpers.AppUtils.log("onCancel");
    }
}
