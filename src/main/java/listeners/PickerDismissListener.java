/*
 * Called once when a picker closes; implementers such as AuctionTextUpdater ignore a call whose
 * name is null.
 */
package listeners;

/**
 * Told by a picker dialog when it closes: the picked id and name (0 and null when nothing was
 * picked) and a flag (a periodic auction).
 */
public interface PickerDismissListener {
    void onItemSelected(int id, String name, boolean flag);
}
