/*
 * Handles one page of the advertisement list response, either for a fresh load or for a load-more
 * request as chosen at construction. It copies the paging fields into the fragment and turns each
 * JSON entry into an Advertisement. It appends them to the shared adapter's items with a notice
 * for each insert, and adds a loading footer when later pages remain. It then hides the progress
 * views, stops the refresh spinner, and shows a no-results message when the total is below one. A
 * parse failure is logged and leaves the progress views as they were.
 */
package app.advertisement.listeners;

import android.view.View;

import com.lorvalix.app.advertisement.AdvertisementListFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.JsonCallback;

public final class AdvertisementListCallback implements JsonCallback {

    public final AdvertisementListFragment fragment;
    public final boolean loadMore;

    public AdvertisementListCallback(AdvertisementListFragment advertisementListFragment, boolean isLoadMore) {
        fragment = advertisementListFragment;
        loadMore = isLoadMore;
    }

    @Override
    public void onError(String result) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onError =>").append(result);
        helpers.AppUtils.log(stringBuilder.toString());
        // On failure only loadingProgress is hidden; pageProgress and the refresh spinner are not
        // touched here.
        fragment.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            // message is read only so that a response without it fails; its value is discarded.
            jsonData.getString("message");
            JSONObject jsonDataList = jsonData.getJSONObject("advertisementList");
            JSONArray laptops = jsonDataList.getJSONArray("data");
            // pageCount receives total and startPage receives last_page; the footer checks below
            // compare currentPage with startPage.
            fragment.currentPage = jsonDataList.getInt("current_page");
            fragment.pageCount = jsonDataList.getInt("total");
            fragment.startPage = jsonDataList.getInt("last_page");
            if (!loadMore) {
                // Remove the loading footer.
                AdvertisementAdapter adapter = fragment.adapter;
                adapter.hasMore = false;
                // On a fresh load the last entry is removed whenever it is non-null, before this
                // page's ads are appended, and hasMore is cleared first so no position is treated
                // as a footer.
                int lastIndex = adapter.items.size() - 1;
                if (adapter.items.get(lastIndex) != null) {
                    adapter.items.remove(lastIndex);
                    adapter.notifyItemRangeRemoved(lastIndex, 1);
                }
                // isLoading is cleared only on the fresh-load path.
                fragment.isLoading = false;
            }
            // fragment.advertisements holds only this page: reloadAdvertisements empties it before
            // each request, so the loops below copy this page's ads once.
            for (int i = 0; i < laptops.length(); i++) {
                JSONObject js = laptops.getJSONObject(i);
                // Each entry is converted with the fragment and its activity, added to
                // fragment.advertisements, and then copied into the adapter below.
                Advertisement advertisement = helpers.AppUtils.advertisementFromJsonObject(fragment, fragment.getActivity(), js);
                fragment.advertisements.add(advertisement);
            }
            if (loadMore) {
                AdvertisementAdapter adapter = fragment.adapter;
                for (Advertisement advertisement : fragment.advertisements) {
                    adapter.items.add(advertisement);
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                }
                // A footer is kept while the current page is before the last, e.g. page 2 of 5.
                // Otherwise, as for page 1 of 1, the list is marked as at its last page, with no
                // footer left over from an earlier list.
                if (fragment.currentPage < fragment.startPage) {
                    // Add a loading footer.
                    adapter.hasMore = true;
                    adapter.items.add(new Advertisement());
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                } else {
                    adapter.hasMore = false;
                    fragment.canLoadMore = true;
                }
            } else {
                AdvertisementAdapter adapter = fragment.adapter;
                for (Advertisement advertisement : fragment.advertisements) {
                    adapter.items.add(advertisement);
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                }
                // Here a footer is added whenever the current page differs from last_page, for
                // example page 1 of 3; on page 3 of 3, canLoadMore is set instead.
                if (fragment.currentPage != fragment.startPage) {
                    // Add a loading footer.
                    adapter.hasMore = true;
                    adapter.items.add(new Advertisement());
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                } else {
                    fragment.canLoadMore = true;
                }
            }
            fragment.loadingProgress.setVisibility(View.GONE);
            fragment.pageProgress.setVisibility(View.GONE);
            fragment.refreshLayout.setRefreshing(false);
            // A full refresh follows the per-item notices, so every row, including the footer, is
            // bound again.
            fragment.adapter.notifyDataSetChanged();

            // pageCount holds the total result count, so zero results show the no-results message,
            // and one or more results clear it.
            if (fragment.pageCount < 1) {
                fragment.showMessage("جستجو نتیجه ای نداشت!", true);
            } else {
                fragment.showMessage("", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            helpers.AppUtils.log("Exception =>" + e);
        }
    }

    @Override
    public void onStatusCode(int statusCode) {
    }
}
