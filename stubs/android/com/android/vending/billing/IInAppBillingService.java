// Stand-in for the Bazaar store's in-app billing interface (the AIDL interface of the service that
// iab.BillingHelper binds), written by hand in the AIDL shape with only the calls the app makes.
// Its Stub serves binders in the same process: asInterface returns the local object, as a
// generated Stub does for a local service; there is no cross-process proxy.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when billing of this type is supported for the package at this API version. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE, and on 0 a PendingIntent under BUY_INTENT for the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** RESPONSE_CODE, and on 0 an Intent under BUY_INTENT for the purchase screen. */
    Bundle getBuyIntentV2(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** The store's purchase options; INTENT_V2_SUPPORT says whether getBuyIntentV2 may be used. */
    Bundle getPurchaseConfig() throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where a generated AIDL Stub would
            // wrap it in a Proxy; this Stub also has no onTransact, so it serves no incoming
            // transactions.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
