/*
 * On a click, closes the confirm dialog and then finishes the activity that showed it.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The confirm dialog's "yes": the dialog closes and the screen is left.
 */
public final class ConfirmClickListener extends DismissOnClickListener {
    public final Activity activity;

    public ConfirmClickListener(Activity activity, Dialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, then the activity is finished, so one click closes both.
        super.onClick(view);
        activity.finish();
    }
}
