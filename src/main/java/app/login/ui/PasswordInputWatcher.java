/*
 * Enables the login submit button only once the mobile field holds enough characters, re-checking
 * the length on every text change.
 */
package app.login.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorvalix.app.login.PasswordLoginActivity;

public final class PasswordInputWatcher implements TextWatcher {
    public final PasswordLoginActivity activity;

    public PasswordInputWatcher(PasswordLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The length comes from the activity's mobile field, not from the charSequence argument.
        String selectedmobile = activity.mobileInput.getText().toString();
        int MobileLength = selectedmobile.length();
        // A leading zero needs one more character. "0912345678" has 10 characters and keeps the
        // button disabled, and an 11th character enables it; without the zero, 10 characters are
        // enough.
        int requiredLength = selectedmobile.startsWith("0") ? 11 : 10;
        activity.submitButton.setEnabled(MobileLength >= requiredLength);

    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
