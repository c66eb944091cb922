/*
 * Fragment-side RequestHost with no state of its own: each method forwards to a static AppUtils
 * helper, passing this fragment as the host where the helper takes one. Subclasses override the
 * empty connectivity hooks when they need them.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import helpers.AppUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;

import app.network.JsonCallback;
import app.network.RequestHost;

/**
 * Base of the list and content fragments: the helper calls hand on to AppUtils, as BaseActivity's do.
 */
public class BasePageFragment extends Fragment implements RequestHost {

    /**
     * Empty by default, so a fragment that does not override these ignores connectivity changes.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public SharedPreferences getPreferences(Context context) {
        // Always the default shared preferences of the given context, not a per-fragment file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public SharedPreferences.Editor edit(SharedPreferences preferences) {
        return preferences.edit();
    }

    @Override
    public String accessString(Context context, String mode, String key, String value) {
        return AppUtils.accessString(this, context, mode, key, value);
    }

    @Override
    public int accessBalance(int value, Context context, String mode) {
        // Note the reordering: AppUtils takes mode before value here.
        return AppUtils.accessBalance(this, context, mode, value);
    }

    @Override
    public String getResString(Context context, int id) {
        return AppUtils.getResString(context, id);
    }

    @Override
    public String toLocalDigits(String text) {
        // Local digits here are the Persian ones; toLatinDigits below converts the other way.
        return AppUtils.toPersianDigits(text);
    }

    @Override
    public String toLatinDigits(String text) {
        return AppUtils.toEnglishDigits(text);
    }

    @Override
    public String getStatusLabel(String status) {
        return AppUtils.getStatusLabel(status);
    }

    @Override
    public String formatDate(String date, boolean withTime) {
        return AppUtils.formatDate(this, date, withTime);
    }

    @Override
    public String toJalaliDate(String date) {
        // Always uses the "read" mode of convertDateText.
        return AppUtils.convertDateText(this, "read", date);
    }

    @Override
    public String convert(int year, int month, int day, String mode) {
        // Mode moves to the first argument of convertDate.
        return AppUtils.convertDate(mode, year, month, day);
    }

    @Override
    public int getPublicDataAgeMinutes(Activity activity) {
        return AppUtils.getPublicDataAgeMinutes(this, activity);
    }

    @Override
    public boolean isActivityValid(Activity activity) {
        // Valid means whatever AppUtils.isInForeground reports; no other check is made.
        return AppUtils.isInForeground(activity);
    }

    @Override
    public void setErrorBackground(Activity activity, View view, boolean showMessage) {
        AppUtils.setErrorBackground(this, activity, view, showMessage);
    }

    @Override
    public void showMessage(Activity activity, String title, String message) {
        AppUtils.showMessage(activity, title, message);
    }

    @Override
    public void showToastMessage(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    @Override
    public void logout(Activity activity) {
        AppUtils.logout(this, activity);
    }

    @Override
    public void log(String message) {
        AppUtils.log(message);
    }

    @Override
    public void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map<String, String> params, View view, Dialog dialog) {
        // Retrying is a fresh sendRequest with the same method, url, params, progress view and
        // dialog, with this fragment passed as the host.
        AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
    }
}
