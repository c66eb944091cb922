/*
 * Lets the user pick one of four wallet top-up amounts and buy the matching in-app product through
 * a BillingHelper kept in the static BillingHolder. onCreate binds the views, and
 * initializePayment disposes any old helper, starts a new setup and builds the purchase listener.
 * A button click maps its tag to a product id and launches the purchase only when
 * BillingHolder.setupDone is true. The market's reply comes back in onActivityResult, which checks
 * it and reports one BillingResult to the helper's purchase listener. onStop disposes the shared
 * helper, so a later result or creation builds a new one.
 */
package com.lorvalix.app.market_util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import helpers.AppUtils;

import billing.BillingHolder;
import billing.ChargeCallback;
import billing.SetupListener;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.app.global.G;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import inventory.PurchaseInventory;

import org.json.JSONException;
import org.json.JSONObject;

import util.SignatureVerifier;

import iab.BillingHelper;
import iab.BillingResult;
import iab.PurchaseInfo;

public final class DonateActivity extends BaseActivity
{
    /**
     * Each of the four buttons carries its amount as its view tag, which the shared click listener
     * parses to choose the product id.
     */
    public Button firstAmountButton;
    public Button secondAmountButton;
    public Button thirdAmountButton;
    public Button fourthAmountButton;

    /**
     * One listener serves all four buttons; only the tag of the clicked view makes the amounts
     * differ.
     */
    public View.OnClickListener amountClickListener;

    /**
     * Created in initializePayment next to the purchase listener.
     */
    public PlaceholderListener placeholderListener;

    /**
     * Status line rewritten at each step: setup, purchase launch, processing a result, and the
     * delayed prompt after setup.
     */
    public TextView statusText;
    
    /**
     * Progress view shown while setup, payment or server work runs, and hidden by the delayed
     * reset or an error result.
     */
    public View loadingView;

    /**
     * Rebuilt on every initializePayment and handed to the launch methods; on a non-zero response
     * code it shows an error toast and restores the idle view.
     */
    public BillingHelper.PurchaseFinishedListener purchaseFinishedListener;
    /**
     * Empty implementation, registered again with BillingHolder after every purchase result and
     * every activity result.
     */
    public BillingHelper.ConsumeFinishedListener consumeFinishedListener;

    // Sends a bought purchase to the server so it is added to the wallet.
    public static void chargeWallet(DonateActivity activity, DonateActivity callerActivity, PurchaseInventory inventory, String sku, int amount)
    {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.statusText.setText("در حال بروز رسانی پرداخت ها بر کیف پول نمونه شما لطفا کمی صبر کنید!");
        AppUtils.log("charge panel...." + sku);

        // The sku must already be a key of inventory.purchaseMap; otherwise purchase is null and
        // the field reads below throw NullPointerException.
        PurchaseInfo purchase = (PurchaseInfo) inventory.purchaseMap.get(sku);
        String purchaseId = purchase.purchaseId;
        String developerPayload = purchase.developerPayload;
        long purchaseTime = purchase.purchaseTime;
        Date date = new Date(purchaseTime);
        // purchaseTime is taken as epoch milliseconds and formatted as year-month-day
        // hours:minutes:seconds in the device's default time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The int amount is turned into a string and passed through AppUtils.toEnglishDigits
        // before being sent.
        activity.requestParams.put("amount", AppUtils.toEnglishDigits("" + amount));
        activity.requestParams.put("date", format.format(date));
        activity.requestParams.put("purchaseId", purchaseId);
        activity.requestParams.put("developerPayload", developerPayload);
        activity.requestParams.put("sku", sku);

        // The ChargeCallback receives the activity, inventory, sku and caller, so handling of the
        // server's answer happens there, not in this method.
        AppUtils.sendRequest(activity, callerActivity, new ChargeCallback(activity, inventory, sku, callerActivity), "POST",
                "https://www.shop.example/api/wallet/charge", activity.requestParams, null, null);
    }

    /**
     * Handles the reply to a purchase launched with helper.purchaseRequestCode, turning each
     * outcome into one BillingResult for helper.purchaseListener; other request codes go to the
     * superclass. Afterwards, if no helper exists, setup starts again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppUtils.log("onActivityResult...." + requestCode + " --- " + resultCode + "----" + data);

        this.statusText.setText("در حال پردازش لطفا کمی صبر کنید.");
        this.loadingView.setVisibility(View.VISIBLE);

        super.onActivityResult(requestCode, resultCode, data);

        boolean didHandle = false;

        BillingHelper helper = BillingHolder.helper;

        // Without a helper nothing is parsed here; the result has only been passed to the
        // superclass above.
        if (helper != null) {
            if (requestCode == helper.purchaseRequestCode) {
                // The guards require a live, set-up helper; flagEndAsync pairs with the
                // flagStartAsync call made when the purchase was launched.
                helper.checkNotDisposed();
                helper.checkSetupDone("handleActivityResult");
                helper.flagEndAsync();

                // A null intent is reported with code -1002 and no further checks.
                if (data == null) {
                    BillingHelper.logError("Null data in IAB activity result.");
                    BillingResult result = new BillingResult("Null data in IAB result", -1002);
                    BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                    if (listener != null) {
                        listener.onPurchaseFinished(result);
                    }
                } else {
                    // RESPONSE_CODE may come as Integer or Long, so both are narrowed to int; a
                    // missing value counts as 0.
                    Object responseObject = data.getExtras().get("RESPONSE_CODE");
                    int responseCode;

                    if (responseObject == null) {
                        BillingHelper.logError("Intent with no response code, assuming OK (known issue)");
                        responseCode = 0;
                    } else if (responseObject instanceof Integer) {
                        responseCode = (Integer) responseObject;
                    } else if (responseObject instanceof Long) {
                        responseCode = (int) ((Long) responseObject).longValue();
                    } else {
                        BillingHelper.logError("Unexpected type for intent response code.");
                        BillingHelper.logError(responseObject.getClass().getName());
                        // Any other type is not recoverable here and escapes as a RuntimeException
                        // instead of a BillingResult.
                        throw new RuntimeException(AppUtils.newBuilder("Unexpected type for intent response code: ")
                                .append(responseObject.getClass().getName()).toString());
                    }

                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    // Only RESULT_OK together with response 0 can lead to success, and then both
                    // the purchase data and its signature must be present.
                    if (resultCode == RESULT_OK && responseCode == 0) {
                        Objects.toString(data.getExtras());

                        if (purchaseData != null && dataSignature != null) {
                            boolean purchaseVerified = false;

                            try {
                                // The purchase JSON is read field by field, but only productId is
                                // kept, for the failure message; a parse error is reported as
                                // -1002.
                                JSONObject purchaseJson = new JSONObject(purchaseData);
                                purchaseJson.optString("orderId");
                                purchaseJson.optString("packageName");
                                String productId = purchaseJson.optString("productId");
                                purchaseJson.optLong("purchaseTime");
                                purchaseJson.optInt("purchaseState");
                                purchaseJson.optString("developerPayload");
                                purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));

                                // The raw purchase string is checked against its signature with
                                // the helper's base64 key; a mismatch reports -1003 and no
                                // success.
                                if (SignatureVerifier.verifyPurchase(helper.signatureBase64, purchaseData, dataSignature)) {
                                    purchaseVerified = true;
                                } else {
                                    BillingHelper.logError("Purchase signature verification FAILED for sku " + productId);
                                    BillingResult result = new BillingResult("Signature verification failed for sku " + productId, -1003);
                                    BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                                    if (listener != null) {
                                        listener.onPurchaseFinished(result);
                                    }
                                }
                            } catch (JSONException e) {
                                BillingHelper.logError("Failed to parse purchase data.");
                                e.printStackTrace();
                                BillingResult result = new BillingResult("Failed to parse purchase data.", -1002);
                                BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                                if (listener != null) {
                                    listener.onPurchaseFinished(result);
                                }
                            }

                            // Code 0 is reported only after the JSON parsed and the signature
                            // check passed.
                            if (purchaseVerified) {
                                BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                                if (listener != null) {
                                    BillingResult result = new BillingResult("Success", 0);
                                    listener.onPurchaseFinished(result);
                                }
                            }
                        } else {
                            // Missing purchase data or signature on an OK result is reported as
                            // -1008.
                            BillingHelper.logError("BUG: either purchaseData or dataSignature is null.");
                            data.getExtras().toString();
                            BillingResult result = new BillingResult("IAB returned null purchaseData or dataSignature", -1008);
                            BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                            if (listener != null) {
                                listener.onPurchaseFinished(result);
                            }
                        }
                    } else if (resultCode == RESULT_OK) {
                        BillingHelper.getResponseDesc(responseCode);
                        if (helper.purchaseListener != null) {
                            BillingResult result = new BillingResult("Problem purchashing item.", responseCode);
                            helper.purchaseListener.onPurchaseFinished(result);
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        BillingHelper.getResponseDesc(responseCode);
                        BillingResult result = new BillingResult("User canceled.", -1005);
                        BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseFinished(result);
                        }
                    } else {
                        // Any other result code is logged with its response description and
                        // reported as -1006.
                        BillingHelper.logError(AppUtils.newBuilder("Purchase failed. Result code: ")
                                .append(Integer.toString(resultCode)).append(". Response: ")
                                .append(BillingHelper.getResponseDesc(responseCode)).toString());
                        BillingResult result = new BillingResult("Unknown purchase response.", -1006);
                        BillingHelper.PurchaseFinishedListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseFinished(result);
                        }
                    }
                }

                // Marks the purchase request as handled so the check below does not forward it to
                // the superclass.
                didHandle = true;
            }

            if(!didHandle){
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Rebuilds billing if the helper is absent, as it is after onStop disposed it.
        if(BillingHolder.helper == null){
            AppUtils.log("onActivityResult initializePayment....");
            this.initializePayment();
        }

        BillingHolder.setConsumeListener(consumeFinishedListener);
    }

    /**
     * Back always opens MainActivity and finishes this screen instead of returning to what lies
     * below it.
     */
    @Override
    public final void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.fragment_donate);

        this.statusText = this.findViewById(R.id.donate_textv);
        this.loadingView = this.findViewById(R.id.donate_progress);

        this.firstAmountButton = this.findViewById(R.id.m_from_bazaar_btn1);
        this.secondAmountButton = this.findViewById(R.id.m_from_bazaar_btn2);
        this.thirdAmountButton = this.findViewById(R.id.m_from_bazaar_btn3);
        this.fourthAmountButton = this.findViewById(R.id.m_from_bazaar_btn4);

        this.amountClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view)
            {
                // The tag must be an integer amount; parsing happens before the try block below.
                int buttonAmount = Integer.parseInt(view.getTag().toString());

                final String name;

                // Tags 5000, 10000, 15000 and 20000 map to p5, p10, p15 and p20; any other number
                // falls back to p5, e.g. a tag of 7000 buys p5.
                switch (buttonAmount){
                    case 5000:
                        name = "p5";
                        break;

                    case 10000:
                        name = "p10";
                        break;

                    case 15000:
                        name = "p15";
                        break;

                    case 20000:
                        name = "p20";
                        break;

                    default:
                        name = "p5";
                }

                // The progress view is hidden before the launch, so only the status text shows
                // that a payment is starting.
                DonateActivity.this.loadingView.setVisibility(View.GONE);
                DonateActivity.this.statusText.setText("در حال پرداخت با کافه بازار ....");
                AppUtils.log(buttonAmount + "");

                try {
                    Log.i("pppp", "packageName=>com.farsitel.bazaar");

                    // A purchase starts only when AppUtils.isBazaarInstalled returns true; otherwise a toast is shown.
                    if (AppUtils.isBazaarInstalled(DonateActivity.this)) {

                        // setupDone is cleared at the start of initializePayment, so a click while
                        // it is false only logs here.
                        if (BillingHolder.setupDone){
                            BillingHelper helper = BillingHolder.helper;
                            BillingHelper.PurchaseFinishedListener listener = DonateActivity.this.purchaseFinishedListener;

                            // The checks and flagStartAsync come before the launch; both failure
                            // paths call flagEndAsync so the helper is not left marked busy.
                            helper.checkNotDisposed();
                            helper.checkSetupDone("launchPurchaseFlow");
                            helper.flagStartAsync("launchPurchaseFlow");

                            try {
                                // The service's purchase config picks the launch method: V2 when
                                // INTENT_V2_SUPPORT is true, V1 when it is false or the config is
                                // null.
                                Bundle config = helper.service.getPurchaseConfig();
                                if (config != null && config.getBoolean("INTENT_V2_SUPPORT")) {
                                    helper.launchPurchaseV2(DonateActivity.this, name, listener);
                                } else {
                                    helper.launchPurchaseV1(DonateActivity.this, name, listener);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                BillingHelper.logError("SendIntentException while launching purchase flow for sku " + name);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult result = new BillingResult("Failed to send intent.", -1004);
                                if (listener != null) {
                                    listener.onPurchaseFinished(result);
                                }
                            } catch (RemoteException e) {
                                BillingHelper.logError("RemoteException while launching purchase flow for sku " + name);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult result = new BillingResult("Remote exception while starting purchase flow", -1001);
                                if (listener != null) {
                                    listener.onPurchaseFinished(result);
                                }
                            }
                        }
                        else{
                            Log.i("pppp", "MyIABHelper.isHelperSetup not setup=>");
                        }

                    } else {
                        // Shown when the market app is absent; no helper call is made in that
                        // case.
                        Toast.makeText(G.appContext, "" + AppUtils.getResString(DonateActivity.this, R.string.bazaar_not_found) + " ", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        this.firstAmountButton.setOnClickListener(amountClickListener);
        this.secondAmountButton.setOnClickListener(amountClickListener);
        this.thirdAmountButton.setOnClickListener(amountClickListener);
        this.fourthAmountButton.setOnClickListener(amountClickListener);

        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.donate_toolbar));

        // Setup starts at creation so a helper is building before the first click.
        initializePayment();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The home (up) item behaves like back and returns true; other items go to the superclass,
     * whose answer is returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        else{
            return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Disposes the shared helper and clears the reference; if dispose throws, the error is only
     * logged and the reference is kept.
     */
    @Override
    public final void onStop()
    {
        super.onStop();

        if (BillingHolder.helper != null){
            try {
                BillingHolder.helper.dispose();
                BillingHolder.helper = null;
            }
            catch (Exception e) {
                Log.i("pppp", "onStop=>" + e);
            }
        }
    }

    /**
     * Replaces the shared helper: clears setupDone, disposes any existing helper, creates one
     * bound to this activity and starts its setup, then builds the listeners. After 3000 ms the
     * prompt is restored and progress hidden, whether or not setup has finished.
     */
    public final void initializePayment()
    {
        this.loadingView.setVisibility(View.VISIBLE);
        this.statusText.setText("در حال آماده سازی پرداخت با بازار لطفا کمی صبر کنید!");

        BillingHolder.setupDone = false;

        // If dispose throws, the old reference stays, so the null check below skips creating a new
        // helper.
        if(BillingHolder.helper != null){
            try {
                BillingHolder.helper.dispose();
                BillingHolder.helper = null;
            } catch (Exception e) {
                Log.i("pppp", "IabHelper=>" + e);
            }
        }

        if (BillingHolder.helper == null) {
            try {
                BillingHolder.helper = new BillingHelper(DonateActivity.this);
                BillingHolder.helper.startSetup(new SetupListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // The listeners are rebuilt on every call, so later results and registrations use the
            // objects from the latest setup.
            this.consumeFinishedListener = new BillingHelper.ConsumeFinishedListener() {};

            this.purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
                public final void onPurchaseFinished(final BillingResult result)
                {
                    Log.d("pppp", "onPurchaseFinishedListener result: " + result);

                    // Only non-zero codes change the view here: a toast, the progress view hidden,
                    // and the amount prompt restored.
                    if (result.responseCode != 0) {

                        // Handle error
                        Log.d("pppp", "Error purchasing: " + result);
                        Toast.makeText(G.appContext, AppUtils.getResString(DonateActivity.this, R.string.ssssssssss), Toast.LENGTH_LONG).show();
                        DonateActivity.this.loadingView.setVisibility(View.GONE);
                        DonateActivity.this.statusText.setText("برای شارژ کیف پول مبلغ مورد نظر را انتخاب کنید.");
                    }

                    // The consume listener is registered again after every result, success or
                    // failure.
                    BillingHolder.setConsumeListener(consumeFinishedListener);
                }
            };

            this.placeholderListener = new PlaceholderListener();
        } catch (Exception e2) {
            Log.i("pppp", "pay activity Error on line 153 bazaar ");
        }

        // new Handler() binds to the calling thread's looper, so the delayed run updates the views
        // on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public final void run() {
                DonateActivity.this.statusText.setText("لطفا مبلغ مورد نظر را برای واریز به کیف پول نمونه خود انتخاب کنید.");
                DonateActivity.this.loadingView.setVisibility(View.GONE);

            }
        }, 3000);
    }
}
