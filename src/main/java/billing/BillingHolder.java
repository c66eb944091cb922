/*
 * Static holders, so the helper, the setupDone flag set by SetupListener and the consume listener
 * outlive any one activity and reset only with the process.
 */
package billing;

import iab.BillingHelper;

/**
 * The shared billing helper of the donate screen, whether its set-up has finished, and the consume
 * listener registered after each purchase result.
 */
public final class BillingHolder {
    public static BillingHelper helper;
    public static boolean setupDone;
    public static BillingHelper.ConsumeFinishedListener consumeListener;

    public static void setConsumeListener(BillingHelper.ConsumeFinishedListener listener) {
        consumeListener = listener;
    }
}
