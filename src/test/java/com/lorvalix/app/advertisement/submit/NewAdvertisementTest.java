/*
 * Drives NewAdvertisementActivity, the form for a new or edited ad, through its pickers, date
 * dialogs and submit against the test server. A new ad starts from the drawer after login and
 * waits for the draft request; edits start with an Advertisement extra built by sampleAd. Each
 * picker is a DialogFragment, found by its tag with open and chosen by row with pick, which lays
 * the list out by hand so the row's holder exists. downloadIn first clears stored public data so
 * the picker must fetch it. Submits are checked through the request the server recorded and the
 * dialog or activity that follows.
 */
package com.lorvalix.app.advertisement.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import helpers.AppUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementManageActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.advertisement.listeners.Advertisement;
import app.auction.AuctionDialogFragment;
import app.citypicker.AdCityDialogFragment;
import app.citypicker.CityDialogFragment;
import app.model.Auction;
import app.model.City;
import app.model.Neighborhood;
import app.producttype.ProductTypeDialog;
import images.ImageItem;
import location.LatLongDialogFragment;
import adlisteners.ShowSubmitLoadingRunnable;
import newadvertisement.AdvertisementSubmitCallback;
import model.ProductType;
import stubserver.Received;
import testsupport.ServerTest;

public class NewAdvertisementTest extends ServerTest {

    @Test
    public void newAdFromDrawerFillsPickersAndSubmits() {
        // loginAs runs before the activity is built, so the drawer is used by a logged-in user.
        loginAs("09125550001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_new_ad, 0);
        // Drains pending work so the activity started by the menu action is recorded before it is
        // read.
        waitFor(() -> true);
        Intent started = shadowOf(main).getNextStartedActivity();
        NewAdvertisementActivity activity = Robolectric.buildActivity(NewAdvertisementActivity.class, started).setup().get();
        // Fields are used only after the draft request has gone out and the form's extra section
        // is visible.
        waitFor(() -> server.count("/api/advertisements/draft") > 0 && activity.extraView.getVisibility() == View.VISIBLE);

        activity.productTypeTextView.performClick();
        // The product type picker is shown under the tag AuctionDialogFragment, the same tag as
        // the auction picker, so each is looked up right after its own field is tapped.
        ProductTypeDialog types = (ProductTypeDialog) open(activity, "AuctionDialogFragment");
        // Row 1 is the product type whose title then fills the field; its id, 2, is later sent as
        // product_type_id.
        pick(types, types.recyclerView, 1);
        assertEquals("پوشاک", activity.productTypeTextView.getText().toString());
        activity.auctionTextView.performClick();
        AuctionDialogFragment auctions = (AuctionDialogFragment) open(activity, "AuctionDialogFragment");
        pick(auctions, auctions.auctionList, 0);
        assertEquals("حراج نوروزی", activity.auctionTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.linkContainerView.getVisibility()); // a periodic auction shows the link field
        activity.cityTextView.performClick();
        CityDialogFragment cities = (CityDialogFragment) open(activity, "CityDialogFragment");
        waitFor(() -> cities.recyclerView.getAdapter() != null);
        // Typing a prefix leaves one city in the adapter, so row 0 is that city, whose id 1 is
        // later sent as city_id.
        cities.searchField.setText("تهر"); // the search field narrows the list
        assertEquals(1, cities.recyclerView.getAdapter().getItemCount());
        pick(cities, cities.recyclerView, 0);
        assertEquals("تهران", activity.cityTextView.getText().toString());
        activity.neighborhoodTextView.performClick();
        AdCityDialogFragment hoods = (AdCityDialogFragment) open(activity, "NeighborhoodDialogFragment");
        // Row 1 among the chosen city's neighbourhoods is later sent as neighborhood_id 102.
        pick(hoods, hoods.recyclerView, 1);
        assertEquals("تجریش", activity.neighborhoodTextView.getText().toString());

        activity.locationTextView.performClick();
        LatLongDialogFragment latLong = (LatLongDialogFragment) open(activity, "LatLongDialogFragment");
        latLong.latitudeInput.setText("35.7");
        latLong.longitudeInput.setText("51.4");
        latLong.getView().findViewById(R.id.confirm_button).performClick();
        // Confirmed coordinates show in the field as latitude and longitude separated by a space.
        assertEquals("35.7 51.4", activity.locationTextView.getText().toString());

        // Both date fields open a dialog under the tag tpd. Pressing the positive button keeps the
        // dialog's default date, and the field then shows its own tag text followed by
        // year/month/day.
        for (TextView date : new TextView[]{activity.fromDateTextView, activity.toDateTextView}) {
            date.performClick();
            open(activity, "tpd");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> date.getText().toString().matches(date.getTag() + " \\d{4}/\\d{1,2}/\\d{1,2}"));
        }

        activity.titleEditText.setText("کفش ورزشی");
        activity.descriptionEditText.setText("حراج کفش");
        activity.minDiscountEditText.setText("10");
        activity.maxDiscountEditText.setText("30");
        activity.addressEditText.setText("خیابان ولیعصر");
        activity.phoneEditText.setText("02122223333");
        activity.linkEditText.setText("https://shop.example");
        activity.submitButton.performClick();
        // The submit is over once the request is recorded and a dialog containing text_info is
        // showing.
        waitFor(() -> server.count("/api/advertisements/new") > 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_info) != null);

        Received sent = server.last("/api/advertisements/new");
        assertEquals("کفش ورزشی", sent.param("title"));
        assertEquals("2", sent.param("product_type_id"));
        assertEquals("1", sent.param("auction_id"));
        assertEquals("1", sent.param("city_id"));
        assertEquals("102", sent.param("neighborhood_id"));
        assertEquals("35.7", sent.param("latitude"));
        assertEquals(LocalDate.now().toString(), sent.param("from_date")); // today in Jalali, sent back as Gregorian
        assertEquals("30", sent.param("max_discount"));

        ShadowDialog.getLatestDialog().dismiss(); // the success message; closing it opens the ad's manage screen
        waitFor(() -> true);
        // The manage screen is started only after the success dialog is dismissed, so the intent
        // is read after the drain.
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAdvertisementManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("کفش ورزشی", ((Advertisement) manage.getSerializableExtra("advertisement")).title);
    }

    @Test
    public void editShowsTheAdvertisementAndItsImages() {
        // The ad's two images fill the first two uploaders; the third stays unset.
        NewAdvertisementActivity activity = start(sampleAd("خیابان حافظ"));
        assertEquals("کافه نادری", activity.titleEditText.getText().toString());
        assertEquals("رستوران و کافه", activity.productTypeTextView.getText().toString());
        assertEquals("اصفهان", activity.cityTextView.getText().toString());
        assertEquals("جلفا", activity.neighborhoodTextView.getText().toString());
        assertTrue(activity.firstUploader.isImageSet() && activity.secondUploader.isImageSet());
        assertFalse(activity.thirdUploader.isImageSet());
    }

    @Test
    public void emptyRequiredFieldBlocksTheSubmitAndIsMarked() {
        // An empty address leaves a required field blank.
        NewAdvertisementActivity activity = start(sampleAd(""));
        int before = server.count("/api/advertisements/new");
        activity.submitButton.performClick();
        waitFor(() -> true);
        // The blank field gets the error_input background, the form stays visible, and no submit
        // request is sent.
        assertEquals(R.drawable.error_input, shadowOf(activity.addressEditText.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.extraView.getVisibility());
        assertEquals(before, server.count("/api/advertisements/new"));
        // false marks the field without the message dialog
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        activity.setErrorBackground(activity, activity.titleEditText, false);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedSubmitShowsServerMessageAndBringsTheFormBack() {
        loginAs("09122222222"); // the owner of ad 7
        NewAdvertisementActivity activity = start(sampleAd("خیابان حافظ"));
        // A minimum of 50 above a maximum of 20 is sent, refused by the server, and its message is
        // shown in the info dialog.
        activity.minDiscountEditText.setText("50");
        activity.maxDiscountEditText.setText("20");
        int before = server.count("/api/advertisements/new");
        activity.submitButton.performClick();
        waitFor(() -> server.count("/api/advertisements/new") > before && activity.extraView.getVisibility() == View.VISIBLE);
        assertEquals("درصد تخفیف باید بین ۰ تا ۱۰۰ و حداقل آن کمتر از حداکثر باشد.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_info)).getText().toString());
        // After a refusal the loading view hides again and no screen is started.
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A malformed reply brings the form back too.
        new ShowSubmitLoadingRunnable(activity).run();
        new AdvertisementSubmitCallback(activity).onSuccess("not json");
        assertEquals(View.VISIBLE, activity.extraView.getVisibility());
    }

    @Test
    public void neighborhoodListHoldsOnlyTheChosenCity() {
        NewAdvertisementActivity activity = start(sampleAd("خیابان حافظ")); // its city is Isfahan
        activity.neighborhoodTextView.performClick();
        RecyclerView list = ((AdCityDialogFragment) open(activity, "NeighborhoodDialogFragment")).recyclerView;
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Each neighbourhood is paired with its parent name, so one from another city would show a
        // different parent.
        for (Neighborhood n : ((app.citypicker.NeighborhoodAdapter) list.getAdapter()).neighborhoods) {
            names.add(n.name + "/" + n.parentName);
        }
        assertEquals(List.of("جلفا/اصفهان", "سپاهان‌شهر/اصفهان"), names);
    }

    @Test
    public void pickersSearchTheListTheyDownloaded() {
        NewAdvertisementActivity activity = start(sampleAd("خیابان حافظ"));
        // Each picker is opened with stored public data cleared so its list comes from a fresh
        // download, then narrowed by the search text so the wanted row is at position 0.
        ProductTypeDialog types = (ProductTypeDialog) downloadIn(activity, activity.productTypeTextView, "AuctionDialogFragment");
        types.searchField.setText("پوشاک");
        pick(types, types.recyclerView, 0);
        assertEquals("پوشاک", activity.productTypeTextView.getText().toString());
        AuctionDialogFragment auctions = (AuctionDialogFragment) downloadIn(activity, activity.auctionTextView, "AuctionDialogFragment");
        auctions.searchField.setText("سیاه");
        pick(auctions, auctions.auctionList, 0);
        assertEquals("جمعه سیاه", activity.auctionTextView.getText().toString());
        CityDialogFragment cities = (CityDialogFragment) downloadIn(activity, activity.cityTextView, "CityDialogFragment");
        cities.searchField.setText("شیراز");
        pick(cities, cities.recyclerView, 0);
        assertEquals("شیراز", activity.cityTextView.getText().toString());
        AdCityDialogFragment hoods = (AdCityDialogFragment) downloadIn(activity, activity.neighborhoodTextView, "NeighborhoodDialogFragment");
        hoods.searchField.setText("ارم");
        pick(hoods, hoods.recyclerView, 0);
        assertEquals("ارم", activity.neighborhoodTextView.getText().toString());
    }

    /** Opens the picker behind this field with nothing usable stored, and waits for the list it downloads (over https). */
    private static DialogFragment downloadIn(NewAdvertisementActivity activity, View field, String tag) {
        // The clear action empties the stored public data so the picker cannot use it.
        AppUtils.saveOrReadPublicData(activity, activity, "clear", "");
        field.performClick();
        DialogFragment dialog = open(activity, tag);
        // Stored data longer than 15 characters is taken as a sign the download was saved; an
        // empty or short value keeps the wait going.
        waitFor(() -> AppUtils.saveOrReadPublicData(activity, activity, "read", "").length() > 15);
        assertEquals("https", server.last("/api/public-data").scheme);
        return dialog;
    }

    private static NewAdvertisementActivity start(Advertisement ad) {
        // The advertisement extra makes the form open on that ad.
        Intent intent = new Intent().putExtra("advertisement", ad);
        return Robolectric.buildActivity(NewAdvertisementActivity.class, intent).setup().get();
    }

    private static Advertisement sampleAd(String address) {
        Advertisement ad = new Advertisement();
        // Id 7 matches the ad owned by the user logged in by the refused-submit test, and city 2
        // with neighbourhood 201 must match the server's data for the neighbourhood picker test.
        ad.id = 7;
        ad.title = "کافه نادری";
        ad.description = "قهوه و کیک";
        ad.address = address;
        ad.minDiscount = 5;
        ad.maxDiscount = 20;
        ad.productType = new ProductType();
        ad.productType.id = 1;
        ad.productType.title = "رستوران و کافه";
        ad.auction = new Auction();
        ad.auction.id = 2;
        ad.auction.title = "تخفیف همیشگی";
        ad.city = new City();
        ad.city.id = 2;
        ad.city.name = "اصفهان";
        ad.neighborhood = new Neighborhood();
        ad.neighborhood.id = 201;
        ad.neighborhood.name = "جلفا";
        // Adds two images with ids 1 and 2, which fill the first two uploaders.
        for (int i = 1; i <= 2; i++) {
            ImageItem image = new ImageItem();
            image.id = i;
            image.path = "uploads/missing-" + i + ".jpg";
            ad.images.add(image);
        }
        return ad;
    }

    /** Waits for the dialog fragment under this tag to be shown and returns it. */
    private static DialogFragment open(NewAdvertisementActivity activity, String tag) {
        // A one-element array lets the lambda keep the fragment it found, and the wait also
        // requires the dialog to be showing, not just added.
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> (found[0] = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    /** Clicks the row at this position once the list is filled, then waits for the dialog to close. */
    private static void pick(DialogFragment fragment, RecyclerView list, int position) {
        android.app.Dialog dialog = fragment.getDialog();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // An explicit measure and layout at 480 by 1600 pixels make the list bind its rows, so the
        // holder for the position can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
        // The dialog was captured before the click because a pick closes it, and the wait ends
        // once it is no longer showing.
        waitFor(() -> !dialog.isShowing());
    }
}
