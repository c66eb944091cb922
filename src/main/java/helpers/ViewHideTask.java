package helpers;

import android.view.View;

/**
 * Takes a required field's error background away again.
 */
public final class ViewHideTask implements Runnable {
    public final View view;

    public ViewHideTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setBackgroundResource(0);
    }
}
