/*
 * Drives the password, SMS and register screens against the stub server, checking what each sends,
 * what it stores in default shared preferences and which screen it opens. Password login turns
 * Persian digits into ASCII, accepts the mobile with or without its leading 0, stores the user and
 * token, and later requests carry that token. The SMS flow sends a code, runs a resend countdown
 * and verifies as soon as the code is complete. Register checks name and password before posting
 * the profile update.
 */
package com.lorvalix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.profile.ProfileActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Received;
import testsupport.ServerTest;

public class LoginTest extends ServerTest {

    static SharedPreferences prefs() {
        // The default store in which the tests read the saved user, balance and token.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next started activity and returns its class name. */
    static String nextStarted(Activity activity) {
        // peek leaves the intent in place, so waiting doesn't consume it before the line below
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String dialogText() {
        // Reads the latest dialog's body and throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_info)).getText().toString();
    }

    @Test
    public void passwordLoginStoresUserOpensMainAndTokenIsSentAfterwards() {
        PasswordLoginActivity activity = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        // Persian digits are typed, and the request must carry ASCII digits, so the mobile is sent
        // as 09121111111 and the password as pass1234.
        activity.mobileInput.setText("۰۹۱۲۱۱۱۱۱۱۱");
        activity.passwordInput.setText("pass۱۲۳۴");
        activity.submitButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        Received login = server.last("/api/login/password");
        assertEquals("09121111111", login.param("mobile"));
        assertEquals("pass1234", login.param("password"));
        assertEquals("علی رضایی", prefs().getString("NAME_AND_LAST_KEY", ""));
        assertEquals("09121111111", prefs().getString("MOBILE_KEY", ""));
        assertEquals(50000, prefs().getInt("USER_BALANCE_KEY", 0));
        String token = prefs().getString("access_token", "");
        assertTrue(token.length() > 5);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> profile.jsonResult != null);
        // The profile request sends the saved token as a bearer header.
        assertEquals("Bearer " + token, server.last("/api/profile").header("Authorization"));
    }

    @Test
    public void mobileLengthRuleEnablesSubmitTenDigitsLogInAndSwitchOpensSms() {
        PasswordLoginActivity activity = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        // Submit stays disabled until the mobile has 11 digits starting with 0 or 10 digits
        // without it; 10 digits starting with 0, or 9 digits, keep it disabled.
        assertFalse(activity.submitButton.isEnabled());
        activity.mobileInput.setText("0912111111");
        assertFalse(activity.submitButton.isEnabled());
        activity.mobileInput.setText("09121111111");
        assertTrue(activity.submitButton.isEnabled());
        activity.mobileInput.setText("912111111");
        assertFalse(activity.submitButton.isEnabled());
        activity.mobileInput.setText("9121111111");
        assertTrue(activity.submitButton.isEnabled());
        // the ten-digit form reaches the same user
        activity.passwordInput.setText("pass1234");
        activity.submitButton.performClick();
        // The ten-digit number logs in the same stored user as the eleven-digit one.
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertEquals("علی رضایی", prefs().getString("NAME_AND_LAST_KEY", ""));

        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        sms.mobileInput.setText("0912111111");
        assertFalse(sms.sendCodeButton.isEnabled());
        sms.mobileInput.setText("9127778889");
        assertTrue(sms.sendCodeButton.isEnabled());
        sms.sendCodeButton.performClick();
        waitFor(() -> sms.codeStepPanel.getVisibility() == View.VISIBLE);
        // The server holds a code for the number with its leading 0 restored.
        assertNotNull(server.smsCode("09127778889"));

        // Back on the password screen built earlier, the switch button starts the SMS screen.
        activity.smsLoginButton.performClick();
        assertEquals(SmsLoginActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void passwordLoginRefusalShowsServerMessageAndServerErrorShowsFailure() {
        PasswordLoginActivity activity = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        activity.mobileInput.setText("09121111111");
        activity.passwordInput.setText("wrong");
        activity.submitButton.performClick();
        // The server's refusal text is shown on the screen, no screen opens and no token is
        // stored.
        waitFor(() -> activity.messageText.getText().length() > 0);
        assertEquals("شماره موبایل یا رمز عبور اشتباه است.", activity.messageText.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs().getString("access_token", ""));

        // nothing listens on port 1, so the request fails
        System.setProperty("https.proxyPort", "1");
        activity.submitButton.performClick();
        String failed = activity.getString(R.string.txtCallServerFailed);
        // When the request cannot connect, the fixed failure string replaces the message and
        // submit stays visible for a retry.
        waitFor(() -> failed.equals(activity.messageText.getText().toString()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.submitButton.getVisibility());
    }

    @Test
    public void smsLoginCountdownResendVerifyOpensRegisterForNewUser() {
        String mobile = "09123330001";
        SmsLoginActivity activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        activity.mobileInput.setText(mobile);
        activity.sendCodeButton.performClick();
        waitFor(() -> activity.noticeText.getText().length() > 0);
        assertEquals("کد تایید به شماره " + mobile + " ارسال شد.", activity.noticeText.getText().toString());
        assertEquals(View.VISIBLE, activity.codeStepPanel.getVisibility());
        assertEquals(View.GONE, activity.resendButton.getVisibility());

        // Advances the main looper's clock by 60.5 seconds; the countdown must still be running
        // and read 00 or 01 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60500));
        assertTrue(activity.countdownText.getText().toString().matches("0[01]:[0-5][0-9]"));
        // After one more minute the countdown has ended, so the hint and the resend button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());
        assertEquals(View.VISIBLE, activity.resendButton.getVisibility());
        int sends = server.count("/api/login/get-sms-code");
        activity.resendButton.performClick();
        // Resending hides the button again and makes exactly one more send request.
        waitFor(() -> activity.resendButton.getVisibility() == View.GONE);
        assertEquals(sends + 1, server.count("/api/login/get-sms-code"));

        String code = server.smsCode(mobile);
        int verifies = server.count("/api/login/verify-sms-code");
        // Four characters don't start verification; appending the rest completes the code, which
        // is verified without a button press.
        activity.codeInput.setText(code.substring(0, 4));
        assertEquals(View.VISIBLE, activity.verifyButton.getVisibility());
        assertEquals(verifies, server.count("/api/login/verify-sms-code"));
        activity.codeInput.append(code.substring(4));
        // A mobile with no registered user goes on to register, with its mobile and token already
        // saved.
        assertEquals(RegisterActivity.class.getName(), nextStarted(activity));
        assertEquals(code, server.last("/api/login/verify-sms-code").param("sms_code"));
        assertEquals(mobile, prefs().getString("MOBILE_KEY", ""));
        assertTrue(prefs().getString("access_token", "").length() > 5);
    }

    @Test
    public void smsWrongCodeShowsServerMessageAndBackReturnsToPhoneStep() {
        SmsLoginActivity activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        activity.mobileInput.setText("09123330002");
        activity.sendCodeButton.performClick();
        waitFor(() -> activity.codeStepPanel.getVisibility() == View.VISIBLE);
        // A complete wrong code is verified at once, and the server's message is shown.
        activity.codeInput.setText("00000");
        waitFor(() -> activity.messageText.getText().length() > 0);
        assertEquals("کد تایید اشتباه است.", activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.codeStepPanel.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back from the code step returns to the phone step instead of closing the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.phoneStepPanel.getVisibility());
        assertEquals(View.GONE, activity.codeStepPanel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerChecksNameAndPasswordThenPostsAndOpensMain() {
        String mobile = "09123330003";
        // Register needs the token of a logged-in user, and the update request must carry it.
        String token = loginAs(mobile);
        int updates = server.count("/api/profile/update");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A two-letter name is refused before any request.
        activity.nameInput.setText("Al");
        activity.registerButton.performClick();
        assertEquals(activity.getString(R.string.profile_fname_err_invalid), dialogText());
        activity.nameInput.setText("Ali Karimi");
        // A four-character password is refused; neither refusal reaches the server.
        activity.passwordInput.setText("abcd");
        activity.registerButton.performClick();
        assertEquals(activity.getString(R.string.profile_password_err_invalid), dialogText());
        assertEquals(updates, server.count("/api/profile/update"));

        // Five characters pass, and the referer code is sent along with name and password.
        activity.passwordInput.setText("abcde");
        activity.refererInput.setText("LX1002");
        activity.registerButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        Received update = server.last("/api/profile/update");
        assertEquals(token, update.token());
        assertEquals("Ali Karimi", update.param("name"));
        assertEquals("abcde", update.param("password"));
        assertEquals("LX1002", update.param("referer_code"));
        // The server's user record takes the new name.
        assertEquals("Ali Karimi", server.user(mobile).name);
    }
}
