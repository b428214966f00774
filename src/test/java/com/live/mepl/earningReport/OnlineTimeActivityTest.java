/*
 * Drives OnlineTimeActivity through Host against the app's backend. history posts a paid wallet
 * top-up, a broadcast start, a private call's start and end, a Rose gift and a broadcast end.
 * report taps Send and reads the five shown totals as integers. The tests compare totals before
 * and after history, check the dates each choice of the aot_etduration spinner fills in, check
 * that a hand-picked start date bounds the end picker, and check that non-broadcasters are refused
 * the drawer entry. Host.runFor and runUntil let time pass so replies arrive and started
 * activities come up.
 */
package com.live.mepl.earningReport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import backend.BackendServer;

/** A broadcaster's online-time report (api_online_time) over the broadcast history the live room reports. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeActivityTest {

    /**
     * Each test gets its own Host, but the backend it talks to is started once per JVM, so users
     * and history persist across tests.
     */
    private final Host host = new Host();

    /**
     * keyValues must come in key/value pairs, and every value is sent as a string: true becomes
     * "true" and 180 becomes "180". The body is posted to the path held in the string resource
     * api.
     */
    private JsonObject post(int api, Object... keyValues) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return host.call(host.app.getString(api), body);
    }

    /** A viewer with 100 in the wallet calls the broadcaster privately for the given seconds and sends a Rose (10), as the live room reports them. */
    private void history(ParamLogin viewer, ParamLogin broadcaster, int callSeconds) throws Exception {
        // The reply carries a payment page URL with @UserId and @Price placeholders. Filling them
        // with the viewer's id and 100, then opening the page, is what performs the top-up.
        String page = post(R.string.api_get_transaction_history_with_balance, "userId", viewer.getId())
                .getAsJsonObject("data").get("paymentRequestUrl").getAsString();
        // The flag is set only around this one page request and is cleared in finally, so it never
        // outlives the request even if opening the page throws.
        BackendServer.paymentsPaid = true;
        try {
            new URL(page.replace("@UserId", viewer.getId()).replace("@Price", "100")).openStream().close();
        } finally {
            BackendServer.paymentsPaid = false;
        }
        // Every room id is "room" plus the broadcaster id, so the start, the calls and the end all
        // land in the same room.
        String b = broadcaster.getBroadcasterId();
        post(R.string.api_broadcaster_history, "broadcasterId", b, "isBroadcastStart", true, "roomId", "room" + b);
        // The start and end of a private call (conversationTypeId 1, actionType 2). Only the end
        // carries privateCallDuration, the seconds the report turns into minutes: 180 s becomes 3.
        post(R.string.api_user_room_call_history, "broadcasterId", b, "userId", viewer.getId(), "roomId", "room" + b, "actionType", 2,
                "conversationTypeId", 1, "isStartTime", true, "userTypeId", 2);
        post(R.string.api_user_room_call_history, "broadcasterId", b, "userId", viewer.getId(), "roomId", "room" + b, "actionType", 2,
                "conversationTypeId", 1, "isStartTime", false, "userTypeId", 2, "privateCallDuration", callSeconds);
        // Gift id 1 is the Rose priced at 10. AgentId takes the broadcaster's user id, not its
        // broadcaster id.
        post(R.string.api_gift_send, "UserId", viewer.getId(), "GiftId", 1, "AgentId", broadcaster.getId());
        post(R.string.api_broadcaster_history, "broadcasterId", b, "isBroadcastStart", false, "roomId", "room" + b);
    }

    /** The five figures shown: online, public-call and private-call minutes, call earnings, gifts. */
    private int[] report(OnlineTimeActivity screen) {
        // Hiding li_tvdata first means its becoming visible again marks this Send's reply, not an
        // earlier one. runUntil then fails the test if that takes more than 5 s.
        View shown = screen.findViewById(R.id.li_tvdata);
        shown.setVisibility(View.GONE);
        screen.findViewById(R.id.aot_tvSend).performClick();
        assertTrue(host.runUntil(() -> shown.getVisibility() == View.VISIBLE, 5000));
        int[] figures = new int[5];
        int[] ids = {R.id.aot_tv_total_hours, R.id.aot_tvpublic_call, R.id.aot_tvprvt_call, R.id.aot_tvcallcost, R.id.aot_tvgift};
        for (int i = 0; i < ids.length; i++) {
            // Every non-digit is stripped, so a text such as "Rs. 18" reads as 18. A field with no
            // digits at all would make parseInt throw.
            figures[i] = Integer.parseInt(((TextView) screen.findViewById(ids[i])).getText().toString().replaceAll("\\D", ""));
        }
        return figures;
    }

    /** The user taps the menu icon, then the drawer's "Online time". */
    private void tapOnlineTime(HomeActivity home) {
        // android.R.id.home is the toolbar's home button, which opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        host.runFor(500);
        RecyclerView drawer = home.findViewById(R.id.ach_lvNavMenu);
        // The row's adapter position is the index of 106 in the navigation_id resource array.
        // indexOf gives -1 if 106 is not there.
        int item = Arrays.stream(host.app.getResources().getIntArray(R.array.navigation_id)).boxed().toList().indexOf(106);
        // Scrolling first lets the RecyclerView bind the row, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        drawer.scrollToPosition(item);
        host.runFor(100);
        drawer.findViewHolderForAdapterPosition(item).itemView.performClick();
        host.runFor(100);
    }

    @Test
    public void theDrawerOpensTheReportWhoseTotalsGrowWithTheBroadcastHistory() throws Exception {
        ParamLogin viewer = host.signUp("Caller");
        ParamLogin ravi = host.logIn("ravi@example.com");
        HomeActivity home = host.start(HomeActivity.class, new Intent());
        // Waits until the app has marked the logged-in account as a broadcaster, because the
        // drawer entry refuses anyone else, as the last test shows.
        assertTrue(host.runUntil(() -> ((MeplLiveApp) host.app).isBroadcaster, 10000));
        tapOnlineTime(home);
        assertTrue(host.runUntil(() -> host.current() instanceof OnlineTimeActivity, 5000));
        OnlineTimeActivity screen = (OnlineTimeActivity) host.current();
        ((Spinner) screen.findViewById(R.id.aot_etduration)).setSelection(1);
        host.runFor(100);

        // Totals are compared as differences because ravi may already have history on the shared
        // backend.
        int[] before = report(screen);
        history(viewer, ravi, 180);
        int[] after = report(screen);
        // 180 s of private call at Ravi's 30 per 300 s is 3 minutes and 18; the Rose is 10
        assertEquals(3, after[2] - before[2]);
        assertEquals(18, after[3] - before[3]);
        assertEquals(10, after[4] - before[4]);
        // The broadcast start and end are posted moments apart, so online minutes are only
        // required not to fall.
        assertTrue(after[0] >= before[0]);
    }

    private LocalDate date(OnlineTimeActivity screen, int field) {
        String text = ((TextView) screen.findViewById(field)).getText().toString();
        // ofPattern formats month names in the JVM's default locale, so this parses only if the
        // screen writes its months in that same locale.
        return LocalDate.parse(text, DateTimeFormatter.ofPattern("MMM dd, yyyy"));
    }

    @Test
    public void thePeriodChoicesFillBothDatesAndTheReportCountsOnlyThatPeriod() throws Exception {
        ParamLogin viewer = host.signUp("Watcher");
        ParamLogin nisha = host.logIn("nisha@example.com");
        // History is posted before the screen starts, so today's report must already include at
        // least 120 s (2 minutes) and the Rose's 10.
        history(viewer, nisha, 120);
        OnlineTimeActivity screen = host.start(OnlineTimeActivity.class, new Intent());
        Spinner period = screen.findViewById(R.id.aot_etduration);
        LocalDate today = LocalDate.now();

        period.setSelection(1);
        host.runFor(100);
        assertEquals(today, date(screen, R.id.aot_etStartdate));
        assertEquals(today, date(screen, R.id.aot_etEnddate));
        int[] todays = report(screen);
        assertTrue(todays[2] >= 2 && todays[4] >= 10);

        // Selection 2 is the current week, Monday to Sunday. It contains today, and the test
        // expects its totals to match today's exactly.
        period.setSelection(2);
        host.runFor(100);
        LocalDate monday = date(screen, R.id.aot_etStartdate);
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertEquals(monday.plusDays(6), date(screen, R.id.aot_etEnddate));
        assertTrue(!today.isBefore(monday) && !today.isAfter(monday.plusDays(6)));
        assertArrayEquals(todays, report(screen));

        // Selection 3 is the previous Monday-to-Sunday week, which holds none of this test's
        // history, so all five figures are expected to be zero.
        period.setSelection(3);
        host.runFor(100);
        assertEquals(monday.minusDays(7), date(screen, R.id.aot_etStartdate));
        assertEquals(monday.minusDays(1), date(screen, R.id.aot_etEnddate));
        assertArrayEquals(new int[5], report(screen));
    }

    /**
     * The picker's month is 0-based, so March (LocalDate month 3) goes in as 2. Pressing the
     * positive button is what lets the screen write the date into the field.
     */
    private void pick(OnlineTimeActivity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runFor(100);
    }

    @Test
    @Config(qualifiers = "de")
    public void handPickedDatesBoundTheEndByTheStartInTheDevicesLanguage() throws Exception {
        host.logIn("meera@example.com");
        OnlineTimeActivity screen = host.start(OnlineTimeActivity.class, new Intent());
        LocalDate first = LocalDate.now().minusDays(3);
        // The end date is picked first; choosing a start date then clears it, even though the end
        // falls after the start, as the empty-text check shows.
        pick(screen, R.id.aot_etEnddate, LocalDate.now());
        pick(screen, R.id.aot_etStartdate, first);
        assertEquals("", ((TextView) screen.findViewById(R.id.aot_etEnddate)).getText().toString());
        pick(screen, R.id.aot_etEnddate, LocalDate.now());
        // The end picker's minimum is the start date's midnight in the device time zone, in epoch
        // milliseconds, so no end earlier than the start can be chosen.
        assertEquals(first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
        assertEquals(first, date(screen, R.id.aot_etStartdate));
        // Under the German locale only the count is checked: the report still yields five figures
        // that parse as numbers.
        assertEquals(5, report(screen).length);
    }

    @Test
    public void theDrawerKeepsTheReportFromUsersWhoDoNotBroadcast() throws Exception {
        host.signUp("Viewer");
        HomeActivity home = host.start(HomeActivity.class, new Intent());
        // Gives the home screen two seconds to settle before the drawer is used.
        host.runFor(2000);
        tapOnlineTime(home);
        // A freshly signed-up user is not a broadcaster, so the entry shows this toast and
        // HomeActivity stays on top.
        assertEquals(host.app.getString(R.string.err_functionality_not_availble_broadcaster), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof HomeActivity);
    }
}
