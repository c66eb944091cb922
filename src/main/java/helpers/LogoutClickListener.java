/*
 * On a click, the dialog is dismissed, logout runs on the profile activity, the main screen is
 * started and the profile activity is finished, in that order.
 */
package helpers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.profile.ProfileActivity;

/**
 * The logout dialog's "yes": the token and cookies are cleared and the profile is left for the
 * main screen.
 */
public final class LogoutClickListener extends DismissOnClickListener {
    public final ProfileActivity helper;
    public final ProfileActivity activity;

    public LogoutClickListener(ProfileActivity helper, ProfileActivity activity, Dialog dialog) {
        super(dialog);
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The two parameters are separate, so logout is called on helper with activity as its
        // argument; a caller may pass the same instance for both.
        helper.logout(activity);
        // The main screen is started before finish, so it takes the profile's place when this
        // activity closes.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
