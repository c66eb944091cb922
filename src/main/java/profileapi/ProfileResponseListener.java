/*
 * Fills ProfileActivity from the profile reply. The raw text is kept in jsonResult, the user's
 * name, mobile and formatted balance go into their labels, and the content view is revealed.
 * Errors use the shared handling from MessageResponseListener.
 */
package profileapi;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.profile.ProfileActivity;

import org.json.JSONObject;

/**
 * Handles the profile reply: shows the user's name, mobile and balance and keeps the whole reply
 * as jsonResult for the screens the profile buttons open; an error shows its message.
 */
public final class ProfileResponseListener extends MessageResponseListener {
    /**
     * Has the ProfileActivity type, so the profile's views and jsonResult can be reached without
     * casts.
     */
    public final ProfileActivity activity;

    public ProfileResponseListener(ProfileActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Stored before parsing, so jsonResult holds the reply even when a field below is missing.
        activity.jsonResult = result;
        try {
            JSONObject user = new JSONObject(result).getJSONObject("user");
            // A JSON null name comes back from getString as the text "null", and replace blanks
            // it.
            activity.nameText.setText(user.getString("name").replace("null", ""));
            activity.mobileText.setText("" + user.getString("mobile"));
            activity.balanceText.setText(AppUtils.formatThousands(activity, "" + user.getInt("balance")));
            // Reached only when every field parsed. On a failure the content view is left as it
            // was and the error is only logged.
            activity.contentView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppUtils.log("profile parse=>" + e);
        }
    }
}
