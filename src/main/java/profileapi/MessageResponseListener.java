package profileapi;

import android.app.Activity;
import android.support.v4.media.a_2;

import com.lorvalix.app.R;

import app.network.JsonCallback;

import org.json.JSONObject;

/**
 * Shows the outcome of a profile or marketer request: the server's message, or the error.
 */
public class MessageResponseListener implements JsonCallback {
    public final Activity activity;

    public MessageResponseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            a_2.k(activity, null, "" + new JSONObject(result).getString("message"));
        } catch (Exception e) {
            a_2.k(activity, a_2.r(activity, R.string.error), "" + e);
        }
    }

    @Override
    public final void onError(String error) {
        a_2.y(getClass().getSimpleName() + " onError=>" + error);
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
