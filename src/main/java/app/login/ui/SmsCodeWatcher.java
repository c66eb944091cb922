/*
 * Watches the SMS code field. It enables the verify button from five characters on and submits the
 * code automatically when the length is exactly five.
 */
package app.login.ui;

import helpers.AppUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.lorvalix.app.login.SmsLoginActivity;

public final class SmsCodeWatcher implements TextWatcher {
    public final SmsLoginActivity activity;

    public SmsCodeWatcher(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String code = activity.codeInput.getText().toString();
        int codeLength = code.length();
        activity.verifyButton.setEnabled(codeLength >= 5);
        // Only a length of exactly five triggers submission. A sixth character does not verify
        // again, but deleting back to five does.
        if (codeLength == 5) {
            AppUtils.hideKeyboard(activity);
            SmsLoginActivity.verifySmsCode(activity);
        }

    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
