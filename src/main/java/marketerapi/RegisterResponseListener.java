package marketerapi;

import android.support.v4.media.a_2;

import com.lorvalix.app.R;
import com.lorvalix.app.profile.marketer.MarketerInfoActivity;

import app.network.JsonCallback;

import org.json.JSONObject;

/**
 * Shows the outcome of a marketer registration (the SMS code is then sent): the server's message,
 * or the error.
 */
public final class RegisterResponseListener implements JsonCallback {
    public final MarketerInfoActivity activity;

    public RegisterResponseListener(MarketerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        try {
            a_2.k(activity, null, "" + new JSONObject(result).getString("message"));
        } catch (Exception e) {
            a_2.k(activity, a_2.r(activity, R.string.error), "" + e);
        }
    }

    @Override
    public final void onError(String error) {
        a_2.y("marketer register onError=>" + error);
        String message = error;
        try {
            message = new JSONObject(error).getString("message");
        } catch (Exception e) {
        }
        a_2.k(activity, a_2.r(activity, R.string.error), "" + message);
    }

    @Override
    public final void onStatusCode(int status) {
    }
}
