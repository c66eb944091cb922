package app.fragment.listener;

import androidx.fragment.app.n_2;

/**
 * Paired callbacks for the creation and destruction of the same object.
 */
public interface FragmentLifecycleListener {

    void onFragmentCreated(n_2 f);

    void onFragmentDestroyed(n_2 f);
}
