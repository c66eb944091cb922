/*
 * Handles the server reply when an existing advertisement is loaded into the submit form. The
 * loading view is hidden first. The JSON is then parsed, and when status is 1 the advertisement
 * object is turned into an Advertisement and handed to the activity to display. Parse failures
 * appear in an information dialog.
 */
package newadvertisement;

import helpers.AppUtils;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import app.advertisement.listeners.Advertisement;
import app.network.JsonCallback;

import org.json.JSONObject;

public final class AdvertisementLoadCallback implements JsonCallback {
    public final NewAdvertisementActivity activity;

    public AdvertisementLoadCallback(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onSuccess(String response) {
        // Posted before parsing, so the form comes back whatever the reply contains.
        this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));
        AppUtils.log("=>" + response);
        try {
            JSONObject obj = new JSONObject(response);
            String strMsg = obj.getString("message");
            int status = obj.getInt("status");
            // Any other status leaves the form as it is and shows nothing.
            if (status == 1) {
                JSONObject advertisementObject = obj.getJSONObject("advertisement");
                Advertisement advertisement = AppUtils.advertisementFromJsonObject(this.activity, this.activity, advertisementObject);
                this.activity.showAdvertisement(advertisement);
            }
        } catch (Exception e) {
            // Covers non-JSON text and a missing message, status or advertisement key; the
            // exception text becomes the dialog body.
            AppUtils.showInformation(this.activity, AppUtils.getResString(this.activity, R.string.error), e + "", null);
        }

    }

    @Override
    public final void onError(String error) {
        AppUtils.log("onError =>" + error);
        // Only logs the error and hides the loading view; the user sees no message.
        this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));

    }

    @Override
    public final void onStatusCode(int statusCode) {

    }

}
