/*
 * Volley string request that adds a bearer token, a JSON accept header and caller-supplied form
 * params, and reports HTTP status codes to a JsonCallback. On success, parseNetworkResponse
 * reports the status before the parent parses the body. On error, parseNetworkError takes a status
 * from the response-source header and sends a 401 to the SMS login screen. It then turns the error
 * body into the message of the VolleyError that Volley passes to the ErrorHandler.
 */
package app.network;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lorvalix.app.login.SmsLoginActivity;

import java.util.HashMap;
import java.util.Map;

public final class AuthenticatedRequest extends StringRequest {
    public final RequestHost host;

    public final Map params;

    public final Activity activity;

    public final JsonCallback callback;

    public AuthenticatedRequest(final RequestHost host,
                                int method,
                                String url,
                                JsonResponseListener listener,
                                ErrorHandler errorListener,
                                Map params,
                                final Activity activity,
                                final JsonCallback callback) {
        super(method, url, listener, errorListener);
        this.host = host;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Connection", "keep-alive");
        // The token is read through the host each time headers are built, so every request and
        // retry uses the host's current stored value.
        headers.put("Authorization", helpers.AppUtils.newBuilder("Bearer ").append(host.accessString(activity, "read", "access_token", "")).toString());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley encodes this map as the form body for POST and PUT requests; the map is returned
        // as given.
        return this.params;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                try {
                    if (volleyError.networkResponse.headers.containsKey("X-Android-Response-Source")) {
                        String responseCode = volleyError.networkResponse.headers.get("X-Android-Response-Source");

                        // Keeps only digits, so "NETWORK 401" becomes "401"; a header without
                        // digits leaves an empty string, parseInt throws, and the inner catch only
                        // logs it.
                        responseCode = responseCode.replaceAll("[^0-9]", "");
                        responseCode = responseCode.replace(" ", "").trim();
                        host.log("error response code => " + responseCode);
                        int response_code = Integer.parseInt(responseCode);
                        callback.onStatusCode(response_code);
                        if (response_code == 401) {
                            // A 401 opens the SMS login screen and finishes every activity in this
                            // task's affinity, unless the current activity already has that simple
                            // class name.
                            String localClassName = activity.getClass().getSimpleName();
                            if (!localClassName.equals("SmsLoginActivity")) {
                                Intent intent = new Intent(activity, SmsLoginActivity.class);
                                activity.startActivity(intent);
                                activity.finishAffinity();
                            }
                        }
                    }
                } catch (Exception e) {
                    host.log("1 net Exception " + e);
                }

                // The body is decoded with the charset from the response headers and all
                // backslashes are removed, so {\"a\":1} becomes {"a":1} as the returned error's
                // message.
                String jsonString = new String(volleyError.networkResponse.data,
                        HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
                jsonString = jsonString.replace("\\", "");

                return new VolleyError(jsonString);
            } catch (Exception e2) {
                host.log("2 net Exception " + e2);

                return new VolleyError(e2.getMessage());
            }
        } else {
            // Errors without a response body, such as timeouts and no-connection errors, pass
            // through unchanged, so the ErrorHandler can still tell them apart by type.
            return volleyError;
        }
    }


    @Override
    public Response<String> parseNetworkResponse(final NetworkResponse response) {
        try {
            Map<String, String> headers = response.headers;
            // An expires value shorter than three characters is replaced by Date; a missing
            // expires header throws, and the swallowed exception leaves the headers unchanged.
            String expires = headers.get("expires");
            String Date = headers.get("Date");
            if (expires.length() < 3) {
                headers.put("expires", Date);
            }
        } catch (Exception e) {
        }
        // The status is reported during parsing, so onStatusCode runs before Volley delivers the
        // body to onSuccess.
        callback.onStatusCode(response.statusCode);
        return super.parseNetworkResponse(response);
    }

}
