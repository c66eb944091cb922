/*
 * Enables the send-code button once the SMS login's mobile field is long enough, re-checking the
 * length on each text change.
 */
package app.login.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorvalix.app.login.SmsLoginActivity;

public final class SmsPhoneWatcher implements TextWatcher {
    public final SmsLoginActivity activity;

    public SmsPhoneWatcher(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        String selectedMobile = activity.mobileInput.getText().toString();
        int mobileLength = selectedMobile.length();
        // A leading zero means 11 characters are needed, otherwise 10. "912345678" (9 characters)
        // keeps the button disabled, and "9123456789" (10 characters) enables it.
        int requiredLength = selectedMobile.startsWith("0") ? 11 : 10;
        activity.sendCodeButton.setEnabled(mobileLength >= requiredLength);

    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
