/*
 * Sends a delete request for one advertisement when the attached view is clicked, then closes the
 * given dialog. The advertisement id is stored as "id" in the manage activity's requestParams.
 * Those params go whole to AppUtils.sendRequest as a POST, together with the activity's
 * progressView. A DeleteResponseHandler built from the same two activities receives the reply.
 */
package app.advertisement;

import android.app.Activity;
import android.app.Dialog;
import helpers.AppUtils;
import android.view.View;

import app.advertisement.listeners.Advertisement;

import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;

public final class DeleteAdvertisementListener implements View.OnClickListener {
    public final Advertisement advertisement;
    public final Activity hostActivity;
    public final Dialog dialog;
	public final UserAdvertisementManageActivity manageActivity;

    public DeleteAdvertisementListener(UserAdvertisementManageActivity activity, UserAdvertisementManageActivity activity2, Advertisement advertisement, Dialog dialog) {
        this.manageActivity = activity;
		this.hostActivity = activity2;
        this.advertisement = advertisement;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        Activity activity = this.hostActivity;
        // Static field read; the value itself is not used.
        int i = UserAdvertisementManageActivity.DEFAULT_VALUE;
        // The id is turned into its string form through a StringBuilder before it is stored.
        StringBuilder builder = AppUtils.newBuilder("");
        builder.append(advertisement.id);
        manageActivity2.requestParams.put("id", builder.toString());
        AppUtils.sendRequest(manageActivity2, activity, new DeleteResponseHandler(manageActivity2, activity), "POST", "https://www.classifieds.example/api/advertisements/destroy", manageActivity2.requestParams, manageActivity2.progressView, null);
        // The dialog is closed once AppUtils.sendRequest returns. DeleteResponseHandler deals with the reply.
        this.dialog.dismiss();
    }
}
