/*
 * Reports a tapped row's Auction id, title, description and periodic flag to the adapter's
 * selectListener, which is read at click time; when that is null the tap does nothing.
 */
package app.auction;

import android.view.View;

import app.model.Auction;

public final class AuctionItemClickListener implements View.OnClickListener {
    public final AuctionAdapter adapter;
    public final Auction item;

    public AuctionItemClickListener(AuctionAdapter adapter, Auction item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(adapter.selectListener != null){
            adapter.selectListener.onSelect(item.id, item.title, item.description,
                    item.periodic);
        }
    }
}
