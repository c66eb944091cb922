/*
 * Click handler that opens a ProductTypeDialog from the new-advertisement screen through the
 * activity's framework FragmentManager.
 */
package newadvertisement;

import android.app.FragmentManager;
import android.view.View;

import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import app.producttype.ProductTypeDialog;

public final class AuctionHistoryClickListener implements View.OnClickListener {
    public final NewAdvertisementActivity activity;

    public AuctionHistoryClickListener(NewAdvertisementActivity newAdvertisementActivity) {
        activity = newAdvertisementActivity;
    }

    @Override
    public final void onClick(View view) {
        FragmentManager fm = activity.getFragmentManager();
        ProductTypeDialog dialog = new ProductTypeDialog();
        // Uses the same tag as AuctionDialogClickListener, so findFragmentByTag on that tag may
        // return either dialog.
        dialog.show(fm, "AuctionDialogFragment");
    }
}
