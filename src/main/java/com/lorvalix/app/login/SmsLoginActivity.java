/*
 * Two-step SMS login. Step 1 shows the phone panel, where send or resend requests a code for the
 * mobile number. Step 2 shows the code panel, where verify posts the mobile number and code with
 * an SmsLoginCallback. The static request methods hide the form and send the shared requestParams;
 * handleSmsResponse uses the request URL to choose which step to show again along with a message.
 * resendTimer is cancelled and set to null on stop, on back, and whenever step 1 is shown.
 */
package com.lorvalix.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import helpers.AppUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.login.ui.SmsCodeCallback;
import app.login.ui.SmsCodeWatcher;
import app.login.ui.SmsLoginCallback;
import app.login.ui.SmsPhoneWatcher;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

public class SmsLoginActivity extends BaseActivity {

    public EditText mobileInput;
    public EditText codeInput;
    public TextView messageText;
    public TextView noticeText;
    public Button passwordLoginButton;
    public Button sendCodeButton;
    public Button verifyButton;
    public View formPanel;
    public View loadingView;
    public View phoneStepPanel;
    public View codeStepPanel;
    public Button resendButton;
    /**
     * Kept in a field, unlike the phone watcher, which lives only in onCreate.
     */
    public SmsCodeWatcher codeWatcher;

    /**
     * Null when no countdown is held. Every cancel site also sets it to null, so the null checks
     * prevent a second cancel.
     */
    public CountDownTimer resendTimer;
    public TextView countdownText;
    public TextView hintText;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // Replaces the dialog that the base onCreate built.
        loadingDialog = AppUtils.createLeaveDialog(this, this);

        resendButton = (Button) findViewById(R.id.sms_login_resend_button);
        hintText = (TextView) findViewById(R.id.sms_verify_sent_hint);

        phoneStepPanel = findViewById(R.id.sms_login_phone_step_panel);
        codeStepPanel  = findViewById(R.id.sms_login_code_step_panel);
        formPanel      = findViewById(R.id.form_group);
        loadingView    = findViewById(R.id.loading_view_group);
        passwordLoginButton = (Button) findViewById(R.id.change_login_method_button);
        sendCodeButton = (Button) findViewById(R.id.login_submit_button);
        verifyButton = (Button) findViewById(R.id.sms_login_verify_button);
        messageText = (TextView) findViewById(R.id.status_message);
        noticeText = (TextView) findViewById(R.id.status_notice);
        countdownText = (TextView) findViewById(R.id.sms_login_countdown);

        mobileInput = (EditText) findViewById(R.id.mobile_input);
        codeInput = (EditText) findViewById(R.id.sms_login_code_input);

        final SmsPhoneWatcher phoneWatcher = new SmsPhoneWatcher(this);
        codeWatcher = new SmsCodeWatcher(this);
        mobileInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(codeWatcher);

        // ---- Step 1: send button, request SMS code ----
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode(SmsLoginActivity.this);
            }
        });

        // ---- Step 2: verify button ----
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySmsCode(SmsLoginActivity.this);
            }
        });

        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent passLoginIntent = new Intent(SmsLoginActivity.this, PasswordLoginActivity.class);
                startActivity(passLoginIntent);
                finishAffinity();
            }
        });

        Toolbar smsLoginToolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setUpToolbar(this, this, smsLoginToolbar);

        // Resend follows the same path as the first send and reads the mobile number from the
        // input again.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode(SmsLoginActivity.this);
            }
        });
    }

    /**
     * Static and takes the activity. It hides the form and the send button, and it hands over both
     * loadingView and loadingDialog for progress.
     */
    public static void requestSmsCode(SmsLoginActivity activity){
        AppUtils.hideKeyboard(activity);
        activity.formPanel.setVisibility(View.GONE);
        activity.sendCodeButton.setVisibility(View.GONE);

        String mobile = AppUtils.toEnglishDigits(activity.mobileInput.getText().toString());
        // Only "mobile" is overwritten. An "sms_code" left by an earlier verify stays in the
        // shared map and is sent along.
        activity.requestParams.put("mobile", mobile);

        AppUtils.sendRequest(activity, activity, new SmsCodeCallback(activity), "POST", "https://www.shop.example/api/login/get-sms-code", activity.requestParams, activity.loadingView, activity.loadingDialog);
    }

    /**
     * Hides the form and the verify button. Unlike requestSmsCode, it passes a null dialog, so
     * only loadingView marks progress.
     */
    public static void verifySmsCode(SmsLoginActivity activity){
        AppUtils.hideKeyboard(activity);
        activity.formPanel.setVisibility(View.GONE);
        activity.verifyButton.setVisibility(View.GONE);

        String mobile   = AppUtils.toEnglishDigits(activity.mobileInput.getText().toString());
        String smsCode  = AppUtils.toEnglishDigits(activity.codeInput.getText().toString());

        activity.requestParams.put("mobile", mobile);
        activity.requestParams.put("sms_code", smsCode);
        AppUtils.sendRequest(activity, activity, new SmsLoginCallback(activity), "POST", "https://www.shop.example/api/login/verify-sms-code", activity.requestParams, activity.loadingView, null);
    }


    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops any countdown when the screen is no longer visible.
        if (resendTimer != null) { resendTimer.cancel(); resendTimer = null; }
    }

    @Override
    public final void onBackPressed(){
        if (resendTimer != null) { resendTimer.cancel(); resendTimer = null; }
        // A visible phone panel means step 1, so back leaves for MainActivity and clears the task;
        // from step 2 it returns to step 1 without leaving.
        if (phoneStepPanel.getVisibility() == View.VISIBLE) {
            Intent backIntent = new Intent(SmsLoginActivity.this, MainActivity.class);
            startActivity(backIntent);
            finishAffinity();
        } else {
            showStep(1);
        }
    }

    /**
     * A URL containing "verify", as the verify request's does, reopens step 2 so the code can be
     * entered again; any other URL reopens step 1. The form panel is shown after showStep, because
     * showStep hides it.
     */
    public static void handleSmsResponse(SmsLoginActivity activity, String url, String message){
        if (url.contains("verify")) { activity.showStep(2);
        } else { activity.showStep(1); }
        activity.loadingView.setVisibility(View.GONE);
        activity.formPanel.setVisibility(View.VISIBLE);
        activity.messageText.setVisibility(View.VISIBLE);
        activity.messageText.setText(message + "");
    }


    /**
     * Only 1 selects the phone step, and any other value, such as 0 or 2, selects the code step.
     * The form panel is hidden first, and callers that need it must show it again afterwards.
     */
    public final void showStep(int step) {
        formPanel.setVisibility(View.GONE);
        if (step == 1) {
            phoneStepPanel.setVisibility(View.VISIBLE);
            sendCodeButton.setVisibility(View.VISIBLE);
            codeStepPanel.setVisibility(View.GONE);
            // Going back to the phone step stops the resend countdown.
            if (resendTimer != null) { resendTimer.cancel(); resendTimer = null;  }
        } else {

            phoneStepPanel.setVisibility(View.GONE);
            codeStepPanel.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.VISIBLE);
        }
    }
}
