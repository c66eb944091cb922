/*
 * Base activity that the login screens extend. onCreate builds the loading dialog through
 * AppUtils, adds this activity as a listener on a new NetworkChangeReceiver, reports that
 * receiver's initial state, and registers it for connectivity broadcasts. onDestroy unregisters
 * the receiver, so both calls must stay paired. Each resume reapplies the helper's layout
 * direction and a fade transition. The remaining final methods implement RequestHost and AppHelper
 * by forwarding to AppUtils, and most of them pass this activity along as the host.
 */
package com.lorvalix.app.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import helpers.AppUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import helpers.AppHelper;
import app.network.JsonCallback;
import app.network.NetworkChangeReceiver;
import app.network.RequestHost;

@SuppressLint({"Registered"})
public class BaseActivity extends AppCompatActivity implements RequestHost, AppHelper {

    // Subclasses fill this shared request body before each send. Nothing shown ever clears it, so
    // keys from earlier requests stay in it, and a put with the same key overwrites the old value.
    public HashMap requestParams = new HashMap();
    // Created in onCreate, and a subclass may replace it with its own.
    public Dialog loadingDialog;
    // The same instance must be registered in onCreate and unregistered in onDestroy;
    // unregistering a receiver that was never registered throws.
    public NetworkChangeReceiver netReceiver;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any exception from the transition override is swallowed, so back navigation still
        // completes.
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = AppUtils.createLeaveDialog(this, this);

        // listen for connectivity changes
        netReceiver = new NetworkChangeReceiver();
        netReceiver.listeners.add(this);

        // The Boolean can be null when the receiver has no known state yet, and then neither
        // callback runs.
        Boolean connected = netReceiver.connected;
        if (connected != null) {
            if (connected) {
                this.onConnected();
            } else {
                this.onDisconnected();
            }
        }
        // Registration comes after the initial state check, so later changes arrive through the
        // broadcast.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which pairs it with the registration made in
        // onCreate.
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a screen that comes back to the foreground has the
        // direction applied again.
        AppUtils.setRtl(this);

        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    // Final and empty, so subclasses cannot react to connectivity changes, and the calls made in
    // onCreate have no visible effect.
    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final SharedPreferences.Editor edit(SharedPreferences prefs) {
        return prefs.edit();
    }

    @Override
    public final String getResString(Context context, int resourceId) {
        return AppUtils.getResString(context, resourceId);
    }

    @Override
    public final String toLocalDigits(String englishInput){
        return AppUtils.toPersianDigits(englishInput);
    }

    @Override
    public final String toLatinDigits(String persianInput){
        return AppUtils.toEnglishDigits(persianInput);
    }

    // The helper gets the host first and the balance last, so the order here differs from this
    // method's own signature.
    @Override
    public final int accessBalance(int balance, Context context, String recordToSave){
        return AppUtils.accessBalance(this, context, recordToSave, balance);
    }

    @Override
    public final void log(String message){
        AppUtils.log(message);
    }

    @Override
    public final String accessString(Context context, String key, String value, String recordType){
        return AppUtils.accessString(this, context, key, value, recordType);
    }

    @Override
    public final void setErrorBackground(Activity activity, View view , boolean showMessage){
        AppUtils.setErrorBackground(this, activity, view , showMessage);
    }

    @Override
    public final void showToastMessage(Context context, String message){
        AppUtils.showToast(context, message);
    }

    @Override
    public final String formatDate(String inputDateString, boolean hasTime){
        return AppUtils.formatDate(this, inputDateString, hasTime);
    }

    @Override
    public final String getStatusLabel(String status){
        return AppUtils.getStatusLabel(status);
    }

    @Override
    public final void showMessage(Activity activity, String title, String message){
        AppUtils.showMessage(activity, title, message);
    }

    @Override
    public final int getPublicDataAgeMinutes(Activity activity){
        return AppUtils.getPublicDataAgeMinutes(this, activity);
    }

    @Override
    public final void logout(Activity activity){
        AppUtils.logout(this, activity);
    }

    @Override
    public final boolean isActivityValid(Activity activity){
        // Validity here means whatever the helper's foreground check returns for the given
        // activity.
        return AppUtils.isInForeground(activity);
    }

    @Override
    public final void retryRequest(Activity activity, JsonCallback callback, String requestType, String url, Map requestParams, View loadingView, Dialog loadingDialog){
        // A retry uses the same send helper as a first request, with this activity as the host and
        // the caller's map, views and dialog unchanged.
        AppUtils.sendRequest(this, activity, callback, requestType, url, requestParams, loadingView, loadingDialog);
    }

    @Override
    public final String convert(int year, int month , int day, String mode){
        // The helper takes the mode first, then year, month, day.
        return AppUtils.convertDate(mode, year, month, day);
    }

    @Override
    public final String toJalaliDate(String dateString){
        // Always passes the fixed mode "read" together with this activity.
        return AppUtils.convertDateText(this, "read", dateString);
    }
}
