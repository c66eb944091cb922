/*
 * Turns a product type spinner selection into the fragment's productTypeId and reloads the list
 * from page 1 once the user has touched the spinner.
 */
package com.lorvalix.app.advertisement;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import model.ProductType;

import java.util.ArrayList;

public final class ProductTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final AdvertisementListFragment fragment;
    public final Spinner productTypeSpinner;
    public final ArrayList<ProductType> types;

    public ProductTypeSelectionListener(Spinner productTypeSpinner, AdvertisementListFragment advertisementListFragment, ArrayList<ProductType> types2) {
        this.fragment = advertisementListFragment;
        this.productTypeSpinner = productTypeSpinner;
        this.types = types2;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        int selectedItemPosition = this.productTypeSpinner.getSelectedItemPosition();
        // The selected label is read but not stored.
        this.productTypeSpinner.getSelectedItem().toString();
        // Position 0 is the "all" label and maps to 0; position 3 maps to types.get(2).id.
        if (selectedItemPosition == 0) {
            this.fragment.productTypeId = 0;
        } else {
            this.fragment.productTypeId = ((ProductType) this.types.get(selectedItemPosition - 1)).id;
        }
        // Without this check, the selection a Spinner reports when its adapter is first set would
        // trigger a reload by itself.
        if (this.fragment.spinnerTouched) {
            AdvertisementListFragment.reloadAdvertisements(this.fragment, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
