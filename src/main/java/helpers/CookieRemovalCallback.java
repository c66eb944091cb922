/*
 * Receives the boolean reported when cookie removal completes and only writes it to the app log.
 */
package helpers;

import android.webkit.ValueCallback;

/**
 * Logs the end of the cookie removal at logout.
 */
public final class CookieRemovalCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean removed) {
        AppUtils.log("cookies removed=>" + removed);
    }
}
