/*
 * Closes the confirm dialog on a click through the inherited dismiss; the activity is kept as a
 * field but never finished here.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;

/**
 * The confirm dialog's "no": the dialog closes and the screen stays.
 */
public final class CancelClickListener extends DismissOnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity, Dialog dialog) {
        super(dialog);
        this.activity = activity;
    }
}
