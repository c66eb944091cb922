/*
 * Adds nothing to DismissOnClickListener, so a click only dismisses the given dialog.
 */
package helpers;

import android.app.Dialog;

/**
 * Dismisses its dialog on a click.
 */
public final class DismissViewListener extends DismissOnClickListener {
    public DismissViewListener(Dialog dialog) {
        super(dialog);
    }
}
