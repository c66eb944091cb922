package app.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.Map;

import helpers.AppHelper;

@SuppressLint("Registered")
public interface RequestHost extends AppHelper, NetworkChangeReceiver.Listener {

    /**
     * Called with the arguments the error handler captured, so a retry reuses the original method,
     * url, params, view and dialog.
     */
    void retryRequest(
            Activity activity,
            JsonCallback callback,
            final String method,
            final String url,
            final Map<String, String> params,
            final View view,
            final Dialog dialog);

}
