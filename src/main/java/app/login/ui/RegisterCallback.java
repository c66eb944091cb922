/*
 * Handles the server's reply to a registration request. Errors arrive as a string, which is parsed
 * as JSON to find a message to show beside the form. A success with status 1 saves the phone value
 * as the full name and opens the main screen, and any other status shows the server message in a
 * dialog.
 */
package app.login.ui;

import android.content.Intent;
import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.login.RegisterActivity;

import app.network.JsonCallback;

import org.json.JSONObject;

public final class RegisterCallback implements JsonCallback {
    public final RegisterActivity activity;
    public final String phone;

    public RegisterCallback(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onError(String error) {
        activity.log("login onError=>" + error);
        // Cleared first so that a stale message does not stay on screen if parsing fails below.
        activity.messageText.setText("");
        try {
            // getInt and getString throw when a key is missing. An error body without status or
            // message therefore falls to the catch, which shows the raw error text in a dialog.
            JSONObject object = new JSONObject(error);
            int status = object.getInt("status");
            String message = object.getString("message");
            activity.messageText.setText("" + message);
            activity.formPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            activity.log("Exception=>" + e);
            AppUtils.showInformation(activity, activity.getResString(activity, R.string.txtCallServerFailed), "" + error, null);
        }
    }

    @Override
    public final void onStatusCode(int status) {

    }

    @Override
    public final void onSuccess(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int status = object.getInt("status");
            String message = object.getString("message");
            if (status == 1) {
                AppUtils.saveOrReadFullName(activity, activity, "save", phone);
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the same task, so
                // back does not lead into the login flow.
                activity.finishAffinity();
            } else {
                AppUtils.showInformation(activity, null, "" + message, null);
            }
        } catch (Exception e) {
            AppUtils.showInformation(activity, activity.getResString(activity, R.string.txtCallServerFailed), "" + e, null);
        }
    }
}
