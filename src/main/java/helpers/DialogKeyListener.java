/*
 * A dialog key listener that consumes the back key by dismissing the dialog and leaves every other
 * key to default handling.
 */
package helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the confirm dialog closes the dialog; the screen stays.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final AppHelper appHelper;
    public final Activity activity;

    public DialogKeyListener(AppHelper appHelper, Activity activity) {
        this.appHelper = appHelper;
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of back counts, so one press dismisses once; returning true marks that
        // event consumed, while the press itself and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
