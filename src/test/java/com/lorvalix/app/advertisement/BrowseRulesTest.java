/*
 * Checks the paging and parsing rules of the ad list without the network path. A real MainActivity
 * supplies the list fragment, whose items are then cleared, and pages built as JSON strings are
 * fed straight to AdvertisementListCallback.onSuccess. The first test walks a reload, later pages,
 * and empty or keyless replies through the adapter's footer and the fragment's canLoadMore and
 * isLoading flags. The second feeds single ads to AppUtils.advertisementFromJsonObject to see
 * which sections may be absent or broken.
 */
package com.lorvalix.app.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import helpers.AppUtils;
import android.view.View;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.advertisement.listeners.Advertisement;
import app.advertisement.listeners.AdvertisementListCallback;
import testsupport.ServerTest;

public class BrowseRulesTest extends ServerTest {

    /**
     * Single-quoted template for one ad. The id fills both the id and the title, so id 6 gives
     * title t6, and the last %s appends extra sections, each starting with its own comma.
     */
    private static final String AD = "{'id':%d,'title':'t%d','status':'publish','description':'d','address':'a','link':'',"
            + "'phone':'','min_discount':5,'max_discount':9,'latitude':'','longitude':'','updated_at':'2025-05-01 10:00:00',"
            + "'from_date':'','to_date':''%s}";

    private static String ad(int id, String sections) {
        // Quotes are swapped to double only after formatting, so the sections argument may use
        // single quotes as well; any single quote inside a value would be swapped too.
        return String.format(AD, id, id, sections).replace('\'', '"');
    }

    /** A list page of the given ad ids as the server sends it. */
    private static String page(int current, int last, int total, int... ids) {
        StringBuilder data = new StringBuilder();
        for (int id : ids) {
            // Joins ads with commas and no leading one; page(1, 3, 6, 1, 2) yields current_page 1,
            // last_page 3, total 6 and the ads t1 and t2.
            data.append(data.length() == 0 ? "" : ",").append(ad(id, ""));
        }
        return "{\"message\":\"\",\"advertisementList\":{\"current_page\":" + current + ",\"last_page\":" + last
                + ",\"total\":" + total + ",\"data\":[" + data + "]}}";
    }

    private static AdvertisementListFragment list() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvertisementListFragment list = (AdvertisementListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Waits until the launcher's own first page has arrived and its progress view is gone, so
        // that page cannot land later on top of the pages the test delivers.
        waitFor(() -> list.adapter.items.size() > 0 && list.loadingProgress.getVisibility() == View.GONE);
        list.adapter.items.clear();
        return list;
    }

    /** Delivers a page as reloadAdvertisements would, whose list of parsed ads starts empty. */
    private static void deliver(AdvertisementListFragment list, boolean reload, String json) throws Exception {
        // The callback appends parsed ads to this list, so clearing it keeps ads from an earlier
        // delivery out of the next one.
        list.advertisements.clear();
        new AdvertisementListCallback(list, reload).onSuccess(json);
    }

    @Test
    public void pageAndFooterRules() throws Exception {
        AdvertisementListFragment list = list();
        // A reload keeps a footer before the last page; the last page has none and ends the loads.
        deliver(list, true, page(1, 1, 2, 1, 2));
        assertEquals(2, list.adapter.items.size());
        assertFalse(list.adapter.hasMore);
        // As asserted here, canLoadMore is true after the last page and, below, false while a
        // footer remains.
        assertTrue(list.canLoadMore);
        list.adapter.items.clear();
        list.canLoadMore = false;
        deliver(list, true, page(1, 3, 6, 1, 2));
        assertEquals(3, list.adapter.items.size());
        assertTrue(list.adapter.hasMore);
        // The footer sits at index 2, after the two ads, and reports view type 1.
        assertEquals(1, list.adapter.getItemViewType(2));
        assertFalse(list.canLoadMore);
        // A next page swaps the footer for its ads, and keeps one unless it is the last page.
        list.isLoading = true;
        deliver(list, false, page(2, 3, 6, 3, 4));
        assertEquals(5, list.adapter.items.size());
        // The two new ads replace the footer and a fresh footer with no title follows: 2 + 2 + 1 =
        // 5 items.
        assertNull(list.adapter.items.get(4).title);
        assertFalse(list.isLoading);
        deliver(list, false, page(3, 3, 6, 5, 6));
        // The last page adds t5 and t6 and no footer, so 4 + 2 = 6 items.
        assertEquals(6, list.adapter.items.size());
        assertEquals("t6", list.adapter.items.get(5).title);
        assertTrue(list.canLoadMore);
        assertEquals(View.GONE, list.errorContainer.getVisibility());
        // No results shows the message; a reply without "message" changes nothing.
        list.adapter.items.clear();
        deliver(list, true, page(1, 1, 0));
        assertEquals(View.VISIBLE, list.errorContainer.getVisibility());
        assertEquals("جستجو نتیجه ای نداشت!", list.errorText.getText().toString());
        // With the message key removed the items stay empty even though the page holds ad 7, so
        // such a reply is not applied.
        deliver(list, true, page(1, 1, 1, 7).replace("\"message\":\"\",", ""));
        assertEquals(0, list.adapter.items.size());
    }

    @Test
    public void parseAdvertisementKeepsOptionalSectionsOptional() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without any section the ad is still read.
        Advertisement bare = AppUtils.advertisementFromJsonObject(main, main, new JSONObject(ad(1, "")));
        assertEquals("t1", bare.title);
        // An ad without an images section gets an empty path list, not null.
        assertEquals(0, bare.imagePaths.size());
        assertNull(bare.auction);
        assertNull(bare.productType);
        assertNull(bare.neighborhood);
        // A broken section is skipped, the others are read.
        Advertisement full = AppUtils.advertisementFromJsonObject(main, main, new JSONObject(ad(2, ",'images':[{'id':5,'path':'p/5.png'},{'id':6,'path':'p/6.png'}],"
                + "'auction':{'id':1},'product_type':{'id':2,'title':'پوشاک','description':''},"
                + "'neighborhood':{'id':101,'name':'ونک','parent':'تهران'}")));
        assertEquals("p/6.png", full.imagePaths.get(1));
        assertEquals(6, full.images.get(1).id);
        // The auction object with only an id comes back null, while images, product type and
        // neighbourhood in the same ad are still read.
        assertNull(full.auction);
        assertEquals("پوشاک", full.productType.title);
        assertEquals("ونک", full.neighborhood.name);
        // A missing required key gives no ad and an error message.
        assertNull(AppUtils.advertisementFromJsonObject(main, main, new JSONObject(ad(3, "").replace("\"status\":\"publish\",", ""))));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
