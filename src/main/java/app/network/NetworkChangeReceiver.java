/*
 * Broadcast receiver that tracks connectivity and notifies registered listeners on each broadcast.
 * It marks the state connected from the active network, or disconnected from the no-connectivity
 * extra, and keeps the last known state when neither applies.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    public HashSet listeners = new HashSet();
    /**
     * Null until the first broadcast that settles the state; while it is null, no listener is
     * notified.
     */
    public Boolean connected = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent == null || intent.getExtras() == null)
            return;

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = manager.getActiveNetworkInfo();

        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false;
        }

        // Listeners are called on every broadcast, not just when the state changes, and null
        // entries are skipped.
        for (final Listener l : (HashSet<Listener>) listeners) {
            if (connected == null || l == null)
                continue;

            if (connected)
                l.onConnected();
            else
                l.onDisconnected();
        }
    }

    public interface Listener {
        public void onConnected();

        public void onDisconnected();
    }
}
