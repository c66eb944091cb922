/*
 * Logs every set-up result and sets the shared setupDone flag only for response code 0; any other
 * code leaves the flag unchanged rather than clearing it.
 */
package billing;

import helpers.AppUtils;

import iab.BillingHelper;
import iab.BillingResult;

/**
 * Marks the shared helper as ready when its set-up succeeds; purchases start only after that.
 */
public final class SetupListener implements BillingHelper.Callback {

    @Override
    public final void onSetupFinished(BillingResult result) {
        AppUtils.log("onSetupFinished =>" + result);
        if (result.responseCode == 0) {
            BillingHolder.setupDone = true;
        }
    }
}
