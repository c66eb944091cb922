package pages;

import android.app.Activity;
import android.support.v4.media.a_2;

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
            a_2.k(activity, null, obj.getString("message"));
        } catch (Exception e) {
            a_2.y("Exception =>" + e);
            a_2.k(activity, a_2.r(activity, R.string.error), "" + e);
        }
        fragment.resetForm();
    }

    @Override
    public final void onError(String result) {
        a_2.y("onError =>" + result);
        Activity activity = fragment.getActivity();
        a_2.k(activity, a_2.r(activity, R.string.error), "" + result);
        fragment.resetForm();
    }

    @Override
    public final void onStatusCode(int statusCode) {
    }
}
