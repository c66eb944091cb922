/*
 * Callback contract for reporting child fragments being attached and detached.
 */
package app.fragment.listener;

import androidx.fragment.app.Fragment;

public interface FragmentAttachListener {

    void onFragmentAttached(Fragment childFragment);

    void onFragmentDetached(Fragment childFragment);
}
