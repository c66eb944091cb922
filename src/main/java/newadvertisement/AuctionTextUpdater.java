/*
 * Receives a picker's choice and writes it to the new-advertisement screen: the auction name to
 * its text view, the id to auctionId and the flag to toggleEditText.
 */
package newadvertisement;

import android.annotation.SuppressLint;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import listeners.PickerDismissListener;

public final class AuctionTextUpdater implements PickerDismissListener {
    public final NewAdvertisementActivity activity;

    public AuctionTextUpdater(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @SuppressLint("SetTextI18n")@Override
    public final void onItemSelected(int id, String name, boolean b) {
        // A null name means nothing was picked, so the earlier text and id stay; for example, a
        // call with 0 and null changes nothing.
        if (name != null) {
            activity.auctionTextView.setText(name + "");
            activity.auctionId = id;
            // The flag is stored as the text "true" or "false", and only when a name is given.
            activity.toggleEditText.setText("" + b);
        }
    }
}
