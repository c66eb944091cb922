package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.media.a_2;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;

import app.network.JsonCallback;
import app.network.RequestHost;

/**
 * Base of the list and content fragments: the helper calls hand on to a_2, as BaseActivity's do.
 */
public class BasePageFragment extends Fragment implements RequestHost {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public SharedPreferences.Editor edit(SharedPreferences preferences) {
        return preferences.edit();
    }

    @Override
    public String accessString(Context context, String mode, String key, String value) {
        return a_2.G(this, context, mode, key, value);
    }

    @Override
    public int accessBalance(int value, Context context, String mode) {
        return a_2.u(this, context, mode, value);
    }

    @Override
    public String getResString(Context context, int id) {
        return a_2.r(context, id);
    }

    @Override
    public String toLocalDigits(String text) {
        return a_2.c(text);
    }

    @Override
    public String toLatinDigits(String text) {
        return a_2.n(text);
    }

    @Override
    public String getStatusLabel(String status) {
        return a_2.m(status);
    }

    @Override
    public String formatDate(String date, boolean withTime) {
        return a_2.i(this, date, withTime);
    }

    @Override
    public String toJalaliDate(String date) {
        return a_2.F(this, "read", date);
    }

    @Override
    public String convert(int year, int month, int day, String mode) {
        return a_2.h(mode, year, month, day);
    }

    @Override
    public int getPublicDataAgeMinutes(Activity activity) {
        return a_2.q(this, activity);
    }

    @Override
    public boolean isActivityValid(Activity activity) {
        return a_2.v(activity);
    }

    @Override
    public void setErrorBackground(Activity activity, View view, boolean showMessage) {
        a_2.C(this, activity, view, showMessage);
    }

    @Override
    public void showMessage(Activity activity, String title, String message) {
        a_2.k(activity, title, message);
    }

    @Override
    public void showToastMessage(Context context, String message) {
        a_2.H(context, message);
    }

    @Override
    public void logout(Activity activity) {
        a_2.e(this, activity);
    }

    @Override
    public void log(String message) {
        a_2.y(message);
    }

    @Override
    public void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map<String, String> params, View view, Dialog dialog) {
        a_2.J(this, activity, callback, method, url, params, view, dialog);
    }
}
