/*
 * Attached as a dialog's cancel listener, it only writes one log line through the app helper when
 * that dialog is cancelled.
 */
package helpers;

import android.content.DialogInterface;

/**
 * Logs that a dialog was cancelled.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final AppHelper appHelper;

    public DialogCancelListener(AppHelper appHelper) {
        this.appHelper = appHelper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        appHelper.log("dialog cancelled");
    }
}
