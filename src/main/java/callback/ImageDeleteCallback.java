/*
 * Reply handler for deleting one uploaded image: success resets the uploader's preview, delete
 * button and databaseId together, an error is shown with the raw reply text, and status codes are
 * only logged.
 */
package callback;

import helpers.AppUtils;
import android.view.View;

import app.network.JsonCallback;

import com.lorvalix.app.R;
import com.lorvalix.app.controller.CustomImageUploader;

/**
 * Handles the reply to an image delete. On success the uploader's slot is emptied again, so the
 * next picked image can take it; an error is shown in the message dialog.
 */
public final class ImageDeleteCallback implements JsonCallback {
    public final CustomImageUploader uploader;

    public ImageDeleteCallback(CustomImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(String str) {
        AppUtils.log("image delete=>" + str);
        // The tag is keyed by the view's own id and set to "empty", the marker of a free slot;
        // databaseId 0 below goes with it.
        uploader.previewImage.setTag(uploader.previewImage.getId(), "empty");
        uploader.previewImage.setImageResource(R.drawable.ic_nocamera);
        uploader.deleteImage.setVisibility(View.GONE);
        uploader.databaseId = 0;
    }

    @Override
    public final void onError(String str) {
        AppUtils.log("image delete onError=>" + str);
        uploader.showMessage(uploader.activity, AppUtils.getResString(uploader.context, R.string.error), "" + str);
    }

    @Override
    public final void onStatusCode(int i) {
        AppUtils.log("image delete code=>" + i);
    }
}
