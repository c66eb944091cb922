/*
 * Counts down in one-second ticks and shows the remaining time as mm:ss in the activity's
 * countdown text. When time runs out, it reveals the hint and the resend button.
 */
package app.login.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;

import com.lorvalix.app.login.SmsLoginActivity;

@SuppressLint("SetTextI18n")
    public final class SmsCountdownTimer extends CountDownTimer {
    public final SmsLoginActivity activity;

    public SmsCountdownTimer(SmsLoginActivity activity, long duration) {
        super(duration, 1000);
        this.activity = activity;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final void onTick(long millisUntilFinished) {
        // Example: 75000 ms gives 75 s and 0 hours, then 1 minute and 15 s, shown as "01:15".
        // Hours are subtracted but never displayed.
        int seconds = (int) (millisUntilFinished / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds - (hours * 60 * 60);
        minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        String time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        activity.countdownText.setText("" + time);
    }

    @Override
    public final void onFinish() {
        activity.hintText.setVisibility(View.VISIBLE);
        activity.resendButton.setVisibility(View.VISIBLE);

    }

}
