// Stand-in for the Bazaar store's in-app billing service (bound with the action
// "ir.cafebazaar.pardakht.InAppBillingService.BIND" in the package com.farsitel.bazaar).
// It answers unpaid: every purchase request comes back as cancelled by the user (response 1).
// Only a test's own call to setPaid(true) makes it hand out the purchase screen's intent;
// purchaseResult gives what that screen returns after a payment. The stand-in holds no key of
// the app's, so that result's signature never verifies.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    public static final String STORE_PACKAGE = "com.farsitel.bazaar";
    public static final String ACTION_PURCHASE = STORE_PACKAGE + ".standin.PURCHASE";

    private static volatile boolean paid;
    private static int orders;

    /** For tests only: true makes purchases reach the purchase screen instead of coming back unpaid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = buyBundle();
            if (paid) {
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
                        purchaseIntent(packageName, sku, developerPayload), PendingIntent.FLAG_IMMUTABLE));
            }
            return bundle;
        }

        @Override
        public Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = buyBundle();
            if (paid) {
                bundle.putParcelable("BUY_INTENT", purchaseIntent(packageName, sku, developerPayload));
            }
            return bundle;
        }

        @Override
        public Bundle getPurchaseConfig() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("INTENT_V2_SUPPORT", true);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bundle buyBundle() {
        Bundle bundle = new Bundle();
        // 1 is "user canceled": the unpaid answer.
        bundle.putInt("RESPONSE_CODE", paid ? 0 : 1);
        return bundle;
    }

    private static Intent purchaseIntent(String packageName, String sku, String developerPayload) {
        return new Intent(ACTION_PURCHASE).setPackage(STORE_PACKAGE)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
    }

    /** What the purchase screen started with purchaseIntent returns once paid: the purchase data and a signature no key of the app's made. */
    public static Intent purchaseResult(Intent purchaseIntent) {
        JSONObject data = new JSONObject();
        try {
            String order = "standin-" + (++orders);
            data.put("orderId", order)
                    .put("packageName", purchaseIntent.getStringExtra("packageName"))
                    .put("productId", purchaseIntent.getStringExtra("sku"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", purchaseIntent.getStringExtra("developerPayload"))
                    .put("purchaseToken", order + "-token");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "c3RhbmQtaW4tdW5zaWduZWQ=");
    }
}
