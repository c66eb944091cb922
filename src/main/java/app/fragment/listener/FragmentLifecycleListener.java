/*
 * Callback contract for reporting a fragment's creation and destruction events.
 */
package app.fragment.listener;

import androidx.fragment.app.Fragment;

public interface FragmentLifecycleListener {

    void onFragmentCreated(Fragment f);

    void onFragmentDestroyed(Fragment f);
}
