/*
 * Handles the server's reply to SMS code verification. Transport errors, a false success flag and
 * unreadable replies all go to SmsLoginActivity.handleSmsResponse under the "verify" step, with
 * either the server message or the generic failure text. A successful reply stores the name,
 * mobile, balance and access token, then opens the main screen or the registration screen.
 * onStatusCode shows the verify button again on the UI thread.
 */
package app.login.ui;

import android.content.Intent;
import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.login.RegisterActivity;
import com.lorvalix.app.login.SmsLoginActivity;

import app.network.JsonCallback;

import org.json.JSONObject;

public final class SmsLoginCallback implements JsonCallback {
    public final SmsLoginActivity activity;

    public SmsLoginCallback(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        activity.log("login onError=>" + error);
        SmsLoginActivity.handleSmsResponse(activity, "verify", activity.getResString(activity, R.string.txtCallServerFailed));
    }

    @Override
    public final void onStatusCode(int status) {
        // Posted to the UI thread because views may only be changed there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.verifyButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void onSuccess(String data) {
        try {
            JSONObject vendor = new JSONObject(data);

            String message = vendor.getString("message");
            boolean success = vendor.getBoolean("success");
            if (success) {
                JSONObject userObj = vendor.getJSONObject("user");
                // Removing every "null" substring turns a name sent as the text null into an empty
                // string, which routes to registration below.
                String name = userObj.getString("name").replace("null", "");
                String mobile = userObj.getString("mobile");
                int balance = userObj.getInt("balance");
                String accessToken = vendor.getString("token");
                AppUtils.saveOrReadFullName(activity, activity, "save", name);
                AppUtils.saveOrReadMobile(activity, activity, "save", mobile);
                AppUtils.saveOrReadBalance(activity, activity, "save", balance);
                activity.accessString(activity, "save", "access_token", "" + accessToken);
                // Names of two characters or fewer count as an unfinished profile. Both branches
                // finish this activity, so back does not return to it.
                if (name.length() > 2) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                SmsLoginActivity.handleSmsResponse(activity, "verify", message);
            }
        } catch (Exception e) {
            // Missing keys or malformed JSON are logged and shown as a failed call.
            activity.log("Exception on parse success data =" + e);
            e.printStackTrace();
            SmsLoginActivity.handleSmsResponse(activity, "verify", activity.getResString(activity, R.string.txtCallServerFailed));
        }
    }
}
