/*
 * Click handler that opens AuctionDialogFragment over the new-advertisement screen, using the
 * activity's framework FragmentManager and the tag AuctionDialogFragment.
 */
package newadvertisement;

import android.app.FragmentManager;
import android.view.View;

import app.auction.AuctionDialogFragment;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

public final class AuctionDialogClickListener implements View.OnClickListener {
    public final NewAdvertisementActivity activity;

    public AuctionDialogClickListener(NewAdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FragmentManager fm = this.activity.getFragmentManager();
        // Shown without arguments, so the dialog gets nothing from the form.
        AuctionDialogFragment dlgCategoryAuction = new AuctionDialogFragment();
        dlgCategoryAuction.show(fm, "AuctionDialogFragment");
    }
}
