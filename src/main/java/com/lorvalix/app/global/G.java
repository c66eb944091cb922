package com.lorvalix.app.global;

import android.app.Application;
import android.content.Context;

import p1.b_2;

public class G extends Application {

    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Stored statically before the calls below. The application context stays valid for the
        // whole process.
        G.appContext = getApplicationContext();

        b_2.x(appContext, "DEFAULT");
        b_2.x(appContext, "MONOSPACE");
        b_2.x(appContext, "SERIF");
        b_2.x(appContext, "SANS_SERIF");
    }
}
