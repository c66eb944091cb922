package app.advertisement.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lorvalix.app.advertisement.AdvertisementListFragment;

import java.util.ArrayList;

import app.model.Neighborhood;

/**
 * Maps the selected spinner row to a neighborhood id on the fragment and reloads the list.
 */
public final class CitySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AdvertisementListFragment fragment;
    public final Spinner spinner;
    public final ArrayList cities;

    public CitySpinnerListener(Spinner productTypeFilter, AdvertisementListFragment advertisementListFragment, ArrayList city_names) {
        fragment = advertisementListFragment;
        spinner = productTypeFilter;
        cities = city_names;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        int selectedId = spinner.getSelectedItemPosition();
        spinner.getSelectedItem().toString();
        // Position 0 is the "all" entry; the rest map to the neighborhood list.
        if (selectedId == 0) {
            fragment.neighborhoodId = 0;
        } else {
            // cities is offset by one from spinner rows: row 3 reads cities.get(2), which must be
            // a Neighborhood or the cast throws.
            Neighborhood n = (Neighborhood) cities.get(selectedId - 1);
            fragment.neighborhoodId = n.id;
        }
        // Reloads on every selection, including the one Android delivers when the spinner is first
        // laid out.
        AdvertisementListFragment.reloadAdvertisements(fragment, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //Nothing
    }

}
