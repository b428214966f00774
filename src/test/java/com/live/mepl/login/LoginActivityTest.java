/*
 * Drives the login screen under Robolectric through a Host that starts activities, runs the main
 * looper until a condition holds, and posts JSON straight to the app's API endpoints. Each test
 * clicks one of the screen's buttons and waits with reaches until the expected screen is current.
 * It then checks the stored preferences, the intent extras passed on, or the text of the latest
 * dialog. BackendServer.clockShift moves the server's clock forward for the guest-expiry case and
 * is set back to zero after every test.
 */
package com.live.mepl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The login screen's ways in (guest, Google, Facebook, email, mobile) and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /**
     * Runs after every test, failed ones included, so a shifted server clock never carries into
     * the next test.
     */
    @After
    public void resetClock() {
        BackendServer.clockShift = 0;
    }

    /**
     * Each call starts a new LoginActivity with an empty intent and returns it so the test can
     * click its views.
     */
    private LoginActivity login() {
        return host.start(LoginActivity.class, new Intent());
    }

    /**
     * Runs the host until the current activity is an instance of screen, with the same 20000
     * budget every wait here uses; callers assert on the result.
     */
    private boolean reaches(Class<?> screen) {
        return host.runUntil(() -> screen.isInstance(host.current()), 20000);
    }

    /**
     * Static so RegistrationActivityTest can import it. It gives null when no dialog was created
     * yet or the latest one is no longer showing, so a dismissed dialog reads as null rather than
     * as its old text.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.content_text)).getText().toString() : null;
    }

    @Test
    public void skipLogsInAGuestForTheTrialTime() {
        // Skip is the guest path: no account, just a trial.
        login().findViewById(R.id.al_btSkip).performClick();
        assertTrue(reaches(HomeActivity.class));
        // Both flags must be set: login done, and done as a guest.
        assertTrue(AppPreferencesKt.getIS_LOGIN_DONE() && AppPreferencesKt.getPREF_USER_GUEST_LOGIN());
        assertTrue(AppPreferencesKt.getPrefUser().getGuestId().startsWith("Guest"));
        // the trial's end is set: an alarm when the backend's 30 minutes (29 and some seconds) run out
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        // The trigger time minus elapsedRealtime is the delay from now. The window of more than 28
        // and at most 30 minutes accepts a remaining time just under 30, such as 29.5 minutes
        // (1770000 ms).
        long in = alarms.getNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        // The delay is the failure message, so a miss shows how far off it was.
        assertTrue(String.valueOf(in), in > 28 * 60000 && in <= 30 * 60000);
    }

    @Test
    public void skipAgainAfterTheTrialRanOutShowsExpired() throws Exception {
        // Registers this device as a guest before any Skip, using the same ANDROID_ID the app
        // reads, under the imeiNo key.
        JsonObject device = new JsonObject();
        device.addProperty("imeiNo", Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID));
        host.call(host.app.getString(R.string.api_register_guest), device);
        login().findViewById(R.id.al_btSkip).performClick();
        assertTrue(reaches(HomeActivity.class));

        // Shifting the server clock by 31 minutes puts it past the 30-minute trial, so the second
        // Skip is answered as expired.
        BackendServer.clockShift = 31 * 60000;
        LoginActivity again = login();
        again.findViewById(R.id.al_btSkip).performClick();
        assertTrue(host.runUntil(() -> host.app.getString(R.string.msg_guest_expired).equals(dialogText()), 20000));
        // Running 500 more shows that no navigation follows the dialog: the new login screen is
        // still current.
        host.runFor(500);
        assertEquals(again, host.current());
    }

    @Test
    public void loginOfAKnownUserGoesHomeOfAnUnknownOneToRegistration() throws Exception {
        // an unknown email address: status 8, registration with what the user signed in with
        login().findViewById(R.id.al_ivEmail).performClick();
        // The email icon opens the email login screen first.
        assertTrue(reaches(LoginEmailActivity.class));
        ((EditText) host.current().findViewById(R.id.ale_etEmail)).setText("new.viewer@example.com");
        host.current().findViewById(R.id.ale_btnLogin).performClick();
        assertTrue(reaches(RegistrationActivity.class));
        // LoginActivity hands the login data on under the "passLoginData" extra, so registration
        // can prefill what the user signed in with.
        ParamLogin passed = (ParamLogin) host.current().getIntent().getSerializableExtra("passLoginData");
        assertEquals("new.viewer@example.com", passed.getEmailAddress());
        assertEquals(Const.LOGIN_ID_EMAIL, passed.getRegistrationTypeId());
        // Finishing registration brings the login screen back on top for the mobile path.
        host.current().finish();

        // a registered mobile number: status 7, home with the user stored
        JsonObject user = new JsonObject();
        user.addProperty("registrationTypeId", Const.LOGIN_ID_MOBILE);
        user.addProperty("phoneNumber", "5550100");
        user.addProperty("firstName", "Mo");
        // Registers a mobile user directly and keeps the new id from data.id, to compare with the
        // id stored after login.
        String id = host.call(host.app.getString(R.string.api_register), user).getAsJsonObject("data").get("id").getAsString();
        assertTrue(reaches(LoginActivity.class));
        host.current().findViewById(R.id.al_ivMobile).performClick();
        assertTrue(reaches(MobileOtpLoginActivity.class));
        ((EditText) host.current().findViewById(R.id.amol_etMobile)).setText("5550100");
        host.current().findViewById(R.id.amol_btnLogin).performClick();
        assertTrue(reaches(HomeActivity.class));
        // The stored user id must be the registered one, not a new account.
        assertEquals(id, AppPreferencesKt.get_USER_ID());
        assertTrue(AppPreferencesKt.getIS_LOGIN_DONE() && !AppPreferencesKt.getPREF_USER_GUEST_LOGIN());
    }

    @Test
    public void facebookLoginOfANewAccountOpensRegistration() {
        // In this test setup the Facebook login answers with a fixed id and address, and that
        // account is new to the backend.
        login().findViewById(R.id.al_ivFacebook).performClick();
        assertTrue(reaches(RegistrationActivity.class));
        ParamLogin passed = (ParamLogin) host.current().getIntent().getSerializableExtra("passLoginData");
        assertEquals("100000000000001", passed.getFacebookId());
        assertEquals("alex.tester@example.com", passed.getEmailAddress());
        assertEquals(Const.LOGIN_ID_FACEBOOK, passed.getRegistrationTypeId());
        // the known address is shown, not editable
        EditText email = host.current().findViewById(R.id.ar_etEmail);
        assertEquals("alex.tester@example.com", email.getText().toString());
        // A disabled field keeps the address from Facebook from being changed.
        assertFalse(email.isEnabled());
    }

    @Test
    public void aFailedGoogleSignInShowsTheErrorDialog() {
        // the sign-in screen's answer fails here (no Play services): the app's retry dialog
        LoginActivity login = login();
        login.findViewById(R.id.al_ivGoogle).performClick();
        assertTrue(host.runUntil(() -> host.app.getString(R.string.err_msg_try_again).equals(dialogText()), 20000));
        // After the error the login screen stays current.
        assertEquals(login, host.current());
    }

    @Test
    public void privacyAndTermsOpenTheirPages() {
        login().findViewById(R.id.al_tvPrivacy).performClick();
        assertTrue(reaches(WebViewActivity.class));
        Intent page = host.current().getIntent();
        assertEquals(host.app.getString(R.string.txt_policy), page.getStringExtra(Enums.INTENT_KEY.Title.toString()));
        assertEquals("file:///android_asset/privacy_policy.html", page.getStringExtra(Enums.INTENT_KEY.WebView_Url.toString()));
        // Finishing the page returns to login, which must be current again before Terms is
        // clicked.
        host.current().finish();
        assertTrue(reaches(LoginActivity.class));
        host.current().findViewById(R.id.al_tvTerms).performClick();
        assertTrue(reaches(WebViewActivity.class));
        page = host.current().getIntent();
        assertEquals(host.app.getString(R.string.ttl_terms_and_conditions), page.getStringExtra(Enums.INTENT_KEY.Title.toString()));
        // The asset file name is matched as the app passes it.
        assertEquals("file:///android_asset/terms_condsitions.html", page.getStringExtra(Enums.INTENT_KEY.WebView_Url.toString()));
    }
}
