/*
 * Makes the back key close both a dialog and the activity behind it, and logs every key event the
 * dialog passes on.
 */
package app.advertisement.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorvalix.app.advertisement.AdvertisementShowActivity;

public final class KeyListener implements DialogInterface.OnKeyListener {

    public final AdvertisementShowActivity advertisementActivity;
    public final Activity activity;

    public KeyListener(AdvertisementShowActivity advertisementShowActivity, AdvertisementShowActivity activity) {
        advertisementActivity = advertisementShowActivity;
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        helpers.AppUtils.log("onKey");
        // Back cancels the dialog and finishes the activity; returning true consumes the key.
        // Other keys return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.cancel();
            activity.finish();
            return true;
        }
        return false;
    }
}
