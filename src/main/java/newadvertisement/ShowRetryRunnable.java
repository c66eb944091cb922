/*
 * Runnable for the UI thread that shows the loading view again, hides the form's extra view and
 * sets the title to the retry string, undoing HideLoadingRunnable.
 */
package newadvertisement;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class ShowRetryRunnable implements Runnable {
    public final NewAdvertisementActivity activity;

    public ShowRetryRunnable(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void run() {
        // Same visibility switch as ShowLoadingRunnable. Only the title string resource
        // differs.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.extraView.setVisibility(View.GONE);
        // Only this runnable changes titleLabelView; HideLoadingRunnable leaves its text as it is.
        activity.titleLabelView.setText(AppUtils.getResString(activity, R.string.retry));
    }
}
