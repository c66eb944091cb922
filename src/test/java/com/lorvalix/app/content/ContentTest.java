/*
 * Opens the drawer's content pages in MainActivity and checks how each page uses the public-data
 * copy kept in default shared preferences, whose JSON and millisecond timestamp decide between
 * fetching again and showing the kept text. checkPage runs that rule for each page, writing a copy
 * 61 minutes old, which must be fetched, saved and restamped, then one 59 minutes old, which must
 * be shown with no request. The contact tests open the page from a fresh kept copy and check the
 * send form's states, its reply dialog and its refusal of a blank message. Every test calls
 * startMain first, which sets main and prefs.
 */
package com.lorvalix.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import base.AdapterBinder;

import stubserver.Received;
import testsupport.ServerTest;

/** About, FAQ, Privacy and Contact pages opened from the drawer, and the contact form. */
public class ContentTest extends ServerTest {
    /**
     * Milliseconds in a minute, used to backdate kept copies and to check that a saved timestamp
     * is recent.
     */
    static final long MINUTE = 60_000L;

    MainActivity main;
    SharedPreferences prefs;

    @Test
    public void aboutPage() {
        checkPage(R.id.nav_about, "about", "درباره ما");
    }

    @Test
    public void faqPage() {
        checkPage(R.id.nav_faq, "faq", "پرسش\u200cهای متداول");
    }

    @Test
    public void privacyPage() {
        checkPage(R.id.nav_privacy, "privacy", "حریم خصوصی");
    }

    @Test
    public void contactPage() {
        checkPage(R.id.nav_contact, "contact", "تماس با ما");
    }

    @Test
    public void contactSendsMessageAndShowsReply() {
        ContactUsFragment page = openContact();
        // The count is taken before sending so requests made while opening the page don't matter.
        int sent = server.count("/api/contact/send");
        page.messageInput.setText("سلام، آگهی من منتشر نشد");
        page.sendButton.performClick();
        // The sending state is shown before the request is answered.
        assertEquals(View.GONE, page.formView.getVisibility());
        assertFalse(page.sendButton.isEnabled());
        assertEquals(main.getString(R.string.sending), page.sendButton.getText().toString());

        // Passes once exactly one more send has reached the server and the reply dialog is
        // showing.
        waitFor(() -> server.count("/api/contact/send") == sent + 1 && dialogText() != null);
        assertEquals("سلام، آگهی من منتشر نشد", server.last("/api/contact/send").param("message"));
        // The shared request parameter map must not keep the message after the send.
        assertFalse(AdapterBinder.requestParams.containsKey("message"));
        assertEquals("پیام شما ارسال شد.", dialogText());
        assertEquals(View.VISIBLE, page.formView.getVisibility());
        assertEquals(View.GONE, page.progressView.getVisibility());
        assertTrue(page.sendButton.isEnabled());
        assertEquals(main.getString(R.string.send), page.sendButton.getText().toString());
        assertEquals("", page.messageInput.getText().toString());
    }

    @Test
    public void contactRefusesEmptyMessage() throws Exception {
        ContactUsFragment page = openContact();
        int sent = server.count("/api/contact/send");
        Object background = page.messageInput.getBackground();
        // Spaces alone count as empty, so no request may be sent.
        page.messageInput.setText("   ");
        page.sendButton.performClick();
        waitFor(() -> dialogText() != null);
        assertEquals("لطفا موارد الزامی را کامل کنید.", dialogText());
        // The field's background is swapped to mark it as missing.
        assertNotSame(background, page.messageInput.getBackground());
        assertEquals(View.VISIBLE, page.formView.getVisibility());
        // Gives a request, had one been started, time to reach the server, so the unchanged count
        // below shows that none was sent.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(sent, server.count("/api/contact/send"));
    }

    /** Stale kept copy: fetched, saved and shown. Fresh kept copy: shown without a request. */
    private void checkPage(int navId, String key, String serverTitle) {
        startMain();
        // 61 minutes old is past the freshness limit, so opening the page must fetch it.
        keep(key, "عنوان قدیمی", 61);
        int fetches = pageFetches();
        open(navId);
        waitFor(() -> serverTitle.equals(title()));
        assertEquals(fetches + 1, pageFetches());
        assertTrue(prefs.getString("KEY_PUBLIC_DATA", "").contains(serverTitle));
        // The saved timestamp is rewritten to the fetch time, less than a minute ago.
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("timeKEY_PUBLIC_DATA", "0")) < MINUTE);

        // 59 minutes old is still fresh; the bold tags check that the kept title is rendered as
        // HTML, so only its words show.
        keep(key, "<b>نسخه نگه\u200cداشته</b>", 59);
        open(navId);
        assertEquals("نسخه نگه\u200cداشته", title());
        assertEquals("متن صفحه", body());
        assertEquals(fetches + 1, pageFetches());
    }

    private ContactUsFragment openContact() {
        startMain();
        // A copy written zero minutes ago is fresh, so the contact page opens from it without a
        // fetch.
        keep("contact", "تماس", 0);
        open(R.id.nav_contact);
        return (ContactUsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The ad list saves the public data it fetches; the test's own copy is written after it.
        waitFor(() -> !prefs.getString("KEY_PUBLIC_DATA", "").isEmpty());
    }

    private void keep(String key, String title, int minutesOld) {
        // The JSON is built by concatenation, so key and title must hold no quotes or backslashes;
        // commit writes synchronously, so the copy is in place before the page opens.
        prefs.edit().putString("KEY_PUBLIC_DATA", "{\"" + key + "\":{\"title\":\"" + title + "\",\"body\":\"<p>متن صفحه</p>\"}}")
                .putString("timeKEY_PUBLIC_DATA", "" + (System.currentTimeMillis() - minutesOld * MINUTE)).commit();
    }

    private void open(int navId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // Runs the drawer item's fragment transaction now, so the page's fragment and views can be
        // looked up right after.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static int pageFetches() {
        int n = 0;
        for (Received r : server.requests) {
            // Only public-data requests to the marketplace host count; the same path on another
            // host is ignored.
            if (r.path.equals("/api/public-data") && r.host.startsWith("www.marketplace.example")) {
                n++;
            }
        }
        return n;
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.titleView)).getText().toString();
    }

    private String body() {
        // Trimmed so whitespace around the rendered text doesn't affect comparisons.
        return ((TextView) main.findViewById(R.id.bodyView)).getText().toString().trim();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog is showing, so waits can poll it.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.text_info)).getText().toString();
    }
}
