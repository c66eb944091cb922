/*
 * Forwards a row click to the adapter's current listener, passing the bound item's id, title and
 * description with false as the last flag; it does nothing while the adapter has no listener.
 */
package app.producttype;

import android.view.View;

import app.common.ItemSelectListener;

import model.ProductType;

public final class ProductTypeClickListener implements View.OnClickListener {
    public final ProductTypeAdapter adapter;
    public final ProductType productType;

    public ProductTypeClickListener(ProductTypeAdapter adapter, ProductType productType) {
        this.adapter = adapter;
        this.productType = productType;
    }

    @Override
    public void onClick(View v) {
        ItemSelectListener listener = adapter.listener;

        if (listener != null) {
            listener.onSelect(productType.id, productType.title, productType.description, false);
        }
    }
}
