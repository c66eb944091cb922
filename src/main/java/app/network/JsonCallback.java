/*
 * Receives a request's response body, error message and HTTP status code.
 */
package app.network;

import org.json.JSONException;

public interface JsonCallback {
    void onSuccess(String result) throws JSONException;
    void onError(String result) throws JSONException;
    void onStatusCode(int code);
}
