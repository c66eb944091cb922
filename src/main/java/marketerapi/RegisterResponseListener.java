/*
 * Inherits all response handling from MessageResponseListener; only the constructor is narrowed,
 * so it accepts a MarketerInfoActivity alone.
 */
package marketerapi;

import com.lorvalix.app.profile.marketer.MarketerInfoActivity;

import profileapi.MessageResponseListener;

/**
 * Shows the outcome of a marketer registration (the SMS code is then sent).
 */
public final class RegisterResponseListener extends MessageResponseListener {
    public RegisterResponseListener(MarketerInfoActivity activity) {
        super(activity);
    }
}
