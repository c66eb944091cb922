package app.fragment.listener;

import androidx.fragment.app.w_2;

/**
 * Paired callbacks, each receiving the child concerned, for attach and detach.
 */
public interface FragmentAttachListener {

    void onFragmentAttached(w_2 childFragment);

    void onFragmentDetached(w_2 childFragment);
}
