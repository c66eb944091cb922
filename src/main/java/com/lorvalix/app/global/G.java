/*
 * Application subclass that, at startup, stores the application context in a static field and then
 * has FontOverride replace four named system typefaces.
 */
package com.lorvalix.app.global;

import android.app.Application;
import android.content.Context;

public class G extends Application {

    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        G.appContext = getApplicationContext();

        FontOverride.replaceTypeface(appContext, "DEFAULT");
        FontOverride.replaceTypeface(appContext, "MONOSPACE");
        FontOverride.replaceTypeface(appContext, "SERIF");
        FontOverride.replaceTypeface(appContext, "SANS_SERIF");
    }
}
