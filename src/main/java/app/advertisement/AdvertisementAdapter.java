/*
 * Shows advertisements in a RecyclerView, one row per entry in items. onCreateViewHolder inflates
 * each row, and AdvertisementViewHolder looks up the row's views once. onBindViewHolder fills
 * those views from the Advertisement at that position. It also hooks the row's action view to
 * EditAdvertisementClickListener, which uses the shared context field to open the manage screen.
 */
package app.advertisement;

import android.annotation.SuppressLint;
import android.content.Context;
import helpers.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;

import base.AdapterBinder;
import app.advertisement.listeners.Advertisement;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public final class AdvertisementAdapter extends RecyclerView.Adapter implements AdapterBinder {
    public Context context;
    public ArrayList<Advertisement> items;

    public AdvertisementAdapter(Context context2, ArrayList<Advertisement> arrayList) {
        this.items = arrayList;
        this.context = context2;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

	@Override
	@SuppressLint("SetTextI18n")
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates AdvertisementViewHolder.
        AdvertisementViewHolder advertisementViewHolder = (AdvertisementViewHolder) holder;
        Advertisement advertisement = this.items.get(i);
        advertisementViewHolder.titleView.setText(advertisement.title);
        TextView textView = advertisementViewHolder.subtitleView;
		// The subtitle is a fixed prefix followed by the address, joined and set on the view by
		// AppUtils.
		AppUtils.appendAndSetText(AppUtils.newBuilder("در "), advertisement.address, textView);
        advertisementViewHolder.descriptionView.setText(advertisement.description);
        // Both branches set the image, so a recycled row never keeps the previous advertisement's
        // thumbnail.
        if (advertisement.images.size() > 0) {
            // Glide ties the load to this context's lifecycle. The URL is a fixed base plus the
            // first entry of imagePaths, cropped to fill the view, with a placeholder shown until
            // it arrives.
            RequestManager session = Glide.with(this.context);
			StringBuilder builder = AppUtils.newBuilder("https://www.classifieds.example/");
			builder.append(advertisement.imagePaths.get(0));
			String url = builder.toString();
			session.load(url).centerCrop().placeholder(R.drawable.placeholder_image).into(advertisementViewHolder.thumbnailView);
	    } else {
            advertisementViewHolder.thumbnailView.setImageResource (R.drawable.no_image);
	    }
        // The listener is set on every bind, so a recycled row opens the advertisement it now
        // shows, not the one it showed before.
        advertisementViewHolder.deleteButton.setOnClickListener(new EditAdvertisementClickListener(this, advertisement));
	}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        return new AdvertisementViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.user_advertisement_item, recyclerView, false));
    }

    @Override
    public final void release() {
    }

    public static final class AdvertisementViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public View deleteButton;
        public TextView descriptionView;
        public TextView subtitleView;
        public ImageView thumbnailView;
        public TextView titleView;

        public AdvertisementViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.title);
            this.thumbnailView = view.findViewById(R.id.image);
            this.subtitleView = view.findViewById(R.id.subtitle);
            this.descriptionView = view.findViewById(R.id.description);
            this.deleteButton = view.findViewById(R.id.item_action);
		}

		@Override
		public final boolean onLongClick(View view) {
            // Returning false reports the long click as not consumed.
            return false;
		}
    }
}
