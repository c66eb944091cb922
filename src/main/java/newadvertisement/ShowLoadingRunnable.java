/*
 * Puts NewAdvertisementActivity into its loading state: the loading view is visible, the extra
 * view is gone and the title label reads the loading string. It touches views, so it is meant to
 * run on the UI thread.
 */
package newadvertisement;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class ShowLoadingRunnable implements Runnable {
    public final NewAdvertisementActivity activity;

    public ShowLoadingRunnable(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void run() {
        // The reverse of HideLoadingRunnable: the loading view is shown and the extra view is
        // hidden.
        activity.loadingView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the extra view also gives up its layout space while
        // loading is shown.
        activity.extraView.setVisibility(View.GONE);
        // HideLoadingRunnable never resets this label, so this text remains afterwards.
        activity.titleLabelView.setText(AppUtils.getResString(activity, R.string.loading));
    }
}
