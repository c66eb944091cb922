/*
 * Switches ContactUsFragment into its sending state before a contact message goes out. resetForm,
 * called from ContactSendCallback, later undoes it.
 */
package pages;

import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.content.ContactUsFragment;

/**
 * The sending state of the contact form: form hidden, progress shown, button relabelled and
 * disabled. Touches views, so it runs on the UI thread; ContactUsFragment.resetForm undoes it.
 */
public final class ContactSendingRunnable implements Runnable {
    public final ContactUsFragment fragment;

    public ContactSendingRunnable(ContactUsFragment contactUsFragment) {
        fragment = contactUsFragment;
    }

    @Override
    public final void run() {
        fragment.formView.setVisibility(View.GONE);
        fragment.progressView.setVisibility(View.VISIBLE);
        fragment.sendButton.setText(R.string.sending);
        // A disabled button takes no clicks, so a second tap cannot start another send while this
        // one is pending.
        fragment.sendButton.setEnabled(false);
    }
}
