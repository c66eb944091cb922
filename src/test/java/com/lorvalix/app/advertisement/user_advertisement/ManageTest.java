/*
 * Drives the user's own-ads screens against the stub server. Helpers log in, create ads through
 * the server's form endpoint, walk from the profile to the ad list and on to the manage screen,
 * and close the message dialogs that actions end with. Each screen is built from the intent its
 * predecessor actually started, so every hop follows the app's own navigation. The tests check
 * that the list mirrors the server's ads, that delete and the paid actions post the right action
 * and id, that the reply picks the next screen, and that edit hands the ad to the submit form.
 */
package com.lorvalix.app.advertisement.user_advertisement;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.advertisement.PaymentResponseHandler;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;
import com.lorvalix.app.market_util.DonateActivity;
import com.lorvalix.app.profile.ProfileActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Api;
import testsupport.ServerTest;

public class ManageTest extends ServerTest {

    /** Makes an ad for this user through the server's ad form endpoint; returns its id. */
    public static int createAd(String mobile, String title) throws Exception {
        // Only the title is URL-encoded because it may hold non-ASCII text; the other fields are
        // fixed ASCII values.
        String form = "title=" + URLEncoder.encode(title, "UTF-8") + "&description=desc&address=addr&product_type_id=1"
                + "&city_id=1&neighborhood_id=101&min_discount=5&max_discount=10";
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.adsite.example/api/advertisements/new").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST once the body is written below.
        c.setDoOutput(true);
        // loginAs supplies the bearer token, so the ad belongs to this mobile's user; the header
        // must be set before getOutputStream opens the request.
        c.setRequestProperty("Authorization", "Bearer " + loginAs(mobile));
        c.getOutputStream().write(form.getBytes(UTF_8));
        // Reading the input stream completes the request; a reply without the advertisement object
        // or id throws a JSONException that fails the calling test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getJSONObject("advertisement").getInt("id");
    }

    /** Profile, then its "my ads" button, as the user goes. */
    static UserAdvertisementsActivity openMyAds(String mobile) {
        loginAs(mobile);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The button is clicked only after the profile's data has arrived.
        waitFor(() -> profile.jsonResult != null);
        profile.findViewById(R.id.advertisements_btn).performClick();
        // getNextStartedActivity consumes the intent the button started, so the list is built from
        // exactly what the profile sent.
        return Robolectric.buildActivity(UserAdvertisementsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    static RecyclerView.ViewHolder row(UserAdvertisementsActivity list, int position) {
        // Rows are bound only after the list data arrives and is laid out, so the view holder
        // stays null until then.
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Requires the user to have at least one ad, since it waits for row 0 and opens whatever ad
     * the list shows first.
     */
    static UserAdvertisementManageActivity openFirstAd(String mobile) {
        UserAdvertisementsActivity list = openMyAds(mobile);
        row(list, 0).itemView.performClick();
        return Robolectric.buildActivity(UserAdvertisementManageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static String text(View root, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a new message dialog, checks its text, closes it; returns the screen it leads to. */
    static Class<?> closeMessage(Activity activity, Dialog before, String expected) {
        // Callers pass the dialog that was latest before their action, or null, so this wait
        // passes only once a different dialog has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog message = ShadowDialog.getLatestDialog();
        // A substring check, so the expected text can be one key word of a longer server message.
        assertTrue(text(message.getWindow().getDecorView(), R.id.text_info).contains(expected));
        message.findViewById(R.id.yesBtn).performClick();
        // Waits until the click has dismissed the dialog before reading which screen, if any, was
        // started.
        waitFor(() -> !message.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means the message led nowhere and the screen stays.
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so the test fails when the started component's class
            // cannot be loaded.
            throw new AssertionError(e);
        }
    }

    @Test
    public void myAdsListsTheProfilesAdsAndARowOpensItsManageScreen() {
        UserAdvertisementsActivity list = openMyAds("09122222222");
        int userId = server.user("09122222222").id;
        Api.Ad first = server.ads().stream().filter(a -> a.userId == userId).findFirst().get();
        // The row count must equal the number of this user's ads on the server.
        assertEquals(server.ads().stream().filter(a -> a.userId == userId).count(), list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, list.emptyView.getVisibility());
        View item = row(list, 0).itemView;
        assertEquals(first.title, text(item, R.id.title));
        // The subtitle is the ad's address behind a fixed Persian prefix.
        assertEquals("در " + first.address, text(item, R.id.subtitle));
        assertEquals(first.description, text(item, R.id.description));
        // The thumbnail comes from the server.
        waitFor(() -> server.count("/" + first.images.get(0).path) > 0);

        item.performClick();
        Intent manageIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(UserAdvertisementManageActivity.class, classOf(manageIntent));
        UserAdvertisementManageActivity manage = Robolectric.buildActivity(UserAdvertisementManageActivity.class, manageIntent).setup().get();
        assertEquals(first.title, manage.titleView.getText().toString());
        assertEquals(first.description, manage.detailView.getText().toString());
        // The first image, decoded from the server's bytes rather than a resource.
        waitFor(() -> manage.imageView.getDrawable() != null && shadowOf(manage.imageView.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void aUserWithoutAdsSeesTheEmptyView() {
        UserAdvertisementsActivity list = openMyAds("09127770010");
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksThenDestroysTheAdAndReturnsToTheProfile() throws Exception {
        // A fresh user gets exactly one ad, so openFirstAd lands on it.
        int id = createAd("09127770011", "آگهی حذفی");
        UserAdvertisementManageActivity manage = openFirstAd("09127770011");
        assertEquals("آگهی حذفی", manage.titleView.getText().toString());
        manage.deleteView.performClick();
        // Clicking delete shows a confirmation dialog at once, holding the ad title and the
        // question.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("آگهی حذفی", text(ask.getWindow().getDecorView(), R.id.titleView));
        assertEquals("آیا آگهی حذف شود؟", text(ask.getWindow().getDecorView(), R.id.bodyView));
        // Confirming sends the destroy request; passing ask as the earlier dialog makes
        // closeMessage wait for the result message, which must lead to the profile.
        ask.findViewById(R.id.okView).performClick();
        assertEquals(ProfileActivity.class, closeMessage(manage, ask, "حذف شد"));
        assertNull(server.ad(id));
        assertEquals("" + id, server.last("/api/advertisements/destroy").param("id"));
    }

    @Test
    public void paidActionsPostTheirActionAndTheReplyDecidesTheNextScreen() throws Exception {
        String mobile = "09127770012";
        int id = createAd(mobile, "آگهی پرداختی");
        Intent manageIntent = openFirstAd(mobile).getIntent();
        // Each row holds the button id, endpoint, expected action parameter, a word the reply
        // message must contain, the screen that message leads to, and the balance set before the
        // click. Order matters: the first row runs with balance 0 and must be refused before the
        // second row publishes the ad, which the final status check relies on.
        Object[][] steps = {
                // No balance: the server asks for a charge, and the message leads to the donate screen.
                {R.id.payNormalView, "/api/advertisements/pay-to-normal", "payNormal", "موجودی", DonateActivity.class, 0},
                {R.id.payNormalView, "/api/advertisements/pay-to-normal", "payNormal", "منتشر شد", ProfileActivity.class, 100000},
                {R.id.extendView, "/api/advertisements/extension", "extension", "تمدید شد", ProfileActivity.class, 100000},
                // A refusal (the ad has no link) also leads back to the profile.
                {R.id.payLinkView, "/api/advertisements/upgrade-to-Link", "payForLink", "لینک", ProfileActivity.class, 100000},
        };
        for (Object[] step : steps) {
            // The casts unbox values that the Object array holds autoboxed.
            server.user(mobile).balance = (Integer) step[5];
            // Each step builds a new manage screen from the same intent, so every click starts on
            // a freshly created screen.
            UserAdvertisementManageActivity manage = Robolectric.buildActivity(UserAdvertisementManageActivity.class, manageIntent).setup().get();
            // Recorded so closeMessage waits for the dialog this click produces rather than the
            // previous step's.
            Dialog before = ShadowDialog.getLatestDialog();
            manage.findViewById((Integer) step[0]).performClick();
            assertEquals(step[4], closeMessage(manage, before, (String) step[3]));
            assertEquals(step[2], server.last((String) step[1]).param("action"));
            assertEquals("" + id, server.last((String) step[1]).param("id"));
        }
        assertEquals("publish", server.ad(id).status);
    }

    @Test
    public void paymentReplyWithoutPayRequestStaysAndABadReplyShowsTheError() {
        // Built without an intent, so no ad is loaded; the handler is fed raw reply strings
        // directly.
        UserAdvertisementManageActivity manage = Robolectric.buildActivity(UserAdvertisementManageActivity.class).setup().get();
        PaymentResponseHandler handler = new PaymentResponseHandler(manage, manage);
        // Status -1 with a message shows that message, and closing it starts no screen, so
        // closeMessage returns null.
        handler.onSuccess("{\"status\":-1,\"message\":\"کمبود موجودی\"}");
        assertNull(closeMessage(manage, null, "کمبود موجودی"));
        // A reply that is not JSON shows an error dialog instead of throwing.
        handler.onSuccess("not json");
        assertEquals("خطا", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void withoutAnAdTheButtonsDoNothing() {
        UserAdvertisementManageActivity manage = Robolectric.buildActivity(UserAdvertisementManageActivity.class).setup().get();
        for (View button : new View[] {manage.deleteView, manage.payNormalView, manage.payLinkView, manage.extendView}) {
            button.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editOpensTheFormWithTheAdsFieldsAndImages() {
        UserAdvertisementManageActivity manage = openFirstAd("09122222222");
        manage.editView.performClick();
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertEquals(NewAdvertisementActivity.class, classOf(edit));
        NewAdvertisementActivity form = Robolectric.buildActivity(NewAdvertisementActivity.class, edit).setup().get();
        Api.Ad ad = server.ad(manage.advertisement.id);
        assertEquals(ad.title, form.titleEditText.getText().toString());
        assertEquals(ad.address, form.addressEditText.getText().toString());
        // The first image slot is filled with the ad's first image and keeps its server id.
        assertEquals(ad.images.get(0).id, form.firstUploader.databaseId);
        assertTrue(form.firstUploader.isImageSet());
    }
}
