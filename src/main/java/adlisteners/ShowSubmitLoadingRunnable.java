/*
 * Puts the new-ad screen into its submitting state by showing the loading view, hiding the extra
 * view and setting the title to the submitting text; it touches views, so it must run on the main
 * thread.
 */
package adlisteners;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

/**
 * Hides the form behind the loading view while the advertisement is being sent; the submit
 * callback's HideLoadingRunnable brings the form back.
 */
public final class ShowSubmitLoadingRunnable implements Runnable {
    public final NewAdvertisementActivity activity;

    public ShowSubmitLoadingRunnable(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void run() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.extraView.setVisibility(View.GONE);
        activity.titleLabelView.setText(AppUtils.getResString(activity, R.string.newad_submitting));
    }
}
