/*
 * Adds nothing to DismissOnClickListener, so a click only dismisses the given dialog.
 */
package helpers;

import android.app.Dialog;

/**
 * Dismisses its dialog on a click.
 */
public final class CancelOnClickListener extends DismissOnClickListener {
    public CancelOnClickListener(Dialog dialog) {
        super(dialog);
    }
}
