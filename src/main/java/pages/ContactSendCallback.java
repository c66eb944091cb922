/*
 * Reports the server's reply to a contact message and then always returns ContactUsFragment to its
 * idle form. A JSON reply's message field is shown without a title. An unreadable reply or a
 * network error is shown under the error title.
 */
package pages;

import android.app.Activity;
import helpers.AppUtils;

import com.lorvalix.app.R;
import com.lorvalix.app.content.ContactUsFragment;

import app.network.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the reply to a sent contact message: the server's message is shown and the form returns
 * to its idle state.
 */
public final class ContactSendCallback implements JsonCallback {
    public final ContactUsFragment fragment;

    public ContactSendCallback(ContactUsFragment contactUsFragment) {
        fragment = contactUsFragment;
    }

    @Override
    public final void onSuccess(String result) {
        Activity activity = fragment.getActivity();
        try {
            JSONObject obj = new JSONObject(result);
            // A reply that is not JSON, or has no message field, makes getString throw and sends
            // control to the error branch below.
            AppUtils.showMessage(activity, null, obj.getString("message"));
        } catch (Exception e) {
            AppUtils.log("Exception =>" + e);
            // The exception's own text is shown as the message, so a parse failure is still
            // visible to the user.
            AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.error), "" + e);
        }
        // resetForm runs on every outcome, including a parse failure, so the form never stays in
        // the state ContactSendingRunnable set.
        fragment.resetForm();
    }

    @Override
    public final void onError(String result) {
        AppUtils.log("onError =>" + result);
        Activity activity = fragment.getActivity();
        AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.error), "" + result);
        fragment.resetForm();
    }

    @Override
    public final void onStatusCode(int statusCode) {
    }
}
