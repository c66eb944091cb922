/*
 * Network tests run against ServerTest's stub server. They check that AppUtils.sendRequest carries
 * its method, params and token and hands the reply and status codes to a JsonCallback. They also
 * cover the no-internet footer and its retry, connectivity broadcasts, a timeout with no footer,
 * and receiver cleanup on destroy.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.android.volley.TimeoutError;
import com.lorvalix.app.controller.CustomNoInternetFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Received;
import testsupport.ServerTest;

/**
 * loginAs and waitFor come from ServerTest. waitFor polls until its condition holds, so the
 * callbacks below may arrive off the test thread.
 */
public class NetworkTest extends ServerTest {

    /**
     * Records what each callback method receives, so tests can wait on and inspect it. Status
     * codes are kept in the order they arrive.
     */
    static final class Recorder implements JsonCallback {
        String success, error;
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String result) {
            error = result;
        }

        @Override
        public void onStatusCode(int code) {
            codes.add(code);
        }
    }

    @Test
    public void requestCarriesMethodParamsAndTokenAndReplyReachesCallback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // loginAs returns the token that the request is then expected to carry.
        String token = loginAs("09125550001");
        Recorder callback = new Recorder();
        View progress = new View(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("probe", "1");
        // The progress view passed here must be GONE once the reply is in, as checked at the end.
        AppUtils.sendRequest(activity, activity, callback, "POST", "https://www.shop.example/api/profile", params, progress, null);
        waitFor(() -> callback.success != null);
        // The stub server's record of the last /api/profile request shows what was actually sent.
        Received received = server.last("/api/profile");
        assertEquals("POST", received.method);
        assertEquals("1", received.param("probe"));
        assertEquals(token, received.token());
        assertTrue(callback.success.contains("09125550001"));
        assertTrue(callback.codes.contains(200));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void errorBodyReachesOnErrorAndStatus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Recorder callback = new Recorder();
        // No login first, so the server answers 401. Its error body must reach onError, and
        // onSuccess is never called.
        AppUtils.sendRequest(activity, activity, callback, "POST", "https://www.shop.example/api/profile", new HashMap<>(), null, null);
        waitFor(() -> callback.error != null);
        assertTrue(callback.error, callback.error.contains("message"));
        assertTrue(callback.codes.contains(401));
        assertNull(callback.success);
    }

    @Test
    public void serverDownShowsFooterAndRetryReplaysRequest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loginAs("09125550002");
        // With the server stopped the request cannot connect, which must bring up the no-internet
        // footer and also call onError.
        server.stop();
        Recorder callback = new Recorder();
        HashMap<String, String> params = new HashMap<>();
        params.put("probe", "2");
        AppUtils.sendRequest(activity, activity, callback, "POST", "https://www.shop.example/api/profile", params, null, null);
        CustomNoInternetFooter footer = activity.findViewById(R.id.customNoInn);
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        assertTrue(callback.error != null);
        server.start();
        server.useAsProxy();
        // The retry button must hide the footer at once and resend the same request. The probe
        // value 2 reaching the restarted server proves the params were kept.
        footer.button.performClick();
        assertEquals(View.GONE, footer.getVisibility());
        waitFor(() -> callback.success != null);
        assertEquals("2", server.last("/api/profile").param("probe"));
    }

    @Test
    public void connectivityBroadcastTellsListeners() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        List<String> told = new ArrayList<>();
        receiver.listeners.add(new NetworkChangeReceiver.Listener() {
            public void onConnected() {
                told.add("connected");
            }

            public void onDisconnected() {
                told.add("disconnected");
            }
        });
        // The first broadcast arrives while Robolectric still reports an active network, so the
        // receiver says connected despite the no-connectivity extra. Once the active network is
        // cleared, the same broadcast gives disconnected.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        receiver.onReceive(context, intent);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        receiver.onReceive(context, intent);
        assertEquals(List.of("connected", "disconnected"), told);
    }

    @Test
    public void timeoutWithoutFooterStillReachesOnError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Recorder callback = new Recorder();
        // Built by hand with several null arguments. A timeout must still reach onError even with
        // no footer to show.
        new ErrorHandler(activity, null, activity, null, null, callback, "POST", "https://www.shop.example/api/profile", new HashMap<>())
                .onErrorResponse(new TimeoutError());
        assertTrue(callback.error != null);
    }

    @Test
    public void destroyedScreenUnregistersItsConnectivityReceiver() {
        // After setup and destroy, no receiver may remain registered for connectivity changes.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
