/*
 * Empty BillingHelper.Callback implementation that DonateActivity creates during payment setup.
 */
package com.lorvalix.app.market_util;

import iab.BillingHelper;

public final class PlaceholderListener implements BillingHelper.Callback
{
}
