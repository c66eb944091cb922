/*
 * Inherits all response handling from MessageResponseListener; only the constructor is narrowed to
 * a MarketerInfoActivity.
 */
package marketerapi;

import com.lorvalix.app.profile.marketer.MarketerInfoActivity;

import profileapi.MessageResponseListener;

/**
 * Shows the outcome of a marketer verification by SMS code.
 */
public final class VerifyResponseListener extends MessageResponseListener {
    public VerifyResponseListener(MarketerInfoActivity activity) {
        super(activity);
    }
}
