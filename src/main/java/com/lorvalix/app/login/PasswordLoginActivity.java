/*
 * Password login screen. onCreate inflates the layout, binds the views, attaches a watcher to the
 * mobile field and wires two buttons. One button switches to the SMS login screen; the other hides
 * the form, shows the loading view and posts the mobile number and password with a
 * PasswordLoginCallback. showError reverses that hiding so that a failed login can be tried again.
 * Back and the toolbar up arrow both open MainActivity and clear the task.
 */
package com.lorvalix.app.login;

import android.content.Intent;
import android.os.Bundle;
import helpers.AppUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.login.ui.PasswordInputWatcher;
import app.login.ui.PasswordLoginCallback;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

public class PasswordLoginActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;

    public EditText mobileInput;
    public EditText passwordInput;
    public TextView messageText;
    public Button smsLoginButton;
    public Button submitButton;

    public View loadingView;
    public View formPanel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        // Replaces the dialog that the base onCreate built, using the same helper call.
        loadingDialog = AppUtils.createLeaveDialog(this, this);

        this.loadingView = findViewById(R.id.loading_view_group);
        this.formPanel = findViewById(R.id.form_group);
        this.messageText = (TextView) findViewById(R.id.status_message);

        mobileInput = (EditText) findViewById(R.id.mobile_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        smsLoginButton = (Button) findViewById(R.id.change_login_method_button);
        submitButton = (Button) findViewById(R.id.login_submit_button);

        // Only the mobile input gets this watcher, which is constructed with this activity.
        final PasswordInputWatcher passwordInputWatcher = new PasswordInputWatcher(this);
        mobileInput.addTextChangedListener(passwordInputWatcher);

        smsLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsLoginIntent = new Intent(PasswordLoginActivity.this, SmsLoginActivity.class);
                startActivity(smsLoginIntent);
                // finishAffinity closes this screen and the activities below it in the task, so
                // back from the SMS screen does not return here.
                finishAffinity();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(PasswordLoginActivity.this);

                // hide form and submit button
                formPanel.setVisibility(View.GONE);
                // With the submit button hidden it cannot be tapped again until showError makes it
                // visible.
                submitButton.setVisibility(View.GONE);

                // show loading view
                loadingView.setVisibility(View.VISIBLE);

                // Both values go through the helper's digit conversion before sending, so digits
                // typed in another script are sent as Latin digits.
                String mobile = AppUtils.toEnglishDigits(mobileInput.getText().toString());
                String password = AppUtils.toEnglishDigits(passwordInput.getText().toString());

                // These puts overwrite the previous values in the shared map, so each retry sends
                // what is in the fields now.
                requestParams.put("mobile", mobile);
                requestParams.put("password", password);
                
                // The dialog argument is null, so only loadingView is handed over for progress,
                // and the callback gets this activity.
                AppUtils.sendRequest(PasswordLoginActivity.this, PasswordLoginActivity.this, new PasswordLoginCallback(PasswordLoginActivity.this), "POST", "https://www.shop.example/api/login/password", requestParams, loadingView, null);

            }
        });

        Toolbar passwordLoginToolbar = (Toolbar) findViewById(R.id.toolbar);
        AppUtils.setUpToolbar(this, this, passwordLoginToolbar);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up goes through the same override as back, so it also opens MainActivity.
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
    }

    @Override
    public final void onBackPressed() {
        // Back never pops to the previous screen; it always starts MainActivity and then clears
        // the task.
        Intent backIntent = new Intent(PasswordLoginActivity.this, MainActivity.class);
        startActivity(backIntent);
        finishAffinity();
    }

    /**
     * Static so code holding the activity can call it. It swaps loading for the form and the submit
     * button, so the login can be retried, and shows the message.
     */
    public static void showError(PasswordLoginActivity activity, String msg){
        // The message view is made visible here even if the layout hides it. Because msg + ""
        // turns null into "null", a null msg shows that word.
        activity.loadingView.setVisibility(View.GONE);
        activity.formPanel.setVisibility(View.VISIBLE);
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.messageText.setVisibility(View.VISIBLE);
        activity.messageText.setText(msg + "");
    }
}
