package profileapi;

import android.support.v4.media.a_2;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.profile.ProfileActivity;

import app.network.JsonCallback;

import org.json.JSONObject;

/**
 * Handles the profile reply: shows the user's name, mobile and balance and keeps the whole reply
 * as jsonResult for the screens the profile buttons open.
 */
public final class ProfileResponseListener implements JsonCallback {
    public final ProfileActivity activity;

    public ProfileResponseListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        activity.jsonResult = result;
        try {
            JSONObject user = new JSONObject(result).getJSONObject("user");
            activity.nameText.setText(user.getString("name").replace("null", ""));
            activity.mobileText.setText("" + user.getString("mobile"));
            activity.balanceText.setText(a_2.formatThousands(activity, "" + user.getInt("balance")));
            activity.contentView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            a_2.y("profile parse=>" + e);
        }
    }

    @Override
    public final void onError(String error) {
        a_2.y("profile onError=>" + error);
        String message = error;
        try {
            message = new JSONObject(error).getString("message");
        } catch (Exception e) {
        }
        a_2.k(activity, a_2.r(activity, R.string.error), "" + message);
    }

    @Override
    public final void onStatusCode(int status) {
    }
}
