/*
 * Shows the result of a request as a message on the given activity. On success it shows the
 * message field of the JSON reply. On error it shows the error body's message field, or the raw
 * body when that field cannot be read, under the error title.
 */
package profileapi;

import android.app.Activity;
import helpers.AppUtils;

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

    /**
     * Not final, so subclasses such as ProfileResponseListener can replace what success does.
     * onError stays shared.
     */
    @Override
    public void onSuccess(String result) {
        try {
            // A reply without a message field makes getString throw, and the exception text is
            // then shown under the error title.
            AppUtils.showMessage(activity, null, "" + new JSONObject(result).getString("message"));
        } catch (Exception e) {
            AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.error), "" + e);
        }
    }

    @Override
    public final void onError(String error) {
        AppUtils.log(getClass().getSimpleName() + " onError=>" + error);
        // Starts as the raw body, so an error that is not JSON, or has no message, is still shown
        // in full.
        String message = error;
        try {
            message = new JSONObject(error).getString("message");
        } catch (Exception e) {
        }
        AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.error), "" + message);
    }

    @Override
    public final void onStatusCode(int status) {
    }
}
