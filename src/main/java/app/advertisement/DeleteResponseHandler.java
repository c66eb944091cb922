/*
 * Turns the server's reply to the delete into a dialog. On success the "message" field of the JSON
 * reply is shown. Dismissing that dialog opens ProfileActivity and calls finishAffinity, which
 * closes the manage activity and the activities below it that share its affinity. A reply that is
 * not JSON or has no "message" shows an error dialog with the exception text instead. onError
 * shows the error text under the error title, and onStatusCode only logs the code.
 */
package app.advertisement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import helpers.AppUtils;

import app.network.JsonCallback;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;
import com.lorvalix.app.profile.ProfileActivity;

import org.json.JSONObject;

/**
 * Handles the reply to the delete request. The raw reply is logged through AppUtils.log before any dialog
 * is shown.
 */
public final class DeleteResponseHandler implements JsonCallback {
    public final Activity hostActivity;
	public final UserAdvertisementManageActivity manageActivity;

    public DeleteResponseHandler(UserAdvertisementManageActivity manageActivity, Activity activity) {
        this.manageActivity = manageActivity;
		this.hostActivity = activity;
    }

    @Override
    public final void onSuccess(String str) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        // This getClass() call has no effect beyond throwing NullPointerException when
        // manageActivity is null.
        manageActivity2.getClass();
        AppUtils.log("=>" + str);
        try {
			String string = new JSONObject(str).getString("message");
			UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
			Activity activity = this.hostActivity;
			String string2 = "" + string;
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public final void onDismiss(DialogInterface dialogInterface) {
					// Uses manageActivity, not hostActivity, both to launch the profile and to
					// clear the stack.
					DeleteResponseHandler.this.manageActivity.startActivity(new Intent(manageActivity, ProfileActivity.class));
					DeleteResponseHandler.this.manageActivity.finishAffinity();
				}
			};
			manageActivity3.getClass();
			AppUtils.showInformation(activity, null, string2, dismissListener);
		} catch (Exception e) {
			UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
			Activity activity2 = this.hostActivity;
			manageActivity3.getClass();
			// Passing null as the dismiss listener leaves the user on the current screen after an
			// error.
			AppUtils.showInformation(activity2, AppUtils.getResString(activity2, R.string.error), "" + e, null);
		}
    }

    @Override
    public final void onStatusCode(int i) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        manageActivity2.getClass();
        AppUtils.log("onResponseCod=>" + i);
    }

    @Override
    public final void onError(String str) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        manageActivity2.getClass();
        AppUtils.log("onError =>" + str);
        UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
        Activity activity = this.hostActivity;
        manageActivity3.getClass();
        AppUtils.showInformation(activity, AppUtils.getResString(activity, R.string.error), "" + str, null);
    }
}
