package com.lorvalix.app.market_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.lorvalix.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import billing.BillingHolder;
import iab.BillingHelper;
import iab.PurchaseInfo;
import inventory.PurchaseInventory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Received;
import testsupport.ServerTest;

/** The donate screen: amounts to products, the Bazaar check, the purchase through the stand-in store, the wallet charge. */
public class DonateTest extends ServerTest {
    /**
     * The toast text the tests expect after any purchase that does not complete.
     */
    static final String FAILED = "پرداخت انجام نشد";
    /**
     * The status text the screen shows again once a failed purchase has been handled.
     */
    static final String CHOOSE = "برای شارژ کیف پول مبلغ مورد نظر را انتخاب کنید.";

    /**
     * The helper and its setup flag are static, so without this a helper bound in an earlier test
     * would carry over, and the setupDone check in the unpaid test could pass without a new setup.
     */
    @Before
    public void freshHelper() {
        BillingHolder.helper = null;
        BillingHolder.setupDone = false;
    }

    @After
    public void unpaid() {
        InAppBillingService.setPaid(false);
    }

    @Test
    public void withoutBazaarToastSaysSo() {
        // No store is installed here, so the package manager has no store package to report.
        DonateActivity activity = start();
        activity.secondAmountButton.performClick();
        // The expected toast is the resource text followed by exactly one space.
        assertEquals(activity.getString(R.string.bazaar_not_found) + " ", ShadowToast.getTextOfLatestToast());
        // No purchase intent was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unpaidPurchaseTakesListenerFailurePath() {
        installStandInStore();
        DonateActivity activity = start();
        assertTrue(BillingHolder.setupDone);
        activity.thirdAmountButton.performClick();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(CHOOSE, activity.statusText.getText().toString());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The async flag was cleared, so the next amount can be tried.
        assertFalse(BillingHolder.helper.asyncInProgress);
    }

    @Test
    public void purchaseWithBadSignatureFailsWith1003() {
        installStandInStore();
        InAppBillingService.setPaid(true);
        DonateActivity activity = start();
        activity.firstAmountButton.performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(purchase);
        // The first amount button maps to the product "p5".
        assertEquals("p5", purchase.intent.getStringExtra("sku"));
        // The request code must be the helper's own, or the returned result would not be routed
        // back to the helper.
        assertEquals(BillingHolder.helper.purchaseRequestCode, purchase.requestCode);

        List<Integer> codes = new ArrayList<>();
        // The listener is wrapped, not replaced: each response code is recorded and then
        // forwarded, so the screen's own failure handling still runs and can be checked below.
        BillingHelper.PurchaseFinishedListener screen = BillingHolder.helper.purchaseListener;
        BillingHolder.helper.purchaseListener = result -> {
            codes.add(result.responseCode);
            screen.onPurchaseFinished(result);
        };
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, InAppBillingService.purchaseResult(purchase.intent));
        // Exactly one callback is expected, carrying -1003.
        assertEquals(List.of(-1003), codes);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(CHOOSE, activity.statusText.getText().toString());
    }

    @Test
    public void chargeWalletPostsPurchaseAndShowsReply() {
        // Each test uses its own mobile, because the static server keeps every user's state across
        // tests.
        String mobile = "09127770001";
        loginAs(mobile);
        DonateActivity activity = start();
        PurchaseInfo purchase = new PurchaseInfo();
        // Taken from nanoTime, so no two charges made in one JVM share an id.
        purchase.purchaseId = "order-" + System.nanoTime();
        purchase.developerPayload = "payload-1";
        purchase.purchaseTime = 1700000000000L;
        PurchaseInventory inventory = new PurchaseInventory();
        inventory.purchaseMap.put("p10", purchase);
        // Read first, so the balance checks are relative and still hold if this user already had
        // money.
        int before = server.user(mobile).balance;

        // The inventory is built by hand, so the store is skipped; the activity is passed for both
        // activity parameters.
        DonateActivity.chargeWallet(activity, activity, inventory, "p10", 10000);
        // The loading view is already visible on return, before the reply arrives.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // The request is sent in the background, so the test polls until the server has logged it
        // and the reply dialog is up.
        waitFor(() -> server.count("/api/wallet/charge") > 0 && ShadowDialog.getLatestDialog() != null);
        Received charge = server.last("/api/wallet/charge");
        assertEquals("10000", charge.param("amount"));
        assertEquals("p10", charge.param("sku"));
        assertEquals(purchase.purchaseId, charge.param("purchaseId"));
        assertEquals("payload-1", charge.param("developerPayload"));
        // Both the app and this check format with SimpleDateFormat in the JVM's default time zone,
        // so they agree whatever that zone is.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(purchase.purchaseTime), charge.param("date"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("کیف پول شما شارژ شد.", ((TextView) dialog.findViewById(R.id.text_info)).getText().toString());
        assertEquals(before + 10000, server.user(mobile).balance);
        // -1 is returned only if nothing was stored, so this shows the app saved the new balance
        // locally.
        assertEquals(before + 10000, PreferenceManager.getDefaultSharedPreferences(activity).getInt("USER_BALANCE_KEY", -1));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    private static DonateActivity start() {
        // setup() runs create, start and resume.
        ActivityController<DonateActivity> controller = Robolectric.buildActivity(DonateActivity.class).setup();
        // The condition is already true, so this idles the main looper exactly once and runs
        // whatever the screen posted while starting.
        waitFor(() -> true);
        return controller.get();
    }

    /** The store's package, an app for VIEW intents (AppUtils.isBazaarInstalled asks for one), and the stand-in's binder for the bind intent. */
    private static void installStandInStore() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = BillingHelper.STORE_PACKAGE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = BillingHelper.STORE_PACKAGE;
        // Installing the package lets package lookups for the store name succeed.
        shadowOf(app.getPackageManager()).installPackage(store);

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = BillingHelper.STORE_PACKAGE;
        viewer.activityInfo.name = "Viewer";
        viewer.activityInfo.applicationInfo = store.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), viewer);

        Intent bind = new Intent(BillingHelper.BIND_ACTION).setPackage(BillingHelper.STORE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(BillingHelper.STORE_PACKAGE, InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
    }
}
