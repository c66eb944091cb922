/*
 * Adds nothing to DismissOnClickListener, so a click only dismisses the given dialog.
 */
package helpers;

import android.app.Dialog;

/**
 * Dismisses its dialog on a click.
 */
public final class CloseOnClickListener extends DismissOnClickListener {
    public CloseOnClickListener(Dialog dialog) {
        super(dialog);
    }
}
