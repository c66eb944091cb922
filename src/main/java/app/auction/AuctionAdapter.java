/*
 * Shows a list of Auction records as rows, writing each title and, when present, its description
 * into the row's text views. Tapping a row hands that row's Auction to an
 * AuctionItemClickListener, which reports it to the stored selectListener.
 */
package app.auction;

import android.annotation.SuppressLint;
import helpers.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ItemSelectListener;
import com.lorvalix.app.R;
import app.model.Auction;

import java.util.ArrayList;

public final class AuctionAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read this list directly, so
     * changing it needs the matching notify call before the RecyclerView shows it.
     */
    public ArrayList<Auction> auctions;
    public ItemSelectListener selectListener;

    public AuctionAdapter(ArrayList<Auction> auctionItems, ItemSelectListener listener){
        auctions = auctionItems;
        selectListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_usage_item,parent,false);
        return new AuctionViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AuctionViewHolder holder = (AuctionViewHolder) viewHolder;
        Auction auction = auctions.get(position);
        AppUtils.appendAndSetText(AppUtils.newBuilder(""),
                auction.title,
                holder.titleView);
        // A description shows only when it is non-null, not the literal text "null" and at least
        // one character long; "" and "null" both hide it.
        if(auction.description != null && auction.description.equals("null") != true &&
                auction.description.length() >= 1){
            holder.descriptionView.setVisibility(View.VISIBLE);
            AppUtils.appendAndSetText(AppUtils.newBuilder(""),
                    auction.description,
                    holder.descriptionView);
        }else{
            // Both branches set visibility because holders are reused: without this, a recycled
            // row would keep an earlier item's description. INVISIBLE keeps the row height
            // unchanged.
            holder.descriptionView.setVisibility(View.INVISIBLE);
        }
        // A fresh listener on every bind replaces the one from the holder's previous item, so a
        // tap reports the auction bound now.
        holder.container.setOnClickListener(new AuctionItemClickListener(this, auction));
    }

    @Override
    public int getItemCount() {
        return auctions.size();
    }

    public void d() {
    }

    public static final class AuctionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public ViewGroup container;

        public AuctionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.iv_item_cuverage);
            titleView = view.findViewById(R.id.tv_item_usage_supply_policy_name);
            descriptionView = view.findViewById(R.id.tv_item_usage_amount);
        }
    }
}
