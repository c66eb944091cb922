/*
 * Registration screen that checks the name and password locally and then posts name, password and
 * referer code with a RegisterCallback. A name must be longer than two characters, and a password
 * must be either empty or at least five characters. Each failure shows its own message from string
 * resources. Back and up both open MainActivity and clear the task.
 */
package com.lorvalix.app.login;

import android.content.Intent;
import android.os.Bundle;
import helpers.AppUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.login.ui.RegisterCallback;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

public class RegisterActivity extends BaseActivity {

    public EditText nameInput;
    public EditText refererInput;
    public EditText passwordInput;
    public Button registerButton;
    public TextView messageText;
    public View formPanel;
    public View loadingView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no dialog rebuild here, so the request below gets the dialog that the base
        // onCreate created.
        setContentView(R.layout.activity_register);

        nameInput = (EditText) findViewById(R.id.profile_edit_nameinput);
        refererInput = (EditText) findViewById(R.id.profile_edit_referer_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        messageText = (TextView) findViewById(R.id.status_message);
        registerButton = (Button) findViewById(R.id.profile_edit_registerbutton);
        formPanel = findViewById(R.id.form_group);
        loadingView = findViewById(R.id.loading_view_group);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate required fields
                String name = nameInput.getText().toString();
                String password = passwordInput.getText().toString();

                // Length is counted without trimming: "ab" fails with the name message, while
                // "abc" or three spaces pass.
                if (name.length() > 2) {
                    boolean errorMode = true;
                    // The empty branch leaves errorMode true. A 1–4 character password such as
                    // "abcd" is rejected, while "" and "abcde" go on to saveUserInfo.
                    if (password.length() > 0 && password.length() < 5) {
                    } else {
                        //success
                        errorMode = false;
                        saveUserInfo();
                    }

                    if (errorMode) {
                        //error
                        AppUtils.showMessage(RegisterActivity.this, null, getResString(RegisterActivity.this, R.string.profile_password_err_invalid));
                    }
                } else {
                    AppUtils.showMessage(RegisterActivity.this, null, getResString(RegisterActivity.this, R.string.profile_fname_err_invalid));
                }

            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        Intent backIntent = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(backIntent);
        finishAffinity();
    }

    /**
     * Reads the fields again rather than taking the values checked in the click handler. No digit
     * conversion is applied here, unlike on the login screens.
     */
    private final void saveUserInfo(){

        String name = nameInput.getText().toString();
        String referer = refererInput.getText().toString();
        String password = passwordInput.getText().toString();

        AppUtils.log("name=>" + name);
        requestParams.put("name", name);
        requestParams.put("password", password);
        // The referer is sent as typed, including an empty string.
        requestParams.put("referer_code", referer);

        // The callback receives the name along with this activity, and both loadingView and the
        // inherited dialog are passed for progress.
        AppUtils.sendRequest(this, this, new RegisterCallback(this, name), "POST", "https://www.shop.example/api/profile/update", requestParams, loadingView, loadingDialog);
    }

}
