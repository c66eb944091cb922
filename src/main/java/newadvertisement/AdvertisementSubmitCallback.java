/*
 * Handles the server reply after a new advertisement is submitted. On status 1 the returned
 * advertisement is parsed and a success dialog is shown. Dismissing that dialog opens
 * UserAdvertisementManageActivity with the advertisement and closes the screens beneath it. Any
 * other status, a malformed reply or a network error shows a message and posts
 * HideLoadingRunnable.
 */
package newadvertisement;

import android.content.DialogInterface;
import android.content.Intent;
import helpers.AppUtils;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;

import app.advertisement.listeners.Advertisement;
import app.network.JsonCallback;

import org.json.JSONObject;

public final class AdvertisementSubmitCallback implements JsonCallback {
    public final NewAdvertisementActivity activity;

    public AdvertisementSubmitCallback(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onSuccess(String response) {
        // An accepted ad keeps the loading view until the manage screen opens; a refused one or a
        // malformed reply brings the form back so the user can correct it or retry.
        try {
            JSONObject obj = new JSONObject(response);
            String strMsg = obj.getString("message");
            int status = obj.getInt("status");
            if (status == 1) {
                JSONObject advertisementObject = obj.getJSONObject("advertisement");
                // Parsed before the dialog opens and captured as final by the dismiss listener; a
                // parse failure goes to the catch block before any success dialog appears.
                final Advertisement advertisement = AppUtils.advertisementFromJsonObject(this.activity, this.activity, advertisementObject);
                AppUtils.showInformation(this.activity, AppUtils.getResString(this.activity, R.string.success), strMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(AdvertisementSubmitCallback.this.activity, UserAdvertisementManageActivity.class);
                        // Advertisement must be Serializable or Parcelable, because putExtra has
                        // no overload for a plain Object.
                        intent.putExtra("advertisement", advertisement);
                        AdvertisementSubmitCallback.this.activity.startActivity(intent);
                        // finishAffinity closes this activity and those below it with the same
                        // affinity, so Back from the manage screen does not return to the form.
                        AdvertisementSubmitCallback.this.activity.finishAffinity();
                    }
                });
            } else {
                AppUtils.showMessage(this.activity, AppUtils.getResString(this.activity, R.string.error), strMsg);
                this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));
            }
        } catch (Exception e) {
            // The success path never runs here, so the loading view has to be hidden on this path.
            AppUtils.showInformation(this.activity, AppUtils.getResString(this.activity, R.string.error), e + "", null);
            this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));
        }

    }

    @Override
    public final void onError(String error) {
        AppUtils.log("onError =>" + error);
        // Unlike the load callback, this shows the raw error text to the user.
        AppUtils.showMessage(this.activity, "خطا ", "  " + error);
        this.activity.runOnUiThread(new HideLoadingRunnable(this.activity));

    }

    @Override
    public final void onStatusCode(int statusCode) {

    }

}
