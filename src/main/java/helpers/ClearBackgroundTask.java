/*
 * Meant to run later on a view: it sets background resource 0, which removes whatever background
 * drawable the view had.
 */
package helpers;

import android.view.View;

/**
 * Takes a required field's error background away again.
 */
public final class ClearBackgroundTask implements Runnable {
    public final View view;

    public ClearBackgroundTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setBackgroundResource(0);
    }
}
