/*
 * Spinner selection handler for the list filter: it turns the spinner's current row into
 * fragment.neighborhoodId, with row 0 standing for no filter, and then asks the fragment to
 * reload.
 */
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
public final class NeighborhoodSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AdvertisementListFragment fragment;
    public final Spinner spinner;
    /**
     * Raw list, so its elements are checked only by the cast when a row is picked.
     */
    public final ArrayList neighborhoods;

    public NeighborhoodSpinnerListener(Spinner neighborhoodSpinner, AdvertisementListFragment advertisementListFragment, ArrayList neighborhoods) {
        fragment = advertisementListFragment;
        spinner = neighborhoodSpinner;
        this.neighborhoods = neighborhoods;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Reads the spinner's own selected position rather than the position argument.
        int selectedId = spinner.getSelectedItemPosition();
        spinner.getSelectedItem().toString();
        // Position 0 is the "all" entry; the rest map to the neighborhood list.
        if (selectedId == 0) {
            fragment.neighborhoodId = 0;
        } else {
            // neighborhoods is offset by one from spinner rows: row 3 reads neighborhoods.get(2), which must be
            // a Neighborhood or the cast throws.
            Neighborhood n = (Neighborhood) neighborhoods.get(selectedId - 1);
            // The id is stored before the reload below, so the reload sees the new filter; for
            // example, row 1 stores neighborhoods.get(0).id.
            fragment.neighborhoodId = n.id;
        }
        // Reloads on every selection, including the one Android delivers when the spinner is first
        // laid out.
        AdvertisementListFragment.reloadAdvertisements(fragment, true);
    }

    /**
     * Leaves neighborhoodId as it was and triggers no reload.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //Nothing
    }

}
