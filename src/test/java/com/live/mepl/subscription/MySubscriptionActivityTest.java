/*
 * Tests the subscription screen against the test backend, whose static paymentsPaid flag decides
 * whether the payment page reports success. The @After hook resets the flag so the next test
 * starts unpaid. open() signs up once per test, gives the user a city, starts the screen and waits
 * for the plans. buyOnCredit() then takes the first plan through the low-balance prompt to the
 * payment page. active() asks the backend directly, so a purchase is checked on the server as well
 * as on screen.
 */
package com.live.mepl.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.models.DataLoginAddress;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** Subscriptions: plans, the active plan, a purchase on credit through the payment page (unpaid, then paid) and the ad-service report. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionActivityTest {

    private final Host host = new Host();
    private ParamLogin user;
    /**
     * Holds the instance from the latest open(); text() reads from it, so a second open() moves
     * later lookups to the new screen.
     */
    private MySubscriptionActivity screen;

    @After
    public void unpaid() {
        BackendServer.paymentsPaid = false;
    }

    /**
     * Returns the latest dialog only when it is a showing SweetAlertDialog of the given type, and
     * null otherwise. Waits can therefore poll for one alert type, and asserts can prove that type
     * is absent.
     */
    private static SweetAlertDialog alert(int type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() == type ? (SweetAlertDialog) d : null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void open() throws Exception {
        // The null check lets one test call open() twice on the same account; the second call only
        // restarts the screen.
        if (user == null) {
            user = host.signUp("Plan");
            user.setAddress(new DataLoginAddress());
            user.getAddress().setCity("Pune"); // the registration form always sends an address
            AppPreferencesKt.setPrefUser(user);
        }
        screen = host.start(MySubscriptionActivity.class, new Intent());
        RecyclerView plans = screen.findViewById(R.id.ams_rvSubscription);
        // Needs both rows and no progress alert, so later clicks don't land while the plan request
        // is still running.
        host.runUntil(() -> plans.getChildCount() > 0 && alert(SweetAlertDialog.PROGRESS_TYPE) == null, 20000);
    }

    private boolean active() throws Exception {
        JsonObject body = new JsonObject();
        // The request sends userId as a number, while the stored id is a string.
        body.addProperty("userId", Integer.valueOf(user.getId()));
        return host.call(screen.getString(R.string.api_is_active_subscription_plan), body)
                .getAsJsonObject("data").get("isActiveSubscriptionPlan").getAsBoolean();
    }

    /** Picks the first plan (49), buys it with an empty wallet and takes Buy credit to the payment page. */
    private WebViewActivity buyOnCredit() {
        ((RecyclerView) screen.findViewById(R.id.ams_rvSubscription)).getChildAt(0).findViewById(R.id.asu_llPlan).performClick();
        // A new account's wallet is empty, so buying raises the insufficient-balance prompt, with
        // the plan price 49 shown as ₹49.0.
        screen.findViewById(R.id.ams_btnUpdateNow).performClick();
        host.runUntil(() -> alert(SweetAlertDialog.NORMAL_TYPE) != null, 20000);
        SweetAlertDialog lowBalance = alert(SweetAlertDialog.NORMAL_TYPE);
        assertEquals(screen.getString(R.string.msg_insufficient_balance_message, "₹49.0"), lowBalance.getContentText());
        // Confirming the prompt takes the Buy credit path, which opens WebViewActivity.
        lowBalance.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        host.runUntil(() -> host.current() instanceof WebViewActivity, 5000);
        return (WebViewActivity) host.current();
    }

    @Test
    public void anUnpaidCreditBuysNothing() throws Exception {
        open();
        assertEquals("Pune", text(R.id.ams_tvCity));
        assertEquals(screen.getString(R.string.lbl_nil), text(R.id.ams_tvPaymentTime));
        WebViewActivity page = buyOnCredit();
        // With paymentsPaid false, the text followPage returns says "not completed". The page then
        // finishes with RESULT_CANCELED, the same screen instance is back in front, no success
        // alert shows, and the backend reports no active plan.
        assertTrue(host.followPage(page.findViewById(R.id.awv_wvContent)).contains("not completed"));
        host.runFor(1500);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(host.current() == screen);
        assertNull(alert(SweetAlertDialog.SUCCESS_TYPE));
        assertFalse(active());
    }

    @Test
    public void aPaidCreditBuysThePlanReportsTheReferralAndShowsThePlan() throws Exception {
        // Seeds the referral preferences with each string key's own name as its value, and sets
        // two flags true. The test can then see whether the report after purchase keeps or
        // replaces them.
        SharedPreferences referral = host.app.getSharedPreferences(Const.PREF_REFERRAL, 0);
        SharedPreferences.Editor values = referral.edit().putBoolean("PREF_isYandexSuccess", true).putBoolean("PREF_isNeedSecondCall", true);
        for (String key : new String[]{"PREF_dynamicLink", "PREF_installReferrer", "PREF_affiliateCode", "PREF_affiliateCodeType", "PREF_clickID", "PREF_clickDate"}) {
            values.putString(key, key);
        }
        // commit() writes synchronously, so the values are stored before the screen starts.
        values.commit();
        BackendServer.paymentsPaid = true;
        open();
        WebViewActivity page = buyOnCredit();
        host.followPage(page.findViewById(R.id.awv_wvContent));
        host.runUntil(() -> alert(SweetAlertDialog.SUCCESS_TYPE) != null, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        alert(SweetAlertDialog.SUCCESS_TYPE).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Waiting on PREF_isFirstTimeCall means the report after the confirmed success alert has
        // finished. PREF_isFirstTimeRegister must then be set and PREF_clickID must still hold its
        // seeded value.
        host.runUntil(() -> referral.getBoolean("PREF_isFirstTimeCall", false), 20000);
        assertTrue(referral.getBoolean("PREF_isFirstTimeRegister", false));
        assertEquals("PREF_clickID", referral.getString("PREF_clickID", ""));
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(active());
        // Besides the backend's answer, the stored user must no longer be expired, so the local
        // copy was refreshed too.
        assertFalse(AppPreferencesKt.getPrefUser().getIsExpired());

        // Reopening reads the now active plan, shown as price and duration: ₹49 / 7 Days.
        open();
        assertEquals("₹49 / 7 Days", text(R.id.ams_tvPaymentTime));
    }

    @Test
    public void nothingIsBoughtWithoutAPlan() throws Exception {
        open();
        // With no plan picked, the button only shows a toast. The 1000 ms run gives any stray
        // request time to raise the balance prompt, which must not appear.
        screen.findViewById(R.id.ams_btnUpdateNow).performClick();
        assertEquals(screen.getString(R.string.msg_select_subscription_plan), ShadowToast.getTextOfLatestToast());
        host.runFor(1000);
        assertNull(alert(SweetAlertDialog.NORMAL_TYPE));
    }
}
