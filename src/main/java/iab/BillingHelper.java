/*
 * Binds the store's in-app billing service, checks that in-app items are supported, and starts the
 * store's purchase screen. startSetup must come first: its ServiceConnection fills service and
 * setupDone and reports through Callback. dispose ends all use, after which startSetup throws. The
 * launch methods fetch a buy bundle; refused turns a nonzero response code into a failed
 * BillingResult, and otherwise the listener is stored and the screen started under
 * purchaseRequestCode. asyncInProgress and asyncOperation allow one named asynchronous operation
 * at a time, between flagStartAsync and flagEndAsync.
 */
package iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import helpers.AppUtils;

import com.android.vending.billing.IInAppBillingService;

/**
 * The app's in-app billing helper for the Bazaar store: it binds the store's billing service, keeps
 * one asynchronous purchase at a time, and starts the store's purchase screen (V1 through a
 * PendingIntent, V2 through an Intent). The purchase result comes back to the activity's
 * onActivityResult under purchaseRequestCode and is reported to purchaseListener there.
 */
public final class BillingHelper {
    /**
     * Action of the bind intent; together with setPackage in startSetup it targets only the
     * store's own service.
     */
    public static final String BIND_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.farsitel.bazaar";
    /**
     * Billing API version passed to every service call.
     */
    public static final int API_VERSION = 3;
    /**
     * Item type for one-time products, used for the support check and for both buy intents.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result);
    }

    public interface ConsumeFinishedListener {
    }

    /** Told when set-up ends, with code 0 on success. */
    public interface Callback {
        /**
         * Has an empty default body, so an implementer that overrides nothing ignores the result.
         */
        default void onSetupFinished(BillingResult result) {
        }
    }

    /**
     * Set to the application context by the constructor, so the binding does not hang on one
     * activity; dispose clears it.
     */
    public Context context;
    /**
     * Null until the connection arrives, and again after a disconnect or dispose; the launch
     * methods call it directly.
     */
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;

    /**
     * True only after the service answered 0 to the support check.
     */
    public boolean setupDone;
    public boolean disposed;
    public boolean asyncInProgress;
    /**
     * Name of the running async operation, or empty when none is running; it only appears in the
     * exception message of flagStartAsync.
     */
    public String asyncOperation = "";

    /**
     * Request code given to startIntentSenderForResult and startActivityForResult, which the
     * activity matches in onActivityResult.
     */
    public int purchaseRequestCode = 10001;
    public PurchaseFinishedListener purchaseListener;

    // The app's base64 RSA public key from the store's developer panel. None is set here, so no
    // purchase passes SignatureVerifier.
    public String signatureBase64 = "";

    public BillingHelper(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Binds the store's billing service and checks that in-app billing is supported. */
    public void startSetup(final Callback listener) {
        // A disposed helper throws, and so does a second setup, so setup runs at most once per
        // helper.
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppUtils.log("Billing service disconnected.");
                // The binding itself remains and setupDone is not reset here.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    // Code 3 is the store's Billing Unavailable code, as getResponseDesc names it.
                    listener.onSetupFinished(new BillingResult("Billing service unavailable on device.", 3));
                    return;
                }
                int response;
                try {
                    // Asks whether this package may use in-app items under API version 3; 0 means
                    // supported.
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // -1001 is the helper's own code for a remote exception during setup.
                    listener.onSetupFinished(new BillingResult("RemoteException while setting up in-app billing.", -1001));
                    return;
                }
                // Any other store code is passed on unchanged; for example 3 yields the message
                // ending in Billing Unavailable.
                if (response != 0) {
                    listener.onSetupFinished(new BillingResult("Error checking for billing v3 support.", response));
                    return;
                }
                setupDone = true;
                listener.onSetupFinished(new BillingResult("Setup successful.", 0));
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(STORE_PACKAGE);
        boolean bound = false;
        try {
            // bindService returns false when nothing matches the intent, and then no connection
            // callback will come, so the failure is reported below instead.
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            logError("Binding the billing service was refused: " + e);
        }
        if (!bound) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult("Billing service unavailable on device.", 3));
        }
    }

    /** Unbinds the service; the helper cannot be used afterwards. */
    public void dispose() {
        // Can run more than once: after the first call serviceConnection and context are null, so
        // the unbind is skipped.
        setupDone = false;
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Logs before it throws, so the log names the operation that was refused.
     */
    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing helper is not set up.");
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A second start before flagEndAsync throws and names both operations; flagEndAsync clears the
     * flag whether or not anything was running.
     */
    public void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Starts the purchase screen through the PendingIntent of getBuyIntent. */
    public void launchPurchaseV1(Activity activity, String sku, PurchaseFinishedListener listener)
            throws IntentSender.SendIntentException, RemoteException {
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        // On a nonzero code it returns early, without storing the listener or starting a screen.
        if (refused(buyIntentBundle, listener)) {
            return;
        }
        // In this bundle BUY_INTENT is a PendingIntent, whose IntentSender opens the store screen;
        // the result comes to the activity's onActivityResult with purchaseRequestCode.
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // The listener is stored only once the screen is about to start, so the result handling
        // can find it.
        purchaseListener = listener;
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseRequestCode, new Intent(), 0, 0, 0);
    }

    /** Starts the purchase screen through the Intent of getBuyIntentV2. */
    public void launchPurchaseV2(Activity activity, String sku, PurchaseFinishedListener listener) throws RemoteException {
        Bundle buyIntentBundle = service.getBuyIntentV2(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        if (refused(buyIntentBundle, listener)) {
            return;
        }
        // In the V2 bundle BUY_INTENT is a plain Intent, so it is started directly.
        Intent purchaseIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        purchaseListener = listener;
        activity.startActivityForResult(purchaseIntent, purchaseRequestCode);
    }

    // A nonzero response ends the purchase here: the async flag is cleared and the listener told.
    private boolean refused(Bundle buyIntentBundle, PurchaseFinishedListener listener) {
        // A missing code counts as 0, so a bundle without RESPONSE_CODE passes.
        int response = getResponseCode(buyIntentBundle);
        if (response == 0) {
            return false;
        }
        logError("Unable to buy item, Error response: " + getResponseDesc(response));
        // The purchase ends here and no activity result will follow, so the async flag is cleared
        // now.
        flagEndAsync();
        // A null listener only skips the report; the flag is cleared regardless.
        if (listener != null) {
            listener.onPurchaseFinished(new BillingResult("Unable to buy item", response));
        }
        return true;
    }

    private static int getResponseCode(Bundle bundle) {
        // The code may be stored as an Integer or a Long; a Long is narrowed to int, for example
        // 7L gives 7.
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        // Any other type is thrown as an unchecked exception rather than guessed at.
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /**
     * Codes 0 to 8 are the store's and the negative ones the helper's; any other code comes back
     * as the number with ":Unknown", for example 42 gives "42:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 2: return "Unknown";
            case 3: return "Billing Unavailable";
            case 4: return "Item unavailable";
            case 5: return "Invalid arguments provided to API";
            case 6: return "Fatal Error";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            case -1001: return "Remote exception during initialization";
            case -1002: return "Bad response received";
            case -1003: return "Purchase signature verification failed";
            case -1004: return "Send intent failed";
            case -1005: return "User cancelled";
            case -1006: return "Unknown purchase response";
            case -1008: return "Unknown error";
            default: return code + ":Unknown";
        }
    }

    /**
     * Every billing error goes to the app log with one shared prefix.
     */
    public static void logError(String message) {
        AppUtils.log("In-app billing error: " + message);
    }
}
