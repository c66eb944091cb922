/*
 * Reply handler for a wallet charge after a purchase: both success and error first hide the
 * loading view and restore the prompt, then show a dialog on callerActivity. A success reply is
 * JSON whose status decides between saving the returned balance and showing its message as an
 * error.
 */
package billing;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.R;
import com.lorvalix.app.market_util.DonateActivity;

import app.network.JsonCallback;

import inventory.PurchaseInventory;

import org.json.JSONObject;

/**
 * Handles the wallet-charge reply for one purchase: the new balance is saved on success, the
 * server's message is shown, and the screen returns to choosing an amount.
 */
public final class ChargeCallback implements JsonCallback {
    public final DonateActivity activity;
    public final PurchaseInventory inventory;
    public final String sku;
    public final DonateActivity callerActivity;

    public ChargeCallback(DonateActivity donateActivity, PurchaseInventory purchaseInventory, String sku, DonateActivity callerActivity) {
        this.activity = donateActivity;
        this.inventory = purchaseInventory;
        this.sku = sku;
        this.callerActivity = callerActivity;
    }

    @Override
    public final void onSuccess(String result) {
        AppUtils.log("charge " + sku + " =>" + result);
        // Called before parsing, so the screen leaves its loading state even when the reply is
        // malformed.
        showIdle();
        try {
            JSONObject obj = new JSONObject(result);
            // A missing message or status throws before anything is saved and lands in the catch,
            // which shows the exception text.
            String message = obj.getString("message");
            if (obj.getInt("status") == 1) {
                // Example: {"status":1,"message":"ok","balance":5000} saves 5000 and shows "ok"
                // with no title; any other status never reads balance.
                AppUtils.saveOrReadBalance(activity, activity, "save", obj.getInt("balance"));
                AppUtils.showMessage(callerActivity, null, message);
            } else {
                AppUtils.showMessage(callerActivity, AppUtils.getResString(callerActivity, R.string.error), message);
            }
        } catch (Exception e) {
            AppUtils.showMessage(callerActivity, AppUtils.getResString(callerActivity, R.string.error), "" + e);
        }
    }

    @Override
    public final void onError(String result) {
        AppUtils.log("onError =>" + result);
        showIdle();
        AppUtils.showMessage(callerActivity, AppUtils.getResString(callerActivity, R.string.error), "" + result);
    }

    @Override
    public final void onStatusCode(int statusCode) {
    }

    private void showIdle() {
        activity.loadingView.setVisibility(View.GONE);
        activity.statusText.setText("برای شارژ کیف پول مبلغ مورد نظر را انتخاب کنید.");
    }
}
