/*
 * Launches MainActivity as a visible screen and keeps draining the main looper for five seconds,
 * so server replies and their screen updates can land. It then prints every visible non-empty text
 * as an indented view tree, followed by the test server's port and the number of requests it
 * received.
 */
package com.lorvalix.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.ServerTest;

/**
 * The start command (see README): the server stand-in and the launcher under Robolectric, then
 * the texts that the screen shows. Not part of the test run.
 */
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A fixed five-second window, idled every 50 ms, because the number of server round trips
        // before the screen settles is not known in advance.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("---- stand-in server on 127.0.0.1:" + server.port() + " received " + server.requests.size() + " requests ----");
    }

    private static void print(View view, String indent) {
        // Returning here for INVISIBLE or GONE also skips the whole subtree, since a hidden
        // parent's children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
