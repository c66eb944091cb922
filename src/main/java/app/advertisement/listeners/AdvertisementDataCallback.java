/*
 * Handles the response that sets up the advertisement list screen's filters, links and counters.
 * onSuccess first stores the raw response through saveOrReadPublicData. It then parses the
 * response four separate times, once for each section: cities with their neighborhoods, product
 * types, shop/auction/menu links, and statistics. Each section has its own try block, so a missing
 * key or bad value skips only that section's UI setup while the others still run. Errors are only
 * logged, and status codes are ignored.
 */
package app.advertisement.listeners;

import android.view.View;

import com.lorvalix.app.advertisement.AdvertisementListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.JsonCallback;
import common.MenuLinksListener;
import links.ShopLink;
import app.model.City;
import app.model.Neighborhood;
import model.ProductType;

public final class AdvertisementDataCallback implements JsonCallback {

    public final AdvertisementListFragment fragment;

    public AdvertisementDataCallback(AdvertisementListFragment advertisementListFragment) {
        fragment = advertisementListFragment;
    }

    @Override
    public void onError(String result) {
        // Only logs the error; the fragment's widgets are left as they were.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onError =>").append(result);
        helpers.AppUtils.log(stringBuilder.toString());
    }

    @Override
    public void onSuccess(String result) {
        // Saved before any parsing, so the raw text is kept even when later sections fail.
        helpers.AppUtils.saveOrReadPublicData(fragment, fragment.getActivity(), "save", "" + result);

        // Cities and their neighborhoods
        ArrayList<City> cities = new ArrayList<>();
        try {
            // A missing key in any city or neighborhood aborts the whole section, so the city
            // spinner is never set up with a partial list.
            JSONArray cityList = new JSONObject(result).getJSONArray("city_list");
            for (int i = 0; i < cityList.length(); i++) {
                City city = new City();
                JSONObject cityJson = cityList.getJSONObject(i);
                city.id = cityJson.getInt("id");
                city.name = cityJson.getString("name");
                JSONArray neighborhoodList = cityJson.getJSONArray("neighborhood");
                for (int j = 0; j < neighborhoodList.length(); j++) {
                    Neighborhood neighborhood = new Neighborhood();
                    JSONObject neighborhoodJson = neighborhoodList.getJSONObject(j);
                    neighborhood.id = neighborhoodJson.getInt("id");
                    neighborhood.name = neighborhoodJson.getString("name");
                    city.neighborhoods.add(neighborhood);
                }
                cities.add(city);
            }
            // The spinner receives the parsed cities together with the fragment's current
            // cityFilter.
            fragment.setupCitySpinner(cities, fragment.cityFilter);
        } catch (Exception e) {
            e.printStackTrace();
            helpers.AppUtils.log("Exception =>" + e);
        }

        // Product types
        ArrayList<ProductType> productTypes = new ArrayList<>();
        try {
            // Every entry needs both a title and an id; one bad entry leaves the product type
            // spinner not set up.
            JSONArray productTypeList = new JSONObject(result).getJSONArray("product_type_list");
            for (int i = 0; i < productTypeList.length(); i++) {
                ProductType productType = new ProductType();
                JSONObject productTypeJson = productTypeList.getJSONObject(i);
                productType.title = productTypeJson.getString("title");
                productType.id = productTypeJson.getInt("id");
                productTypes.add(productType);
            }
            fragment.setupProductTypeSpinner(productTypes, fragment.productTypeSpinner);
        } catch (Exception e) {
            e.printStackTrace();
            helpers.AppUtils.log("Exception =>" + e);
        }

        // Shop, auction and menu links
        try {
            JSONObject data = new JSONObject(result);
            JSONObject shopLinkJson = data.getJSONObject("shop_link");
            ShopLink shopLink = new ShopLink();
            shopLink.name = shopLinkJson.getString("name");
            shopLink.url = shopLinkJson.getString("url");
            String shopLinkType = shopLinkJson.getString("type");
            // Links are stored under the type string the server sends, so if the shop and auction
            // links carry the same type, the later one replaces the earlier.
            fragment.linksByKey.put(shopLinkType, shopLink);
            JSONObject auctionLinkJson = data.getJSONObject("auction_link");
            ShopLink auctionLink = new ShopLink();
            auctionLink.name = auctionLinkJson.getString("name");
            auctionLink.url = auctionLinkJson.getString("url");
            String auctionLinkType = auctionLinkJson.getString("type");
            fragment.linksByKey.put(auctionLinkType, auctionLink);
            JSONArray menuLinksJson = data.getJSONArray("menu_links");
            // A new list replaces the old one before it is filled. If an entry fails partway,
            // linkList keeps the entries read so far and the listener below is not called.
            fragment.linkList = new ArrayList<>();
            for (int i = 0; i < menuLinksJson.length(); i++) {
                JSONObject menuLinkJson = menuLinksJson.getJSONObject(i);
                ShopLink menuLink = new ShopLink();
                menuLink.id = menuLinkJson.getInt("id");
                menuLink.name = menuLinkJson.getString("name");
                menuLink.url = menuLinkJson.getString("url");
                // The type is read only so that an entry without one throws and aborts the
                // section; its value is not kept.
                menuLinkJson.getString("type");
                fragment.linkList.add(menuLink);
            }
            // The static listener, when set, receives the newly built menu list.
            MenuLinksListener menuLinksListener = AdvertisementListFragment.menuLinksListener;
            if (menuLinksListener != null) {
                menuLinksListener.onMenuLinks(fragment.linkList);
            }
            // The buttons depend on a stored link with type auction. If there is none, the lookup
            // gives null, reading its name throws, and neither button is changed.
            ShopLink auction = fragment.linksByKey.get("auction");
            fragment.nextButton.setText("" + auction.name);
            fragment.nextButton.setVisibility(View.VISIBLE);
            // nextButton opens the auction link's url, and prevButton opens the profile screen.
            fragment.nextButton.setOnClickListener(new LinkClickListener(fragment, auction));
            fragment.prevButton.setVisibility(View.VISIBLE);
            fragment.prevButton.setOnClickListener(new ProfileClickListener(fragment));
        } catch (Exception e) {
            e.printStackTrace();
            helpers.AppUtils.log("Exception =>" + e);
        }

        // Statistics
        try {
            JSONObject data = new JSONObject(result);
            // All three counts are read before any setText call, so if one is missing or not an
            // integer, none of the three text views is updated.
            int totalAds = data.getInt("total_ads");
            int totalUsers = data.getInt("total_users");
            int totalViews = data.getInt("total_views");
            fragment.countText.setText("" + totalAds);
            fragment.resultText.setText("" + totalUsers);
            fragment.hintText.setText("" + totalViews);
        } catch (Exception e) {
            // Unlike the other sections, a failure here is logged without a stack trace.
            helpers.AppUtils.log("parsStatistics Exception" + e);
        }
    }
    @Override
    public void onStatusCode(int statusCode) {
    }
}
