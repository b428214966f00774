/*
 * Drives HomeActivity end to end in Robolectric against the backend reached through Host. Helpers
 * put catalogue broadcasters on or off air, sign users up, top up wallets and start Home at a
 * location. Each test then taps cards, icons or drawer entries and checks the dialogs, toasts and
 * screens that result. Broadcaster devices are real RTM clients logged in as the broadcaster, so
 * private-call invitations sent from Home can be inspected and answered. Some backend state is
 * static, so changes are undone in finally blocks or in the @After reset.
 */
package com.live.mepl.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.dialogs.BroadCastRegisterDialog;
import com.live.mepl.feedback.FeedbackActivity;
import com.live.mepl.host.Host;
import com.live.mepl.liveChatRoom.LiveChatActivity;
import com.live.mepl.login.LoginActivity;
import com.live.mepl.models.DataLoginAddress;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.chat.DataInviteResult;
import com.live.mepl.notification.NotificationActivity;
import com.live.mepl.profile.ProfileEditActivity;
import com.live.mepl.setting.SettingActivity;
import com.live.mepl.splash.SplashActivity;
import com.live.mepl.subscription.MySubscriptionActivity;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.userDetail.UserDetailActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;
import com.live.mepl.wallets.MyWalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/** Home's grid, card taps, going live, drawer, private-call request, call summary; sign out and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own Host.
     */
    private final Host host = new Host();
    /**
     * Set by openHome or directly by a test. grid, tap and navigate read it, so Home must be
     * started before they are used.
     */
    private HomeActivity home;
    /**
     * The RTM client from the latest onAir call. A second onAir replaces it, and the private-call
     * test uses it to accept or refuse invitations.
     */
    private RtmClient device;

    @After
    public void unpaid() {
        // paymentsPaid is static on the backend, so it is cleared after every test, even when
        // topUp stopped between setting and clearing it.
        BackendServer.paymentsPaid = false;
    }

    /**
     * keyValues are read in pairs, key then value, and every value is sent as a JSON string:
     * ("userId", "7") gives {"userId":"7"}. An odd count throws on the missing value.
     */
    private JsonObject post(int api, String... keyValues) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // api is a string resource id holding the endpoint, resolved through the app's resources
        // as the app itself does.
        return host.call(host.app.getString(api), body);
    }

    /** A catalogue broadcaster off air, as its live room leaves it. */
    private void offAir(String broadcasterId) throws Exception {
        post(R.string.api_broadcaster_history, "broadcasterId", broadcasterId, "isBroadcastStart", "false");
    }

    /**
     * A catalogue broadcaster's device live in a new room: the backend knows the room, its RTM user is in
     * the room's channel, and the call invitations it gets land in the list. Returns the room.
     */
    private String onAir(String broadcasterId, List<RemoteInvitation> invitations) throws Exception {
        // nanoTime keeps each room name distinct, so a second onAir for the same broadcaster gives
        // a room Home has not seen yet.
        String room = "room-" + System.nanoTime();
        // The backend records the broadcaster as started in this room before the device joins it.
        post(R.string.api_broadcaster_history, "broadcasterId", broadcasterId, "isBroadcastStart", "true", "roomId", room);
        device = RtmClient.createInstance(host.app, host.app.getString(R.string.private_app_id), listener(RtmClientListener.class, null));
        // The RTM user id is the id the backend returns in the broadcaster's details, so
        // invitations Home sends to that broadcaster reach this client.
        device.login(null, post(R.string.api_broadcaster_details, "id", broadcasterId).getAsJsonObject("data").get("id").getAsString(), null);
        // The channel is named after the room id, the same value the backend now holds for the
        // broadcaster.
        device.createChannel(room, listener(RtmChannelListener.class, null)).join(null);
        // Only onRemoteInvitationReceived is recorded; every other call event is ignored.
        device.getRtmCallManager().setEventListener(listener(RtmCallEventListener.class, (event, args) -> {
            if (event.equals("onRemoteInvitationReceived")) {
                invitations.add((RemoteInvitation) args[0]);
            }
        }));
        // Lets the login, channel join and listener setup run on the looper before the caller
        // continues.
        host.runFor(100);
        return room;
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, BiConsumer<String, Object[]> events) {
        // A dynamic proxy implements every method of the interface. Each call is forwarded by
        // method name and arguments to events, when given, and returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (events != null) {
                events.accept(method.getName(), args);
            }
            return null;
        });
    }

    /** Money paid into the user's wallet through the payment page. */
    private void topUp(String userId, int amount) throws Exception {
        // The payment page URL comes from the same endpoint MyWalletActivity reads, with @UserId
        // and @Price still in it.
        String url = post(R.string.api_get_transaction_history_with_balance, "userId", userId)
                .getAsJsonObject("data").get("paymentRequestUrl").getAsString();
        // Set only around the page request, so the backend takes this one visit as paid. The
        // amount fills @Price, for example 49 in the subscription test.
        BackendServer.paymentsPaid = true;
        try (InputStream in = new URL(url.replace("@UserId", userId).replace("@Price", String.valueOf(amount))).openStream()) {
            // Reading the whole body makes sure the backend has handled the request before the
            // flag is cleared.
            in.readAllBytes();
        }
        BackendServer.paymentsPaid = false;
    }

    private RecyclerView grid() {
        return home.findViewById(R.id.ahrvBroadcaster);
    }

    /** Home with location and camera allowed and a fix near the given place, once its grid has loaded. */
    private void openHome(double latitude, double longitude) {
        // Permissions are granted before Home starts, so its checks pass without a system prompt.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grid's contents depend on this location. For example, 13.08, 80.27 puts broadcaster
        // 3 first once every broadcaster is off air.
        host.locate(latitude, longitude);
        home = host.start(HomeActivity.class, new Intent());
        // Fails the test if no broadcaster card appears within 20 seconds.
        assertTrue(host.runUntil(() -> grid().getAdapter() != null && grid().getAdapter().getItemCount() > 0, 20000));
    }

    /** Taps the card of the given broadcaster (a second apart, as the app ignores quicker taps). */
    private void tap(String broadcasterId) {
        host.runFor(1000);
        int position = 0;
        // This is a linear search through Home's list; an id that is not in the list runs past the
        // end and throws.
        while (!broadcasterId.equals(home.mListBroadcaster.get(position).getBroadcasterId())) {
            position++;
        }
        // The grid only binds cards near the visible area, so scrolling first and letting a layout
        // pass run makes sure a view holder exists for the position.
        grid().scrollToPosition(position);
        host.runFor(100);
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private SweetAlertDialog dialogShowing(int titleId) {
        String title = host.app.getString(titleId);
        // Waits up to 20 seconds for a shown sweet alert with this title. The wait's result is not
        // asserted; the equality check below reports a mismatch with both titles.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()), 20000);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialog.getTitleText());
        return dialog;
    }

    /** The broadcaster has moved to a new room since the grid loaded: the plan check's current room is entered. */
    @Test
    public void aSubscribedViewerTapsAnOnlineBroadcasterAndEntersItsLiveRoom() throws Exception {
        // Put on air before Home loads, so the grid lists broadcaster 1 as online. The second
        // onAir after loading moves it to a new room.
        onAir("1", new ArrayList<>());
        ParamLogin viewer = host.signUp("Viewer");
        // Puts money in the wallet for the plan purchase below.
        topUp(viewer.getId(), 49);
        post(R.string.api_purchase_subscription_plan_by_user, "userId", viewer.getId(), "subscriptionId", "1");
        openHome(23.0, 72.5);
        String room = onAir("1", new ArrayList<>());
        tap("1");
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity, 20000));
        Intent entry = host.current().getIntent();
        // Role 2 is the value every viewer entry in these tests carries; going live as a
        // broadcaster carries 1.
        assertEquals(2, entry.getIntExtra("C_Role", 0));
        // The room passed on is the new one, not the room the grid loaded with.
        assertEquals(room, ((ParamLogin) entry.getSerializableExtra(Const.PASSED_BROADCATER)).getRoomId());
        assertEquals(viewer.getId(), entry.getStringExtra("fromHomeUid"));
    }

    /** An offline card only says so; a private-call request on too little money gets the low-balance alert. */
    @Test
    public void withoutTimeACardOffersASubscriptionOrWithMoneyAPrivateCall() throws Exception {
        // Broadcaster 1 online and broadcaster 3 offline give the two card cases this test needs.
        onAir("1", new ArrayList<>());
        offAir("3");
        ParamLogin viewer = host.signUp("Viewer");
        openHome(23.0, 72.5);
        // An offline card only shows a toast, with no dialog.
        tap("3");
        host.runFor(500);
        assertEquals(host.app.getString(R.string.msg_broadcast_over_group), ShadowToast.getTextOfLatestToast());
        tap("1");
        // With no plan and an empty wallet, the online card offers a subscription.
        dialogShowing(R.string.ttl_subscription_alert).dismiss();
        // 10 is enough for the card to offer a private call but too little for the call itself.
        topUp(viewer.getId(), 10);
        tap("1");
        SweetAlertDialog offer = dialogShowing(R.string.ttl_private_call);
        // The cancel button of the private-call offer is the one that requests the call.
        offer.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertEquals(host.app.getString(R.string.lbl_insufficient_balance), dialogShowing(R.string.msg_insufficient_balance_title).getContentText());
        assertTrue(home == host.current());
    }

    @Test
    public void aCardTurnsAwayABlockedViewerAViewerWhileAPrivateCallRunsAndABroadcaster() throws Exception {
        onAir("1", new ArrayList<>());
        onAir("2", new ArrayList<>());
        ParamLogin viewer = host.signUp("Unwelcome");
        // Broadcaster 1 blocks the viewer, with 5 sent as blockMints.
        post(R.string.api_block_user, "broadcasterId", "1", "userId", viewer.getId(), "blockMints", "5");
        // Records a started private call between broadcaster 2 and user 1, so broadcaster 2 counts
        // as busy.
        post(R.string.api_user_room_call_history, "broadcasterId", "2", "userId", "1", "userTypeId", "2", "conversationTypeId", "1",
                "actionType", "2", "isStartTime", "true");
        try {
            openHome(23.0, 72.5);
            tap("1");
            dialogWithText(host.app.getString(R.string.msg_block_by_broadcaster));
            tap("2");
            assertTrue(dialogShowing(R.string.ttl_private_call).getContentText().startsWith("Ravi Kumar is in a private call right now.\n"
                    + host.app.getString(R.string.msg_broadcaster_in_private_call_hindi)));
        } finally {
            // Broadcaster 2 is taken off air even when an assertion fails, because its on-air
            // state outlives this test.
            offAir("2");
        }
        // Logs in as a broadcaster account, then restarts Home so the new user is the one tapping.
        host.logIn("kabir@example.com");
        home.finish();
        openHome(23.0, 72.5);
        tap("1");
        // A broadcaster tapping another broadcaster's card is refused with this message.
        dialogWithText(host.app.getString(R.string.lbl_broadcaster_cannnot_connect_with_other_broadcaster));
        assertTrue(home == host.current());
    }

    @Test
    public void aPrivateCallRequestGoesToTheBroadcasterWhoRefusesThenAccepts() throws Exception {
        List<RemoteInvitation> invitations = new ArrayList<>();
        String room = onAir("1", invitations);
        ParamLogin viewer = host.signUp("Caller");
        // 100 is enough for the call to be requested, unlike the 10 in the low-balance test.
        topUp(viewer.getId(), 100);
        openHome(23.0, 72.5);
        // In the first round the device refuses; in the second it accepts. Each round taps the
        // card again and sends a new invitation.
        for (boolean accept : new boolean[]{false, true}) {
            tap("1");
            SweetAlertDialog offer = dialogShowing(R.string.ttl_private_call);
            offer.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
            // Invitations accumulate across rounds, so the first round waits for one and the
            // second for two. The newest is always last in the list.
            assertTrue(host.runUntil(() -> invitations.size() == (accept ? 2 : 1), 20000));
            RemoteInvitation invitation = invitations.get(invitations.size() - 1);
            DataInviteResult request = new Gson().fromJson(invitation.getContent(), DataInviteResult.class);
            assertEquals(viewer.getId(), invitation.getCallerId());
            // The content is the DataInviteResult JSON that Home sends, and both codes are checked
            // as Home sets them for a private-call request.
            assertEquals(1013, request.getTypeRequest());
            assertEquals(1166, request.getDataInviteUser().getPrivateCallJoinType());
            // Until the broadcaster answers, the offer stays open with its request button
            // relabelled.
            assertEquals("Processing...", offer.getButton(SweetAlertDialog.BUTTON_CANCEL).getText().toString());
            if (accept) {
                device.getRtmCallManager().acceptRemoteInvitation(invitation, null);
            } else {
                device.getRtmCallManager().refuseRemoteInvitation(invitation, null);
            }
            // Either answer closes the offer; only acceptance leads on to the live room checked
            // below.
            assertTrue(host.runUntil(() -> !offer.isShowing(), 5000));
        }
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity, 20000));
        Intent call = host.current().getIntent();
        // The private channel name is the broadcaster's room, then _PRIVATE_, then the caller's
        // id.
        assertEquals(room + "_PRIVATE_" + viewer.getId(), call.getStringExtra("ecHANEL"));
        assertTrue(call.getBooleanExtra("isPrivateCall", false));
        assertEquals(2, call.getIntExtra("C_Role", 0));
    }

    @Test
    public void theGridShowsOnlineFavouritesThenOtherOnlineThenOfflineInServerOrder() throws Exception {
        ParamLogin viewer = host.signUp("Sorter");
        // Broadcasters 3 and 4 become the viewer's favourites.
        for (String id : new String[]{"3", "4"}) {
            post(R.string.api_broadcaster_favourite_toggle, "appUserId", viewer.getId(), "brodcaterId", id, "isFavourite", "true");
        }
        onAir("2", new ArrayList<>());
        onAir("4", new ArrayList<>());
        offAir("1");
        offAir("3");
        offAir("5");
        // Broadcaster 4 is online and a favourite, so it comes first. Broadcaster 2 is online but
        // not a favourite, so it comes second. Broadcaster 3 is the first offline card in the
        // server's order for this location.
        openHome(13.08, 80.27);
        List<String> order = new ArrayList<>();
        home.mListBroadcaster.forEach(b -> order.add(b.getBroadcasterId()));
        assertEquals(List.of("4", "2", "3"), order.subList(0, 3));
        host.runFor(100);
        // Position 0 is broadcaster 4, so its card must show that broadcaster's name from the
        // backend.
        TextView name = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adb_tvName);
        assertEquals("Kabir Shah", name.getText().toString());
    }

    /** Every catalogue broadcaster off air, so the grid keeps the server's order (nearest first). */
    private void allOffAir() throws Exception {
        for (String id : new String[]{"1", "2", "3", "4", "5"}) {
            offAir(id);
        }
    }

    @Test
    public void aReusedCardShowsNoTagLineForABroadcasterWithoutOne() throws Exception {
        host.signUp("Scroller");
        // Broadcaster 3's user id is taken from its details, because the profile edit endpoint
        // needs that id.
        String meera = post(R.string.api_broadcaster_details, "id", "3").getAsJsonObject("data").get("id").getAsString();
        // Clears the tag line, sending price and duration with it in the same edit.
        post(R.string.api_edit_profile_by_broadcaster_id, "id", meera, "tagLine", "", "callPrice", "50", "callDuration", "600");
        try {
            allOffAir();
            openHome(13.08, 80.27);
            assertEquals("3", home.mListBroadcaster.get(0).getBroadcasterId());
            // cards scrolled away go straight back to the grid's pool, as on a long list
            grid().setItemViewCacheSize(0);
            // Scrolling far down and back rebinds card 0 from a holder that last showed another
            // broadcaster. Any tag line left over from that binding would show here.
            grid().scrollBy(0, 10000);
            host.runFor(100);
            grid().scrollBy(0, -10000);
            host.runFor(100);
            TextView tagLine = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adb_tvTagLine);
            assertEquals("", tagLine.getText().toString());
        } finally {
            // Restores broadcaster 3's tag line for later tests, even when an assertion fails.
            post(R.string.api_edit_profile_by_broadcaster_id, "id", meera, "tagLine", "Classical dance and music", "callPrice", "50", "callDuration", "600");
        }
    }

    /** Location allowed and on (GPS), with no fix yet. */
    private ShadowLocationManager noFixYet() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled but has no location yet, which makes Home wait.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    private Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The device's network provider is off but kept its last fix, near Meera. */
    @Test
    public void whenLiveLocationIsLostTheGridLoadsNearTheDevicesLastFix() throws Exception {
        host.signUp("Lost");
        allOffAir();
        ShadowLocationManager locations = noFixYet();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The network provider is disabled but keeps a last known location, near broadcaster 3 as
        // the later assertion shows.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 13.08, 80.27));
        home = host.start(HomeActivity.class, new Intent());
        host.runFor(1000);
        // With GPS on and no location, Home has not loaded the grid after a second.
        assertNull(grid().getAdapter());
        // Turning GPS off as well leaves Home no live provider, and it falls back to the last
        // known location.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(host.runUntil(() -> grid().getAdapter() != null, 20000));
        assertEquals("3", home.mListBroadcaster.get(0).getBroadcasterId());
    }

    @Test
    public void aFixArrivingWhileAnotherScreenCoversHomeLoadsTheGridWhenHomeIsBack() throws Exception {
        host.signUp("Away");
        ShadowLocationManager locations = noFixYet();
        home = host.start(HomeActivity.class, new Intent());
        host.runFor(1000);
        // Opening settings covers Home before any location arrives.
        home.findViewById(R.id.ah_ivSetting).performClick();
        host.runFor(300);
        assertTrue(host.current() instanceof SettingActivity);
        // The location arrives while Home is covered, and the grid stays unloaded until Home is
        // back on top.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 23.0, 72.5));
        host.runFor(1000);
        assertNull(grid().getAdapter());
        // Finishing settings brings Home back, and the grid must then load from the location it
        // received while covered.
        host.current().finish();
        assertTrue(host.runUntil(() -> grid().getAdapter() != null && grid().getAdapter().getItemCount() > 0, 20000));
    }

    @Test
    public void aClosedProgressDialogStopsCyclingItsColours() throws Exception {
        host.signUp("Idle");
        openHome(23.0, 72.5);
        host.runFor(1000);
        // After the grid loads, the latest dialog is Home's progress dialog, already closed.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlertType());
        assertFalse(progress.isShowing());
        int colour = progress.getProgressHelper().getBarColor();
        // Eight samples 800 ms apart cover 6.4 seconds of looper time, during which the closed
        // dialog's bar colour must stay the same.
        for (int i = 0; i < 8; i++) {
            host.runFor(800);
            assertEquals(colour, progress.getProgressHelper().getBarColor());
        }
    }

    private void goLive() {
        // Waits a second before tapping the broadcast icon, as the card taps do.
        host.runFor(1000);
        home.findViewById(R.id.ah_ivBroadcast).performClick();
    }

    @Test
    public void goingLiveAsksAViewerToRegisterAndAPendingBroadcasterToWait() throws Exception {
        ParamLogin user = host.signUp("Hopeful");
        openHome(23.0, 72.5);
        goLive();
        // A plain viewer trying to go live gets the broadcaster registration dialog.
        assertTrue(host.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BroadCastRegisterDialog && d.isShowing()), 20000));
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // Editing the user through the broadcaster profile endpoint makes the account a pending
        // broadcaster, and going live is then refused with err_not_broadcaster.
        post(R.string.api_edit_profile_by_broadcaster_id, "id", user.getId(), "firstName", "Hopeful", "callPrice", "10", "callDuration", "60");
        goLive();
        dialogWithText(host.app.getString(R.string.err_not_broadcaster));
        assertTrue(home == host.current());
    }

    /** The dialog showing a text that matches the pattern. */
    private SweetAlertDialog dialogWithText(String pattern) {
        // The pattern is a regular expression that must match the whole content text, and null
        // content is compared as the string "null". Plain messages passed in are matched as
        // patterns too.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()).matches(pattern), 20000));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anApprovedBroadcasterWaitsOutTheCooldownThenGoesLive() throws Exception {
        ParamLogin asha = host.logIn("asha@example.com");
        openHome(23.0, 72.5);
        host.runFor(1000);
        // The rebroadcast time is stamped 7 seconds ago, so a cooldown is still running when the
        // icon is tapped. commit writes the value before the tap.
        host.app.getSharedPreferences(AppPreferencesKt.getSHARED_PREF_NAME(), 0).edit()
                .putLong("RebroadcastPrefKeyMills", System.currentTimeMillis() - 7000).commit();
        home.findViewById(R.id.ah_ivBroadcast).performClick();
        // The pattern allows 1, 2 or 3 seconds left, since the exact count depends on how much
        // time has passed. The same dialog then changes its text once the wait is over.
        SweetAlertDialog wait = dialogWithText("Please, wait for [123] seconds before starting new broadcasting\\.");
        dialogWithText("You can start new broadcasting now\\.");
        wait.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(home == host.current());
        goLive();
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity, 20000));
        // Going live opens the live room with role 1 and records the broadcaster's id as the
        // active broadcast.
        assertEquals(1, host.current().getIntent().getIntExtra("C_Role", 0));
        assertEquals(asha.getBroadcasterId(), Const.ACTIVE_BROADCAST_ID);
    }

    private void navigate(int position) {
        RecyclerView menu = home.findViewById(R.id.ach_lvNavMenu);
        menu.scrollToPosition(position);
        host.runFor(100);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.runFor(300);
    }

    @Test
    public void theDrawerAndIconsOpenTheConfiguredPagesTheUsersScreensAndTheProfileEditor() throws Exception {
        ParamLogin user = host.signUp("Reader");
        DataLoginAddress address = new DataLoginAddress();
        address.setCity("Ahmedabad");
        user.setAddress(address);
        // Stores the user with an address, so the drawer header shows the city.
        AppPreferencesKt.setPrefUser(user);
        openHome(23.0, 72.5);
        assertEquals("Ahmedabad", ((TextView) home.findViewById(R.id.lnh_tvDetail)).getText().toString());
        // Each row is a drawer position followed by either a page name with its title resource,
        // for pages shown in WebViewActivity, or the expected activity class. Position 4 is not
        // checked.
        Object[][] entries = {{0, "about", R.string.ttl_about}, {1, MySubscriptionActivity.class}, {2, MyWalletActivity.class},
                {3, "faq", R.string.ttl_faq}, {5, FeedbackActivity.class}, {6, "help", R.string.ttl_help_support},
                {7, "terms", R.string.ttl_terms_and_conditions}, {8, NotificationActivity.class}};
        for (Object[] entry : entries) {
            navigate((int) entry[0]);
            Activity shown = host.current();
            if (entry[1] instanceof String) {
                assertTrue(shown instanceof WebViewActivity);
                // A page URL is the base API URL, then pages/, then the page name. Position 3, for
                // example, gives the base URL followed by pages/faq.
                assertEquals(host.app.getString(R.string.api_base_url) + "pages/" + entry[1], shown.getIntent().getStringExtra(Enums.INTENT_KEY.WebView_Url.toString()));
                assertEquals(host.app.getString((int) entry[2]), shown.getIntent().getStringExtra(Enums.INTENT_KEY.Title.toString()));
            } else {
                assertEquals(entry[1], shown.getClass());
            }
            // Each screen is closed so Home is on top before the next entry is tapped.
            shown.finish();
            host.runFor(100);
        }
        for (Object[] icon : new Object[][]{{R.id.ah_ivUser, UserDetailActivity.class}, {R.id.ah_ivSetting, SettingActivity.class}}) {
            home.findViewById((int) icon[0]).performClick();
            host.runFor(300);
            assertEquals(icon[1], host.current().getClass());
            host.current().finish();
            host.runFor(100);
        }
        home.findViewById(R.id.lnh_ivEdit).performClick();
        host.runFor(300);
        assertTrue(host.current() instanceof ProfileEditActivity);
        // The editor receives the signed-up user as passLoginData.
        assertEquals(user.getId(), ((ParamLogin) host.current().getIntent().getSerializableExtra("passLoginData")).getId());
    }

    @Test
    public void aGuestIsKeptFromGoingLiveProfilesSettingsAndTheUsersScreens() throws Exception {
        host.guest();
        openHome(23.0, 72.5);
        String restricted = host.app.getString(R.string.txt_restricted_app);
        goLive();
        dialogWithText(restricted);
        for (int view : new int[]{R.id.ah_ivUser, R.id.ah_ivSetting}) {
            // Each dialog is dismissed before the next tap, so dialogWithText cannot match the
            // previous one.
            ShadowDialog.getLatestDialog().dismiss();
            home.findViewById(view).performClick();
            assertEquals(host.app.getString(R.string.ttl_error), dialogWithText(restricted).getTitleText());
        }
        // These are the subscription, wallet, feedback and notification positions from the drawer
        // test, and each one is refused for a guest.
        for (int position : new int[]{1, 2, 5, 8}) {
            ShadowDialog.getLatestDialog().dismiss();
            navigate(position);
            assertEquals(host.app.getString(R.string.ttl_error), dialogWithText(restricted).getTitleText());
        }
        home.findViewById(R.id.lnh_ivEdit).performClick();
        // Editing the profile as a guest shows the expired-session dialog instead.
        assertEquals(host.app.getString(R.string.err_expired_message), dialogShowing(R.string.err_expired_title).getContentText());
        assertTrue(home == host.current());
    }

    private Dialog summary() {
        // The call summary is not a sweet alert, so it is recognised by its call-duration view.
        // Returns null when none is showing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_call_duration) != null).findFirst().orElse(null);
    }

    @Test
    public void afterAPrivateCallHomeShowsTheCallSummaryOrTheLowBalanceAlert() throws Exception {
        ParamLogin caller = host.signUp("Summary");
        topUp(caller.getId(), 100);
        // Starts from the backend's validity data for this caller and broadcaster 1, then marks a
        // 180-second call with dialog type 1 as due to show.
        Data call = new Gson().fromJson(post(R.string.api_check_private_call_validity, "userId", caller.getId(), "broadcasterId", "1").get("data"), Data.class);
        call.setTimeLapse(180);
        call.setShowDialog(true);
        call.setDialogType(1);
        ((MeplLiveApp) host.app).setPrivateValidityData(call);
        // Together with the validity data set on the app, this static flag makes Home show the
        // summary when it opens.
        MeplLiveApp.needToShowPrivateCallSummery = true;
        openHome(23.0, 72.5);
        assertTrue(host.runUntil(() -> summary() != null, 5000));
        Dialog summary = summary();
        // 180 seconds show as 3 minutes; of the 100 topped up, 60 charged leaves 40 in the wallet.
        assertEquals("3 Minutes", ((TextView) summary.findViewById(R.id.tv_call_duration)).getText().toString());
        assertEquals("Rs. 60", ((TextView) summary.findViewById(R.id.tv_total_cost)).getText().toString());
        assertEquals("Rs. 40", ((TextView) summary.findViewById(R.id.tv_wallet_balance)).getText().toString());
        summary.findViewById(R.id.btn_OK).performClick();
        // OK closes the summary and clears showDialog on the shared data.
        assertTrue(!summary.isShowing() && !call.getShowDialog());

        call.setShowDialog(true);
        // Dialog type 2 on the same data makes the restarted Home show the low-balance alert
        // instead of the summary.
        call.setDialogType(2);
        home.finish();
        openHome(23.0, 72.5);
        assertEquals(host.app.getString(R.string.lbl_insufficient_balance), dialogShowing(R.string.msg_insufficient_balance_title).getContentText());
    }

    // Logout

    @Test
    public void signingOutForgetsTheUserAndReturnsToLogin() throws Exception {
        host.signUp("Leaving");
        openHome(23.0, 72.5);
        home.findViewById(R.id.an_llSignOut).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity, 20000));
        assertTrue(home.isDestroyed());
        assertNull(AppPreferencesKt.getPrefUser());
        assertFalse(AppPreferencesKt.getIS_LOGIN_DONE());
    }

    /** The app ends its process here (System.exit); the JVM running the tests is kept alive by refusing that one call. */
    @Test
    public void anotherLoginOfTheSameUserEndsThisSession() throws Exception {
        ParamLogin user = host.signUp("Twice");
        // Logs in again as the same user through the API, so this device's session is no longer
        // the current one.
        post(R.string.api_login, "registrationTypeId", Const.LOGIN_ID_EMAIL, "emailAddress", user.getEmailAddress());
        home = host.start(HomeActivity.class, new Intent());
        // Home finishes while the stored login flag is still set.
        assertTrue(host.runUntil(home::isFinishing, 20000));
        assertTrue(AppPreferencesKt.getIS_LOGIN_DONE());
        // The manager allows every permission except exit, which it turns into an exception
        // carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Within 3 seconds the app must ask to exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> host.runFor(3000)).getMessage());
        } finally {
            // The manager is removed even on failure, so later tests and the runner can exit
            // normally.
            System.setSecurityManager(null);
        }
        assertEquals(host.app.getString(R.string.err_authenticate_msg), ShadowToast.getTextOfLatestToast());
        assertNull(AppPreferencesKt.getPrefUser());
        // Before exiting, the app queued a restart at the splash screen that clears the task.
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A starter account logged in on this device; Home's heartbeat ends at the login screen through the app's logout. */
    private void loggedOut(String email) throws Exception {
        host.logIn(email);
        host.start(HomeActivity.class, new Intent());
        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity, 20000));
        // The logout also clears the stored user.
        assertNull(AppPreferencesKt.getPrefUser());
    }

    /** The heartbeat answers 53 (the account is blocked). */
    @Test
    public void anAccountAnAdministratorBlockedIsLoggedOut() throws Exception {
        loggedOut("sameer@example.com");
    }

    /** The heartbeat's 55 says the account is not active. */
    @Test
    public void anAccountAnAdministratorDeactivatedIsLoggedOut() throws Exception {
        loggedOut("vikram@example.com");
    }

    @Test
    public void aGuestTheServerDoesNotKnowIsLoggedOut() throws Exception {
        // A guest id the backend has never issued.
        ParamLogin guest = new ParamLogin();
        guest.setGuestId("Guest1");
        // Preferences are initialised and filled directly, as a guest login would leave them,
        // without going through the backend.
        AppPreferencesKt.initPreferences(host.app);
        AppPreferencesKt.setIS_LOGIN_DONE(true);
        AppPreferencesKt.setPREF_USER_GUEST_LOGIN(true);
        AppPreferencesKt.setPrefUser(guest);
        host.start(HomeActivity.class, new Intent());
        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity, 20000));
        assertNull(AppPreferencesKt.getPrefUser());
    }
}
