/*
 * Turns a JSON server reply into a dialog and, on some paths, a new screen. The reply must carry
 * "message" and "status". Status -1 with a "pay_request" object shows the message and, on dismiss,
 * opens DonateActivity. Status -1 without that object shows the message and stays on the current
 * screen. Any other status shows the message and then opens ProfileActivity. Both leaving paths
 * call finishAffinity to clear the stack under the new screen. Parse failures and onError show an
 * error dialog, and onStatusCode only logs the code.
 */
package app.advertisement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import helpers.AppUtils;

import app.network.JsonCallback;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;
import com.lorvalix.app.market_util.DonateActivity;
import com.lorvalix.app.profile.ProfileActivity;

import org.json.JSONObject;

public final class PaymentResponseHandler implements JsonCallback {
    public final Activity hostActivity;
	public final UserAdvertisementManageActivity manageActivity;

    public PaymentResponseHandler(UserAdvertisementManageActivity activity, UserAdvertisementManageActivity manageActivity2) {
        this.manageActivity = activity;
		this.hostActivity = manageActivity2;
    }

    @Override
    public final void onSuccess(String str) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        manageActivity2.getClass();
        AppUtils.log("=>" + str);
        try {
			JSONObject jSONObject = new JSONObject(str);
			// message is read before status, so a reply that lacks it falls into the catch block
			// even when status is present.
			String string = jSONObject.getString("message");
			// Example: {"status":-1,"message":"m"} has no pay_request and takes the else branch,
			// which shows a plain dialog with no navigation.
			if (jSONObject.getInt("status") == -1) {
				if (jSONObject.has("pay_request")) {
					// getString throws when pay_request has no "action" field, and that case also
					// lands in the catch block.
					String string2 = jSONObject.getJSONObject("pay_request").getString("action");
					// The view intent is built but never started.
					new Intent("android.intent.action.VIEW").setData(Uri.parse(string2));
					UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
					Activity activity = this.hostActivity;
					String string3 = "" + string;
					DialogInterface.OnDismissListener donateListener = new DialogInterface.OnDismissListener() {
						@Override
						public final void onDismiss(DialogInterface dialogInterface) {
							PaymentResponseHandler.this.manageActivity.startActivity(new Intent(manageActivity, DonateActivity.class));
							PaymentResponseHandler.this.manageActivity.finishAffinity();
						}
					};
					manageActivity3.getClass();
					AppUtils.showInformation(activity, null, string3, donateListener);
				} else {
					UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
					Activity activity2 = this.hostActivity;
					String string4 = "" + string;
					manageActivity3.getClass();
					AppUtils.showInformation(activity2, null, string4, null);
				}
			} else {
				UserAdvertisementManageActivity manageActivity4 = this.manageActivity;
				Activity activity3 = this.hostActivity;
				String string5 = "" + string;
				DialogInterface.OnDismissListener profileListener = new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(DialogInterface dialogInterface) {
						// This branch navigates through hostActivity, while the donate branch uses
						// manageActivity; the constructor takes both as
						// UserAdvertisementManageActivity.
						PaymentResponseHandler.this.hostActivity.startActivity(new Intent(hostActivity, ProfileActivity.class));
						PaymentResponseHandler.this.hostActivity.finishAffinity();
					}
				};
				manageActivity4.getClass();
				AppUtils.showInformation(activity3, null, string5, profileListener);
			}
		} catch (Exception e) {
			UserAdvertisementManageActivity manageActivity5 = this.manageActivity;
			Activity activity4 = this.hostActivity;
			manageActivity5.getClass();
			// The exception's string form, including its class name, becomes the dialog text.
			AppUtils.showInformation(activity4, AppUtils.getResString(activity4, R.string.error), "" + e, null);
		}
    }

    @Override
    public final void onStatusCode(int i) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        manageActivity2.getClass();
        AppUtils.log("onResponseCod=>" + i);
    }

    @Override
    public final void onError(String str) {
        UserAdvertisementManageActivity manageActivity2 = this.manageActivity;
        manageActivity2.getClass();
        AppUtils.log("onError =>" + str);
        UserAdvertisementManageActivity manageActivity3 = this.manageActivity;
        Activity activity = this.hostActivity;
        manageActivity3.getClass();
        AppUtils.showInformation(activity, AppUtils.getResString(activity, R.string.error), "" + str, null);
    }
}
