/*
 * Base click listener for the dialog buttons; subclasses that override onClick call super first,
 * so the dialog is dismissed before their own action runs.
 */
package helpers;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses its dialog on a click.
 */
public class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
