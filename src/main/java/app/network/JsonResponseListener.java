/*
 * Volley success listener that casts the response to a String, passes it to the JsonCallback, then
 * hides the optional loading view.
 */
package app.network;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;

public final class JsonResponseListener implements Response.Listener {

    public final JsonCallback callback;
    public final View view;

    public JsonResponseListener(JsonCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onResponse(Object response) {
        final String restResponse = (String) response;
        try {
            callback.onSuccess(restResponse);
            // The view is hidden only after onSuccess returns normally; a JSONException from the
            // callback leaves it visible.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
