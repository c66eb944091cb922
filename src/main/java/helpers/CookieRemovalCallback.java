package helpers;

import android.support.v4.media.a_2;
import android.webkit.ValueCallback;

/**
 * Logs the end of the cookie removal at logout.
 */
public final class CookieRemovalCallback implements ValueCallback<Boolean> {
    @Override
    public void onReceiveValue(Boolean removed) {
        a_2.y("cookies removed=>" + removed);
    }
}
