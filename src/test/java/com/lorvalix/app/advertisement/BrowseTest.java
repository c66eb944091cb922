/*
 * Exercises the ad list, the ad screen and the complaint dialog end to end against the test
 * server. Each test starts MainActivity, waits for the public data and the first page, then acts
 * through views and listeners, checking both the screen and the requests the server recorded.
 * Expected titles are taken from the server's seed through published, so the asserts follow the
 * data rather than fixed lists. reloaded is the common step: it runs an action, waits for one more
 * list request and for both progress views to hide, then returns that request so its parameters
 * can be checked. tapAd feeds the ad screen tests, which build AdvertisementShowActivity from the
 * intent the tap started.
 */
package com.lorvalix.app.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.advertisement.listeners.Advertisement;
import links.ShopLink;
import stubserver.Api;
import stubserver.Received;
import testsupport.ServerTest;

public class BrowseTest extends ServerTest {

    /**
     * Set by openList; tapAd reads it to find the started activity, so openList must run first.
     */
    private MainActivity main;

    /** Starts the launcher and waits for the public data and the first page of ads. */
    private AdvertisementListFragment openList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvertisementListFragment list = (AdvertisementListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Waits for items and for the progress view to hide, so asserts run only after the first
        // page is shown in full.
        waitFor(() -> list.adapter.items.size() > 0 && list.loadingProgress.getVisibility() == View.GONE);
        return list;
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles the list shows, without the loading footer. */
    private static List<String> titles(AdvertisementListFragment list) {
        List<String> titles = new ArrayList<>();
        for (Advertisement ad : list.adapter.items) {
            // The loading footer is an Advertisement with a null title, so skipping nulls leaves
            // only real ads.
            if (ad.title != null) {
                titles.add(ad.title);
            }
        }
        return titles;
    }

    /** The published ads the stand-in holds that pass the filter, newest first, as the list orders them. */
    private static List<String> published(Predicate<Api.Ad> filter) {
        List<String> titles = new ArrayList<>();
        for (Api.Ad ad : server.ads()) {
            // Inserting at index 0 reverses the server's order, for example seeds A, B, C give [C,
            // B, A]; the expected lists rely on the list showing ads in the reverse of the
            // server's stored order.
            if (ad.status.equals("publish") && filter.test(ad)) {
                titles.add(0, ad.title);
            }
        }
        return titles;
    }

    /** Waits for one more list request and its result. */
    private static Received reloaded(AdvertisementListFragment list, Runnable action) {
        // Counting before the action lets the wait tell a new request from the one that already
        // loaded the list.
        int before = server.count("/api/advertisements");
        action.run();
        waitFor(() -> server.count("/api/advertisements") > before && list.loadingProgress.getVisibility() == View.GONE
                && list.pageProgress.getVisibility() == View.GONE);
        // A wait whose condition is already true serves as one more settle step after the reply,
        // before the last request is read.
        waitFor(() -> true);
        return server.last("/api/advertisements");
    }

    /** Selects as the framework does; Robolectric's setSelection(int) would also tell the listener a second time. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // The wait confirms the new position has taken before the caller looks for the request it
        // causes.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void listShowsPublicDataAndPages() {
        AdvertisementListFragment list = openList();
        View root = list.getView();
        // Public data: filters with their "all" rows, statistics, links and the menu links in the drawer.
        assertEquals(5, list.cityFilter.getCount());
        assertEquals(main.getString(R.string.all_cities), list.cityFilter.getItemAtPosition(0));
        assertEquals("تهران", list.cityFilter.getItemAtPosition(1));
        assertEquals(6, list.productTypeSpinner.getCount());
        List<String> all = published(ad -> true);
        assertEquals("" + all.size(), shown(root, R.id.tvAdsCount));
        assertTrue(Integer.parseInt(shown(root, R.id.filter_result)) >= 2);
        // hint_message shows the sum of views over every ad the server holds, published or not.
        assertEquals("" + server.ads().stream().mapToInt(ad -> ad.views).sum(), shown(root, R.id.hint_message));
        assertEquals("حراجی‌ها", list.nextButton.getText().toString());
        assertEquals(View.VISIBLE, list.prevButton.getVisibility());
        assertEquals("فروشگاه", list.linksByKey.get("shop").name);
        // The drawer has 7 fixed items, so the 2 extra are the links from the public data.
        assertEquals(2, main.navigationView.getMenu().size() - 7);
        // First page of the published ads (12 in the seed): 10 and the loading footer, newest first, two columns.
        assertEquals("1", server.last("/api/advertisements").param("page"));
        // Page 1 holds the 10 newest published ads; the eleventh adapter item is the footer.
        assertEquals(all.subList(0, 10), titles(list));
        assertEquals(11, list.adapter.getItemCount());
        assertEquals(2, list.layoutManager.getSpanCount());
        // Scrolling to the end asks for page 2, which ends the list.
        Received next = reloaded(list, () -> list.recyclerView.scrollToPosition(10));
        assertEquals("2", next.param("page"));
        assertEquals(all, titles(list));
        // With 12 published ads page 2 is the last, so every title is shown and canLoadMore ends
        // true.
        assertTrue(list.canLoadMore);
        // The thumbnail cell: title and discount with neighbourhood.
        list.recyclerView.scrollToPosition(0);
        // A cell can be read only once it is bound, so the test scrolls back and waits for its
        // holder.
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View cell = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        Advertisement first = list.adapter.items.get(0);
        assertEquals(first.title, shown(cell, R.id.title));
        // The price text of a cell carries the ad's neighbourhood name alongside the discount.
        assertTrue(shown(cell, R.id.price).contains(first.neighborhood.name));
    }

    @Test
    public void filtersAndSearchReload() {
        AdvertisementListFragment list = openList();
        // City: its neighbourhoods fill the second filter and the list reloads for the city.
        Received byCity = reloaded(list, () -> select(list.cityFilter, 1));
        assertEquals("1", byCity.param("city"));
        assertEquals(4, list.neighborhoodSpinner.getCount());
        assertEquals(published(ad -> ad.cityId == 1), titles(list));
        assertEquals(titles(list).size(), list.adapter.getItemCount()); // one page: no loading footer
        assertTrue(list.canLoadMore); // and no further page is asked for
        Received byHood = reloaded(list, () -> select(list.neighborhoodSpinner, 1));
        assertEquals("101", byHood.param("neighborhood"));
        assertEquals(published(ad -> ad.neighborhoodId == 101), titles(list));
        // A product type reloads once the filter was touched.
        long now = SystemClock.uptimeMillis();
        list.productTypeSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Received byType = reloaded(list, () -> select(list.productTypeSpinner, 4));
        assertEquals("4", byType.param("product_type"));
        // Filters combine: neighbourhood 101 stays in force while product type 4 is added.
        List<String> filtered = published(ad -> ad.neighborhoodId == 101 && ad.productTypeId == 4);
        assertEquals(filtered, titles(list));
        // A search without results shows the message; clearing the search reloads.
        Received search = reloaded(list, () -> list.searchView.setQuery("ناموجود", true));
        assertEquals("ناموجود", search.param("title"));
        assertEquals(View.VISIBLE, list.errorContainer.getVisibility());
        assertEquals("جستجو نتیجه ای نداشت!", list.errorText.getText().toString());
        // Clearing the query without submitting still reloads, and the earlier filters remain, so
        // the same filtered titles come back.
        reloaded(list, () -> list.searchView.setQuery("", false));
        assertEquals(View.GONE, list.errorContainer.getVisibility());
        assertEquals(filtered, titles(list));
    }

    @Test
    public void swipeRefreshReloadsFirstPage() throws Exception {
        AdvertisementListFragment list = openList();
        // Moves off page 1 so that the refresh can be seen resetting the page to 1.
        list.currentPage = 2;
        // The listener the swipe gesture reaches.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) field.get(list.refreshLayout);
        // The indicator is switched on first so the test can see the reload switch it off.
        list.refreshLayout.setRefreshing(true);
        Received again = reloaded(list, listener::onRefresh);
        assertEquals("1", again.param("page"));
        assertEquals(published(ad -> true).subList(0, 10), titles(list));
        assertFalse(list.refreshLayout.isRefreshing());
    }

    /** Opens the list and taps the cell of the ad with this title; returns the started intent. */
    private Intent tapAd(String title) {
        AdvertisementListFragment list = openList();
        // Searching by the exact title leaves that ad at position 0, so the tap hits the intended
        // ad.
        reloaded(list, () -> list.searchView.setQuery(title, true));
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // The click goes to the item_action view inside the cell, not to the cell's root.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_action).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingAnAdOpensIt() {
        Intent intent = tapAd("کافه نقره‌ای");
        assertEquals(AdvertisementShowActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped ad as a serialized extra, plus the links map keyed by
        // name, from which the auction link is read.
        assertEquals(1, ((Advertisement) intent.getSerializableExtra("advertisement")).id);
        HashMap<?, ?> links = (HashMap<?, ?>) intent.getSerializableExtra("appLinks");
        assertEquals("https://www.marketplace.example/auctions", ((ShopLink) links.get("auction")).url);
    }

    private AdvertisementShowActivity show(Intent intent) {
        return Robolectric.buildActivity(AdvertisementShowActivity.class, intent).setup().get();
    }

    @Test
    public void showScreenShowsTheAd() {
        // Captured before the screen opens, since opening it sends a statistics update that adds
        // one view.
        int views = server.ad(1).views;
        AdvertisementShowActivity show = show(tapAd("کافه نقره‌ای"));
        Advertisement ad = show.advertisement;
        assertEquals("کافه نقره‌ای", show.titleView.getText().toString());
        assertEquals("ونک، کوچه گلستان", show.subtitleView.getText().toString());
        assertEquals("قهوه و کیک با تخفیف", show.detailView.getText().toString());
        assertEquals("https://cafe.example", show.websiteView.getText().toString());
        assertEquals("02188001122", show.phoneView.getText().toString());
        // The expected text has two spaces before the end date.
        assertEquals("تخفیف همیشگی از " + ad.fromDate + " تا  " + ad.toDate, show.sellerView.getText().toString());
        assertEquals("از 10% تا 20 % تخفیف", show.discountView.getText().toString());
        assertEquals("رستوران و کافه", show.brandView.getText().toString());
        assertEquals("فروشگاه", show.shopPriceView.getText().toString());
        assertEquals(1, show.gallery.sliderAdapter.slides.size());
        // Each slide's url is the server's base address joined with the image path.
        assertEquals("http://www.appserver.example/" + ad.imagePaths.get(0), show.gallery.sliderAdapter.slides.get(0).url);
        // The view is counted.
        waitFor(() -> server.ad(1).views == views + 1);
        assertEquals("1", server.last("/api/statistics/update").param("advertisement_id"));
        // Map, shop and auction open their links.
        show.mapView.performClick();
        Intent map = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent's data starts with the ad's latitude and longitude after loc:.
        assertTrue(map.getDataString().startsWith("http://maps.google.com/maps?q=loc:35.7575,51.4100"));
        show.shopContainer.performClick();
        assertEquals("https://www.shop.example/", shadowOf(show).getNextStartedActivity().getDataString());
        show.auctionButton.performClick();
        assertEquals("https://www.marketplace.example/auctions", shadowOf(show).getNextStartedActivity().getDataString());
    }

    private static Dialog openReport(AdvertisementShowActivity show) {
        show.reportButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void complaintDialogSendsAReport() {
        AdvertisementShowActivity show = show(tapAd("کافه نقره‌ای"));
        Dialog dialog = openReport(show);
        Spinner reasons = dialog.findViewById(R.id.category);
        // The reasons spinner has 7 rows; position 1 is the one whose text, bad_content, is sent
        // as the title.
        assertEquals(7, reasons.getCount());
        select(reasons, 1);
        dialog.findViewById(R.id.do_release).performClick();
        // The send button is checked right after the click, before the reply arrives, and is
        // already disabled.
        assertFalse(dialog.findViewById(R.id.do_release).isEnabled());
        waitFor(() -> dialog.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        Received sent = server.last("/api/complaint/create");
        // The complaint is sent over https, as the recorded scheme shows.
        assertEquals("https", sent.scheme);
        assertEquals("1", sent.param("advertisement_id"));
        assertEquals(show.getString(R.string.bad_content), sent.param("title"));
        // On success the error_message view shows the done string and the form is hidden.
        assertEquals(show.getString(R.string.done), shown(dialog.getWindow().getDecorView(), R.id.error_message));
        assertEquals(View.GONE, dialog.findViewById(R.id.reportForm).getVisibility());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes, back closes the screen too.
        Dialog second = openReport(show);
        second.findViewById(R.id.cancel).performClick();
        assertFalse(second.isShowing());
        Dialog third = openReport(show);
        // Back on an open report dialog finishes the ad screen as well.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(show.isFinishing());
    }
}
