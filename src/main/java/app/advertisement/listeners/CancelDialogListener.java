/*
 * Click listener that closes the dialog it was built with: every click on the attached view calls
 * dismiss on it.
 */
package app.advertisement.listeners;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
