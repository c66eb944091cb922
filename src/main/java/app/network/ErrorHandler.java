/*
 * Volley error listener that hides the loading view, turns the error into a message for the
 * JsonCallback, and for connection failures shows a footer whose button retries the same request
 * through the host. The method, url, params, view and dialog are kept so a retry repeats the call
 * with the same arguments. onError runs after the type-specific handling, unless an earlier step
 * throws.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorvalix.app.R;
import com.lorvalix.app.controller.CustomNoInternetFooter;

import java.util.Map;

import org.json.JSONException;

public final class ErrorHandler implements Response.ErrorListener {
    public final RequestHost host;
    public final JsonCallback callback;
    public final Activity activity;
    public final CustomNoInternetFooter footer;
    public final Map params;
    public final String method;
    public final String url;
    public final Dialog dialog;
    public final View view;

    public ErrorHandler(final RequestHost host,
                        final View view,
                        Activity activity,
                        CustomNoInternetFooter footer,
                        Dialog dialog,
                        JsonCallback callback,
                        String method,
                        String url,
                        Map params) {
        this.host = host;
        this.view = view;
        this.activity = activity;
        this.footer = footer;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        try {
            String error_message;
            if (view != null) {
                // The loading view is hidden before any branch, so it goes away even if later
                // steps throw.
                view.setVisibility(View.GONE);
            }
            // Strips the Volley class prefix and puts a backslash before each "u0", restoring
            // unicode escapes such as u00e9 as text after AuthenticatedRequest removed all
            // backslashes.
            error_message = ("" + e).replace("com.android.volley.VolleyError:", "").replace("u0", "\\u0");
            if (e instanceof NoConnectionError) {
                // A no-connection error needs a live activity and a footer; without either, only
                // the callback is notified.
                if (host.isActivityValid(activity) && footer != null) {
                    try {
                        // The dialog is shown on the UI thread, only if one was given and it is
                        // not already showing.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        });
                    } catch (Exception e_r) {
                    }
                    footer.button.setText(host.getResString(activity, R.string.no_internet_title));
                    footer.setVisibility(View.VISIBLE);
                    // The click listener is replaced on each failure, so one click hides the
                    // footer and issues a single retry with the stored arguments.
                    footer.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            host.log("noInternetFooter clicked");
                            footer.setVisibility(View.GONE);
                            host.retryRequest(activity, callback, method, url, params, view, dialog);
                        }
                    });

                }
            } else if (e instanceof TimeoutError && footer != null) {
                // Timeouts show the same retry footer when there is one, without the activity check
                // or dialog steps.
                footer.setVisibility(View.VISIBLE);
                footer.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        host.log("noInternetFooter clicked");
                        footer.setVisibility(View.GONE);
                        host.retryRequest(activity, callback, method, url, params, view, dialog);
                    }
                });

            } else if (e instanceof AuthFailureError) {
                Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
            }

            try {
                // A JSONException from the callback is printed and dropped; any other exception
                // reaches the outer catch and is only logged.
                callback.onError(error_message);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        } catch (Exception e1) {
            host.log("net on handle error " + e1);
        }

    }

}
