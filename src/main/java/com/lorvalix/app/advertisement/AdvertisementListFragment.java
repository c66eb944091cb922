/*
 * Shows a paged grid of advertisements with city, neighborhood and product type filters plus a
 * text search, and opens a detail screen when an item is tapped. onCreateView binds the views,
 * posts an initial request whose callback gets this fragment, and wires the scroll, search, touch
 * and refresh listeners. Every list load goes through the static reloadAdvertisements, which reads
 * the filter fields and the search query and posts them. A full reload (feedBack true) empties the
 * adapter and restarts at page 1, while a paging load (feedBack false) keeps the items already
 * shown.
 */
package com.lorvalix.app.advertisement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvalix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import helpers.AppUtils;

import app.advertisement.listeners.Advertisement;
import app.advertisement.listeners.AdvertisementAdapter;
import app.advertisement.listeners.AdvertisementDataCallback;
import app.advertisement.listeners.AdvertisementItemListener;
import app.advertisement.listeners.AdvertisementListCallback;
import app.advertisement.listeners.NeighborhoodSpinnerListener;
import app.advertisement.listeners.RefreshListener;

import scroll.EndlessScrollListener;

import base.AdapterBinder;
import base.BasePageFragment;
import common.MenuLinksListener;

import links.ShopLink;

import app.model.City;
import app.model.Neighborhood;

import model.ProductType;

public class AdvertisementListFragment extends BasePageFragment {
    /**
     * Filter ids use 0 for "all"; the spinner handlers write them and reloadAdvertisements reads
     * them. currentPage starts at 0, becomes 1 on a full reload, and grows by one per
     * scroll-triggered load.
     */
    public int cityId, productTypeId, neighborhoodId,columnCount=2,startPage=1,pageCount=0,currentPage=0;
    /**
     * isLoading and canLoadMore are the flags the endless scroll listener polls; spinnerTouched
     * gates reloads from the product type spinner.
     */
    public boolean canLoadMore,spinnerTouched,isLoading;
    public RecyclerView recyclerView;
    public ProgressBar loadingProgress,pageProgress;
    public AdvertisementAdapter adapter;
    public TextView errorText,countText,resultText,hintText;
    public LinearLayout errorContainer;
    public Spinner cityFilter,productTypeSpinner,neighborhoodSpinner;
    public static MenuLinksListener menuLinksListener;
    public String selectedCity;
    public Button prevButton,nextButton;
    public SearchView searchView;
    public ArrayList<Advertisement> advertisements=new ArrayList();
    /**
     * Passed whole to the detail screen, which looks up its "shop" and "auction" entries.
     */
    public HashMap<String, ShopLink> linksByKey=new HashMap<>();
    public ArrayList<ShopLink> linkList=new ArrayList<>();
    public GridLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisements, container, false);
        // Created before the RecyclerView so the same instance reaches both the RecyclerView and
        // the EndlessScrollListener.
        layoutManager=new GridLayoutManager(getActivity(), columnCount);


        loadingProgress=view.findViewById(R.id.loading_progress);
        pageProgress=view.findViewById(R.id.pageProgress);
        errorContainer=view.findViewById(R.id.error_container);
        errorText=view.findViewById(R.id.status_text);
        prevButton=view.findViewById(R.id.prevButton);
        nextButton=view.findViewById(R.id.nextButton);
        countText=view.findViewById(R.id.tvAdsCount);
        resultText=view.findViewById(R.id.filter_result);
        hintText=view.findViewById(R.id.hint_message);
        cityFilter=view.findViewById(R.id.city_filter);
        productTypeSpinner=view.findViewById(R.id.product_type_filter);
        neighborhoodSpinner=view.findViewById(R.id.neighborhood_filter);
        searchView=view.findViewById(R.id.searchView);
        AppUtils.sendRequest(this, getActivity(), new AdvertisementDataCallback(AdvertisementListFragment.this), "POST", "http://www.appserver.example/api/public-data", AdapterBinder.params, null, null);

        // Starts AdvertisementShowActivity with the tapped advertisement and the whole linksByKey
        // map as serializable extras, under the keys that activity reads.
        adapter = new AdvertisementAdapter(getActivity(), new AdvertisementItemListener() {
            @Override
            public void onEvent(Advertisement advertisement) {
                Intent intent = new Intent(getActivity(), AdvertisementShowActivity.class);
                intent.putExtra("advertisement", advertisement);
                intent.putExtra("appLinks", linksByKey);
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.adsRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                // isLoading is raised before the page moves so isLoading() reports true while this
                // request is open; with feedBack false, currentPage 1 becomes 2 and existing
                // adapter items stay.
                isLoading = true;
                currentPage += 1;
                reloadAdvertisements(AdvertisementListFragment.this, false);
            }

            @Override
            public boolean isLastPage() {
                return canLoadMore;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        // Product type changes only reload the list once the user has touched this filter.
        productTypeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown as usual.
                spinnerTouched=true;
                return false;
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                reloadAdvertisements(AdvertisementListFragment.this,true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query reloads the unfiltered list at once; other edits wait for a
                // submit. Returning false in both callbacks lets the SearchView run its default
                // handling too.
                if (newText.length()==0)
                    reloadAdvertisements(AdvertisementListFragment.this,true);
                return false;
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener(AdvertisementListFragment.this));

        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        return view;
    }


    @SuppressLint("SetTextI18n")
    public void showMessage(String message, boolean isVisible){
        if (isVisible)
            errorContainer.setVisibility(View.VISIBLE);
        else
            errorContainer.setVisibility(View.GONE);
        // Messages of two characters or fewer become the literal "error"; reloadAdvertisements
        // passes "" with isVisible false, so it sets that text while hiding the container.
        if (message.length()>2)
            errorText.setText(""+message);
        else
            errorText.setText("error");
    }


    public void setupCitySpinner(final ArrayList<City> cities, final Spinner cityFilter){
        ArrayList<String> cityList=new ArrayList<String>();
        final HashMap<String,City> cityMap=new HashMap<>();
        // Position 0 is the "all cities" label, so spinner positions run one ahead of indexes in
        // cities.
        cityList.add(AppUtils.getResString(getActivity(), R.string.all_cities));

        for (int i=0;i<cities.size();i++){
            City city =cities.get(i);
            cityList.add(city.name);
            // Keyed by name, so when two cities share a name the later one wins and supplies the
            // neighborhoods below.
            cityMap.put(city.name,city);
        }
        cityFilter.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, cityList));
        cityFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 gives cityId 0; position 2 gives cities.get(1).id.
                int index=cityFilter.getSelectedItemPosition();
                selectedCity =cityFilter.getSelectedItem().toString();
                if (index==0)
                    cityId=0;
                else
                    cityId =cities.get(index-1).id;
                ArrayList<Neighborhood> neighborhoods=new ArrayList();
                // For the "all cities" label no city is found unless one has that same name, so
                // the neighborhood spinner holds only the "all neighborhoods" entry.
                City city=cityMap.get(selectedCity);
                if (city !=null)
                    neighborhoods=city.neighborhoods;
                ArrayList<String> neighborhoodList=new ArrayList<String>();
                neighborhoodList.add(AppUtils.getResString(getActivity(),R.string.all_neighborhoods));
                for (int i=0;i<neighborhoods.size();i++){
                    neighborhoodList.add(neighborhoods.get(i).name);
                }
                // A new adapter and NeighborhoodSpinnerListener replace the old ones on every city
                // change, so the listener holds the current city's neighborhoods. Picking a city
                // sends no request itself.
                neighborhoodSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, neighborhoodList));
                neighborhoodSpinner.setOnItemSelectedListener(new NeighborhoodSpinnerListener(neighborhoodSpinner,AdvertisementListFragment.this,neighborhoods));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    public void setupProductTypeSpinner(final ArrayList<ProductType> types, final Spinner productTypeSpinner){
        ArrayList<String> typeList=new ArrayList<String>();
        // Same offset as cities: position n maps to types.get(n - 1).
        typeList.add(AppUtils.getResString(getActivity(),R.string.all_product_types));
        for (int i=0;i<types.size();i++){
            ProductType type=types.get(i);
            typeList.add(type.title);
        }
        productTypeSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.spinner_row, typeList));
        productTypeSpinner.setOnItemSelectedListener(new ProductTypeSelectionListener(productTypeSpinner,AdvertisementListFragment.this,types));

    }


    /**
     * Must run after onCreateView has bound the adapter, progress bars and searchView, since it
     * dereferences them through the passed fragment.
     */
    public static void reloadAdvertisements(final AdvertisementListFragment fragment, boolean feedBack){
        // Emptied on every call, paging included, whereas adapter items are cleared only on a full
        // reload.
        fragment.advertisements.clear();
        fragment.showMessage("",false);
        if (feedBack){
            // Counted before clearing so the RecyclerView learns how many rows went; 20 items
            // gives notifyItemRangeRemoved(0, 20).
            int itemCount=fragment.adapter.items.size();

            fragment.adapter.items.clear();
            fragment.adapter.notifyItemRangeRemoved(0,itemCount);
            // A full reload restarts at page 1 and clears canLoadMore, showing the full-screen
            // loadingProgress; paging shows only pageProgress.
            fragment.currentPage=1;
            fragment.canLoadMore=false;
            fragment.loadingProgress.setVisibility(View.VISIBLE);
        }
        else
            fragment.pageProgress.setVisibility(View.VISIBLE);
        // This is the shared static map, not a copy, so these filter keys stay in
        // AdapterBinder.params and ride along on later requests that use it.
        HashMap<String, String> params= AdapterBinder.params;
        params.put("title",AppUtils.newBuilder("").append(fragment.searchView.getQuery().toString()).toString());
        params.put("product_type",""+fragment.productTypeId);
        params.put("city",""+fragment.cityId);
        params.put("neighborhood",""+ fragment.neighborhoodId);
        params.put("page", "" + fragment.currentPage);
        AppUtils.sendRequest(fragment, fragment.getActivity(),  new AdvertisementListCallback(fragment,feedBack), "POST", "http://www.appserver.example/api/advertisements", params, null, null);


    }

}
