/*
 * Shows product types as recycler rows, each with a title and a description that appears only when
 * one is present. Each bind gives the row's container a ProductTypeClickListener that reports the
 * bound item through the adapter's listener field.
 */
package app.producttype;

import android.annotation.SuppressLint;
import helpers.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;

import java.util.ArrayList;

import model.ProductType;

import app.common.ItemSelectListener;

public final class ProductTypeAdapter extends RecyclerView.Adapter {
    /**
     * ProductTypeClickListener reads this field at click time rather than copying it, so replacing
     * it also changes where clicks on rows that are already bound go.
     */
    public ItemSelectListener listener;
    /**
     * Held by reference; getItemCount and onBindViewHolder both index into this list.
     */
    public ArrayList<ProductType> items;

    public ProductTypeAdapter(ArrayList<ProductType> items, ItemSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ProductTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_type_item, parent, false);
        return new ProductTypeAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductType productType = items.get(position);
        // This cast holds because onCreateViewHolder only creates this ViewHolder type.
        final ProductTypeAdapter.ViewHolder token = (ProductTypeAdapter.ViewHolder) holder;

        AppUtils.appendAndSetText(AppUtils.newBuilder(""), productType.title, token.titleView);

        // Descriptions may arrive empty or as the literal text "null"
        if (productType.description == null || productType.description.equals("null") ||
                productType.description.length() < 1) {
            // INVISIBLE keeps the row's space for the description, where GONE would collapse it.
            token.descriptionView.setVisibility(View.INVISIBLE);
        }
        else {
            token.descriptionView.setVisibility(View.VISIBLE);
            AppUtils.appendAndSetText(AppUtils.newBuilder(""), productType.description,
                    token.descriptionView);
        }

        // A new listener is made on each bind, so a recycled row reports the item now bound to it,
        // not the one it first showed.
        token.container.setOnClickListener(new ProductTypeClickListener(this, productType));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void d() {

    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public final TextView titleView;
        public final TextView descriptionView;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.price);
        }
    }
}
