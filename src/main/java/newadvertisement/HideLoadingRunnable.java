/*
 * Posted to the UI thread by the network callbacks to hide the loading view and bring back the
 * form's extra view.
 */
package newadvertisement;

import android.view.View;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class HideLoadingRunnable implements Runnable {
    public final NewAdvertisementActivity activity;

    public HideLoadingRunnable(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void run() {
        // Uses GONE rather than INVISIBLE, so the loading view stops taking layout space.
        activity.loadingView.setVisibility(View.GONE);
        activity.extraView.setVisibility(View.VISIBLE);
    }
}
