/*
 * Logs a failed statistics request as one line, a fixed prefix followed by the raw error text;
 * nothing is shown to the user.
 */
package app.advertisement.listeners;

import com.lorvalix.app.advertisement.AdvertisementShowActivity;

import app.network.JsonCallback;

/**
 * Callback of the ad's statistics hit. Only errors are acted on, by logging; success and status codes are
 * ignored.
 */
public final class StatisticsCallback implements JsonCallback {

    public final AdvertisementShowActivity activity;

    public StatisticsCallback(AdvertisementShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("login onError=>").append(result);
        helpers.AppUtils.log(sb.toString());
    }

    /**
     * Empty: the reply body is not read.
     */
    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onStatusCode(int statusCode) {
    }
}
