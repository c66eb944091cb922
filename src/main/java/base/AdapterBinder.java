/*
 * Interface fields are implicitly public, static and final, so each map is one instance shared
 * across the app and entries one screen puts stay there until removed.
 */
package base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Shared by the list adapters, which release what they hold; also the home of the request-parameter
 * maps that screens share and of a handler on the main thread.
 */
public interface AdapterBinder {
    HashMap<String, String> params = new HashMap<>();
    HashMap<String, String> requestParams = new HashMap<>();
    HashMap<String, String> headers = new HashMap<>();
    Handler handler = new Handler(Looper.getMainLooper());

    void release();
}
