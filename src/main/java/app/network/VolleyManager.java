/*
 * Holds an app-wide Volley request queue in a static field, created from the application context
 * on first construction and shared by every later instance.
 */
package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class VolleyManager {
    public static VolleyManager instance;
    public static RequestQueue requestQueue;
    public Context context;

    public VolleyManager(Context paramContext) {
        this.context = paramContext;
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(paramContext.getApplicationContext());
        requestQueue = requestQueue;
    }
}
