/*
 * These tests drive the profile screen and the screens it opens against the shared stub server.
 * openProfile builds ProfileActivity and waits for its reply. click captures the intent that a
 * button starts, and later screens are built from that intent, so they receive the profile's data
 * just as the app passes it. awaitDialog waits for a new message dialog and reads its text. The
 * tests cover the profile display and its buttons, logout and the redirect that follows when no
 * token is stored, the personal info checks and update, and marketer registration, SMS
 * verification and the details shown after a reload.
 */
package com.lorvalix.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementsActivity;
import com.lorvalix.app.login.SmsLoginActivity;
import com.lorvalix.app.market_util.DonateActivity;
import com.lorvalix.app.profile.marketer.MarketerActivity;
import com.lorvalix.app.profile.marketer.MarketerInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerTest;

public class ProfileTest extends ServerTest {

    static ProfileActivity openProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile reply is read in the background; jsonResult is non-null only once it is
        // stored, and only then are the views filled.
        waitFor(() -> profile.jsonResult != null);
        return profile;
    }

    /** Clicks a profile button and returns the intent it started. */
    static Intent click(android.app.Activity activity, View button) {
        button.performClick();
        // This call takes the intent off Robolectric's queue, so each click sees only the intent
        // it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a message dialog other than the given one and returns its text. */
    static String awaitDialog(Dialog previous) {
        // Dialogs are compared by identity: passing the one already showing waits for a new one,
        // and passing null accepts any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_info)).getText().toString();
    }

    @Test
    public void profileShowsUserAndButtonsForwardReply() {
        loginAs("09122222222");
        ProfileActivity profile = openProfile();
        assertEquals("مریم احمدی", profile.nameText.getText().toString());
        assertEquals("09122222222", profile.mobileText.getText().toString());
        // The balance 200000, shown in Persian digits with thousands grouped by a comma.
        assertEquals("۲۰۰,۰۰۰", profile.balanceText.getText().toString());
        assertEquals(View.VISIBLE, profile.contentView.getVisibility());

        // Each button paired with the screen it must open; both info buttons lead to
        // UserInfoActivity.
        Object[][] buttons = {{profile.advertisementsButton, UserAdvertisementsActivity.class},
                {profile.personalInfoButton, UserInfoActivity.class}, {profile.accountInfoButton, UserInfoActivity.class},
                {profile.marketerButton, MarketerActivity.class}};
        for (Object[] button : buttons) {
            Intent intent = click(profile, (View) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            // Every forwarded intent carries the profile's raw reply unchanged.
            assertEquals(profile.jsonResult, intent.getStringExtra("jsonResult"));
        }
        // Only the target is checked for the donate button, not its extras.
        assertEquals(DonateActivity.class.getName(), click(profile, profile.donateButton).getComponent().getClassName());
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTokenAndProfileWithoutTokenGoesToSmsLogin() {
        // Each test uses its own mobile, because the static server keeps every user's state across
        // tests.
        loginAs("09123330020");
        ProfileActivity profile = openProfile();
        profile.logoutButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.logout_text), ((TextView) dialog.findViewById(R.id.text_info)).getText().toString());
        // Confirms the logout dialog.
        dialog.findViewById(R.id.yesBtn).performClick();
        // The token is set to an empty string rather than removed; if it were removed the default
        // "x" would come back and fail the check.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("access_token", "x"));
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());

        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // peek leaves the intent in the queue for the get on the next line.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The new profile still sent its request, carrying the empty token, before it moved on to
        // SMS login.
        assertEquals("", server.last("/api/profile").token());
    }

    @Test
    public void personalInfoFillsChecksAndUpdates() {
        String mobile = "09123330021";
        loginAs(mobile);
        // The server-side fields are set before the profile loads, so its reply carries them.
        server.user(mobile).name = "سارا";
        server.user(mobile).email = "sara@mail.example";
        ProfileActivity profile = openProfile();
        Intent intent = click(profile, profile.personalInfoButton);
        // Built from the profile's intent, so the form is filled from the jsonResult extra.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        assertEquals("سارا", activity.nameInput.getText().toString());
        assertEquals("sara@mail.example", activity.emailInput.getText().toString());
        View update = activity.findViewById(R.id.update_btn);
        // The count is shared across tests, so checks are made against this starting value.
        int updates = server.count("/api/profile/update");

        activity.passwordInput.setText("abcd");
        update.performClick();
        // A four-letter password is rejected with a dialog; the seven-character one used later is
        // accepted.
        assertEquals(activity.getString(R.string.invalid_password), awaitDialog(null));
        activity.passwordInput.setText("");
        activity.nameInput.setText(" ");
        update.performClick();
        // A name of only a space sends nothing, so the count is unchanged.
        assertEquals(updates, server.count("/api/profile/update"));

        activity.nameInput.setText("سارا نیکو");
        activity.emailInput.setText("bad-email");
        update.performClick();
        // Passing the dialog that is current now makes the wait skip the earlier password dialog.
        assertEquals("ایمیل معتبر نیست.", awaitDialog(ShadowDialog.getLatestDialog()));

        activity.emailInput.setText("sara2@mail.example");
        activity.passwordInput.setText("secret9");
        update.performClick();
        assertEquals("اطلاعات شما ذخیره شد.", awaitDialog(ShadowDialog.getLatestDialog()));
        assertEquals("sara2@mail.example", server.last("/api/profile/update").param("email"));
        // The server stored the new password and name, not only the request.
        assertEquals("secret9", server.user(mobile).password);
        assertEquals("سارا نیکو", server.user(mobile).name);
    }

    @Test
    public void marketerRegistersVerifiesAndShowsDetails() {
        String mobile = "09123330022";
        loginAs(mobile);
        server.user(mobile).name = "رضا";
        ProfileActivity profile = openProfile();
        MarketerActivity marketer = Robolectric.buildActivity(MarketerActivity.class, click(profile, profile.marketerButton)).setup().get();
        // Before registering, the prompt is shown and the details are hidden.
        assertEquals(View.VISIBLE, marketer.registerPromptText.getVisibility());
        assertEquals(View.GONE, marketer.marketerDetailsView.getVisibility());
        assertEquals(mobile, marketer.mobileText.getText().toString());
        Intent intent = click(marketer, marketer.editInfoButton);
        MarketerInfoActivity info = Robolectric.buildActivity(MarketerInfoActivity.class, intent).setup().get();
        assertEquals("رضا", info.nameText.getText().toString());

        int registers = server.count("/api/marketer/register");
        info.nationalCodeInput.setText("0012345679");
        info.fatherNameInput.setText("کریم");
        info.phoneInput.setText("02122334455");
        info.addressInput.setText("تهران");
        info.registerButton.performClick();
        // With every field but the bank card filled, register sends nothing.
        assertEquals(registers, server.count("/api/marketer/register"));
        info.bankCardInput.setText("6037991234567891");
        info.registerButton.performClick();
        assertEquals("کد تایید به شماره " + mobile + " ارسال شد.", awaitDialog(ShadowDialog.getLatestDialog()));
        assertEquals("0012345679", server.last("/api/marketer/register").param("national_code"));

        int verifies = server.count("/api/marketer/verify");
        info.verifyButton.performClick();
        // Verifying with an empty code sends nothing.
        assertEquals(verifies, server.count("/api/marketer/verify"));
        // The valid code is read from the server's record for this mobile.
        info.smsCodeInput.setText(server.smsCode(mobile));
        info.verifyButton.performClick();
        // Only the start of the message is checked; any text after it may vary.
        assertTrue(awaitDialog(ShadowDialog.getLatestDialog()).startsWith("حساب بازاریابی شما فعال شد."));

        // A fresh profile is loaded so the marketer screen receives the state after verification.
        ProfileActivity reloaded = openProfile();
        MarketerActivity active = Robolectric.buildActivity(MarketerActivity.class, click(reloaded, reloaded.marketerButton)).setup().get();
        assertEquals(View.VISIBLE, active.marketerDetailsView.getVisibility());
        assertEquals(View.GONE, active.registerPromptText.getVisibility());
        // The label resource and the value are joined by one space.
        assertEquals(active.getString(R.string.name) + " رضا", active.marketerNameText.getText().toString());
        assertEquals(active.getString(R.string.introduced) + " 0", active.introducedCountText.getText().toString());
        MarketerInfoActivity filled = Robolectric.buildActivity(MarketerInfoActivity.class, click(active, active.editInfoButton)).setup().get();
        // The bank card sent at registration comes back prefilled in the form.
        assertEquals("6037991234567891", filled.bankCardInput.getText().toString());
    }
}
