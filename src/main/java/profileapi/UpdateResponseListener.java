/*
 * Uses MessageResponseListener unchanged for UserInfoActivity, so an update shows the server's
 * message, or the error's message on failure.
 */
package profileapi;

import com.lorvalix.app.profile.UserInfoActivity;

/**
 * Shows the outcome of a personal info update.
 */
public final class UpdateResponseListener extends MessageResponseListener {
    public UpdateResponseListener(UserInfoActivity activity) {
        super(activity);
    }
}
