/*
 * Shows advertisements in a RecyclerView, drawing each as a row with an image, discount text and
 * title, and passing row taps to the listener given at construction. Callers fill the public items
 * list and set hasMore themselves. While hasMore is true, the last entry of items is a placeholder
 * that renders as a hidden loading footer instead of an ad. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only ad rows.
 */
package app.advertisement.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.AdvertisementListFragment;

import java.util.ArrayList;

import base.AdapterBinder;
import com.bumptech.glide.Glide;

public final class AdvertisementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterBinder {

    /**
     * The list callbacks share this list: they append ads and the footer placeholder directly and
     * send the matching notify calls. It starts empty, not null.
     */
    public ArrayList<Advertisement> items;
    public Context context;

    public AdvertisementItemListener listener;
    /**
     * Should be true only while the last entry of items is a footer placeholder, because
     * getItemViewType treats that position as a footer whenever this flag is set.
     */
    public boolean hasMore = false;

    public AdvertisementAdapter(FragmentActivity activity, AdvertisementItemListener mListener) {
        this.context = activity;
        items = new ArrayList<Advertisement>();
        listener = mListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // The last item is the loading footer while more pages remain.
    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ad row and type 1 is the footer. For example, with 11 items and hasMore
        // true, position 10 is the footer and positions 0 to 9 are ads.
        int result = 0;
        if (position == items.size() - 1 && hasMore) {
            result = 1;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer placeholder is fetched here too, but only type 0 rows use it.
        final Advertisement advertisement = this.items.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                AdvertisementViewHolder vh = (AdvertisementViewHolder) holder;
                // Only the first image path is shown. It is appended to a fixed base address, and
                // Glide loads it center-cropped, showing the placeholder drawable while it loads.
                if (advertisement.imagePaths.size() > 0) {
                    String url = "http://www.shop.example/" + advertisement.imagePaths.get(0);
                    Glide.with(context).load(url).centerCrop().placeholder(R.drawable.placeholder_image).into(vh.imageView);
                } else {
                    // Ads with an empty image list show the no_image drawable.
                    vh.imageView.setImageResource(R.drawable.no_image);
                }
                // Any failure building the discount text, such as a null neighborhood, is logged
                // and clears priceView, so a recycled row keeps no earlier ad's text.
                try {
                    // Builds HTML holding the minimum and maximum discount percentages in colored
                    // font, a line break, then the neighborhood name; Html.fromHtml turns this
                    // into styled text.
                    String aa = "از <font color=#f50909> <strong> %" + advertisement.minDiscount + " <strong></font>تا<font color=#09cef5> %" + advertisement.maxDiscount + "  </font>   تخفیف    <strong><br>  <font color=#131312> <strong>  " + advertisement.neighborhood.name + " </font> ";
                    vh.priceView.setText(Html.fromHtml(aa));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("pppp", "Exception adapter ads->" + e);
                    vh.priceView.setText("");
                }
                final TextView titleView = vh.titleView;
                // The helper writes the ad title into titleView, starting from an empty builder.
                helpers.AppUtils.appendAndSetText(new StringBuilder(""), advertisement.title, titleView);
                // A new click listener is set on each bind, so a recycled row reports the ad now
                // bound to it rather than the one it showed before.
                vh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEvent(advertisement);
                        }
                    }
                });

                break;
            // Footer rows need no binding, and their view stays hidden as it was inflated.
            case 1:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.advertisement_item, parent, false);
                viewHolder = new AdvertisementViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_loading, parent, false);
                // The footer is inflated hidden, so it takes no space even while it marks that
                // more pages exist.
                view.setVisibility(View.GONE);
                viewHolder = new LoadingViewHolder(view);
                break;
            // getItemViewType only returns 0 or 1, so this branch, which would return null, is not
            // reached through it.
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Required by AdapterBinder; here it does nothing.
     */
    @Override
    public void release() {
    }

    public final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class AdvertisementViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView priceView;
        public ImageView imageView;
        public View container;

        public AdvertisementViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            priceView = view.findViewById(R.id.price);
            imageView = view.findViewById(R.id.image);
            container = view.findViewById(R.id.item_action);
            // Scrolling movement lets a long title scroll inside its TextView.
            titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

    }
}
