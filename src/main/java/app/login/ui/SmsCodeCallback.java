/*
 * Handles the reply to a request for an SMS code. On success it swaps the phone panel for the code
 * panel, restarts a two-minute resend countdown and shows the server's message. On error it passes
 * the generic failure text to SmsLoginActivity.handleSmsResponse under the "getCode" step.
 */
package app.login.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.login.SmsLoginActivity;

import app.network.JsonCallback;

import org.json.JSONObject;

public final class SmsCodeCallback implements JsonCallback {
    public final SmsLoginActivity activity;

    public SmsCodeCallback(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        activity.log("login onError=>" + error);
        SmsLoginActivity.handleSmsResponse(activity, "getCode", activity.getResString(activity, R.string.txtCallServerFailed));
    }

    @Override
    public final void onStatusCode(int status) {

    }

    @Override
    public final void onSuccess(String data) {
        activity.phoneStepPanel.setVisibility(View.GONE);
        activity.codeStepPanel.setVisibility(View.VISIBLE);
        try {
            activity.countdownText.setVisibility(View.VISIBLE);
            activity.verifyButton.setVisibility(View.VISIBLE);
            activity.hintText.setVisibility(View.GONE);
            activity.resendButton.setVisibility(View.GONE);
            // Any running timer is cancelled and cleared before a new one starts, so two timers
            // never write to the countdown text at once.
            CountDownTimer timer = activity.resendTimer;
            if (timer != null) {
                timer.cancel();
                activity.resendTimer = null;
            }
            // 120000 ms is two minutes. When it runs out, the timer's onFinish shows the hint and
            // resend button that were hidden above.
            activity.resendTimer = new SmsCountdownTimer(activity, 120000).start();
        } catch (Exception e) {
            // failures while restarting the resend countdown are ignored
        }
        try {
            String message = new JSONObject(data).getString("message");
            activity.noticeText.setText(message);
        } catch (Exception e) {
            // If the body has no message, the exception text is shown instead.
            activity.noticeText.setText("" + e);
        }
    }
}
