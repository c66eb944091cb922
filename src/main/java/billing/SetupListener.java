package billing;

import android.support.v4.media.a_2;

import iab.BillingHelper;
import iab.BillingResult;

/**
 * Marks the shared helper as ready when its set-up succeeds; purchases start only after that.
 */
public final class SetupListener implements BillingHelper.Callback {

    @Override
    public final void onSetupFinished(BillingResult result) {
        a_2.y("onSetupFinished =>" + result);
        if (result.responseCode == 0) {
            BillingHolder.setupDone = true;
        }
    }
}
