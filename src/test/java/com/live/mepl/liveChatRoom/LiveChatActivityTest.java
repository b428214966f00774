/*
 * Robolectric tests that drive the live room end to end, from Home through LiveChatActivity,
 * against the backend reached through Host and against Agora RTM clients that play the other
 * devices. A broadcaster test logs in through the backend's email login and stores the session in
 * app preferences. It then starts Home with permissions and a location already set, and taps
 * through to the room. A viewer test instead registers a broadcaster as live with live() and
 * enters her room from Home's grid. Each simulated device is made by member(), whose listeners
 * append every text and invitation it receives to a list that the test then searches. Time moves
 * only through host.runFor and host.runUntil, with frames paused, and the static payment flag is
 * reset after each test.
 */
package com.live.mepl.liveChatRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.dialogs.UserDetailDialog;
import com.live.mepl.host.Host;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/** The live room, opened from Home as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {

    /**
     * A new Host for each test, because JUnit builds a fresh instance of the class for every test
     * method; every backend call, activity start and clock step goes through it.
     */
    private final Host host = new Host();
    /**
     * Set only by live(): the channel of the broadcaster's simulated device, used to send chat and
     * control messages as the broadcaster.
     */
    private RtmChannel onAir;
    /**
     * Overwritten by every member() call, so ask() and the private-call tests send invitations
     * from whichever device was created most recently.
     */
    private RtmCallManager calls;
    /**
     * Also overwritten by member(); viewer() relies on this to send its peer message from the
     * device it has just created.
     */
    private RtmClient client;

    /** Frames follow the clock, as on a device (the gift banner's 20 s animation would otherwise run in one go). */
    @Before
    public void display() {
        // Set before each test, ahead of any activity start, so that animations started during
        // launch also follow the clock.
        ShadowChoreographer.setPaused(true);
    }

    /** A catalogue broadcaster's account, as the backend's email login gives it. */
    private ParamLogin account(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("registrationTypeId", Const.LOGIN_ID_EMAIL);
        body.addProperty("emailAddress", email);
        // The whole "data" object of the login response is mapped onto ParamLogin, which later
        // supplies the id, token, room and names.
        return new Gson().fromJson(host.call(host.app.getString(R.string.api_login), body).get("data"), ParamLogin.class);
    }

    /** The broadcaster logged in on this device, as the email login leaves it. */
    private ParamLogin login(String email) throws Exception {
        ParamLogin user = account(email);
        // Preferences must be initialised before the setters run; with the token, the user and the
        // done flag all stored, Home starts as an already logged-in session.
        AppPreferencesKt.initPreferences(host.app);
        AppPreferencesKt.set_LoginToken(user.getLoginToken());
        AppPreferencesKt.setPrefUser(user);
        AppPreferencesKt.setIS_LOGIN_DONE(true);
        return user;
    }

    /** Home, near the given place, with the permissions the user granted earlier. */
    private HomeActivity home(double lat, double lng) {
        // Granted on the shadow application before Home starts, so no runtime permission prompt
        // interrupts camera, audio or location use.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The position Home reports, which decides which broadcaster is nearest and so comes first
        // in the grid that enter() taps.
        host.locate(lat, lng);
        HomeActivity home = host.start(HomeActivity.class, new Intent());
        // Two seconds of clock let Home's startup requests and its first layout finish before the
        // caller taps anything.
        host.runFor(2000);
        return home;
    }

    /**
     * Another RTM user (another device) in the given channel; what it hears (in the channel or as a peer) lands in the list, call
     * invitations it accepts.
     */
    private RtmChannel member(String userId, String channel, List<String> heard) {
        // Each listener is a dynamic proxy whose handler returns null for every interface method
        // and acts on only the one method it names; this client listener records the text of peer
        // messages.
        RtmClient client = RtmClient.createInstance(host.app, host.app.getString(R.string.private_app_id),
                (RtmClientListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RtmClientListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onMessageReceived")) heard.add(((RtmMessage) a[0]).getText());
                    return null;
                }));
        // Logs in with no token and no callback; the id given becomes the RTM user id that other
        // members and the app see.
        client.login(null, userId, null);
        this.client = client;
        // Both fields now point at this device, which is what viewer() and ask() rely on
        // immediately after calling member().
        RtmCallManager calls = this.calls = client.getRtmCallManager();
        calls.setEventListener((RtmCallEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RtmCallEventListener.class},
                (p, m, a) -> {
                    if (m.getName().equals("onRemoteInvitationReceived")) {
                        heard.add(((RemoteInvitation) a[0]).getContent());
                        // Every invitation is recorded and then accepted at once, so an invite
                        // from the broadcaster, such as typeRequest 1020, shows up in the list and
                        // completes.
                        calls.acceptRemoteInvitation((RemoteInvitation) a[0], null);
                    }
                    return null;
                }));
        RtmChannel joined = client.createChannel(channel, (RtmChannelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RtmChannelListener.class}, (p, m, a) -> {
                    // Channel messages land in the same list as peer messages and invitations, so
                    // tests search one list without knowing which route a message took.
                    if (m.getName().equals("onMessageReceived")) heard.add(((RtmMessage) a[0]).getText());
                    return null;
                }));
        joined.join(null);
        // Gives the join time to complete before the caller sends messages or queries members.
        host.runFor(100);
        return joined;
    }

    /**
     * The member list arrives through the callback and is filled only after the clock advances; on
     * failure the list stays empty, so a contains() check fails rather than throwing.
     */
    private List<String> members(RtmChannel channel) {
        List<String> ids = new ArrayList<>();
        channel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            public void onSuccess(List<RtmChannelMember> list) {
                list.forEach(m -> ids.add(m.getUserId()));
            }

            public void onFailure(ErrorInfo e) {
            }
        });
        host.runFor(100);
        return ids;
    }

    /** The broadcaster as the backend lists it to the given viewer. */
    private JsonObject listed(ParamLogin broadcaster, ParamLogin viewer) throws Exception {
        JsonObject list = new JsonObject();
        // The list is requested on behalf of this viewer, so per-viewer fields such as
        // blockByBroadcaster and isFavourite describe the broadcaster as this viewer sees her.
        list.addProperty("id", viewer.getId());
        for (JsonElement b : host.call(host.app.getString(R.string.api_broadcaster_list), list).getAsJsonArray("data")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(broadcaster.getId())) return b.getAsJsonObject();
        }
        // No match gives null, and callers dereference the result directly.
        return null;
    }

    private static boolean shows(View container, View view) {
        // Walks from the view's parent upward, so the view must sit somewhere below the container;
        // a view in a FrameLayout inside the container matches at the second step, and a detached
        // view matches nothing.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) if (p == container) return true;
        return false;
    }

    /** The logged-in broadcaster taps Home's go-live button. */
    private LiveChatActivity goLive(double lat, double lng) {
        home(lat, lng).findViewById(R.id.ah_ivBroadcast).performClick();
        // Waits up to ten seconds for the room to become the current activity, then a further 1.5
        // s lets it join its channel and lay out the video grid.
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity, 10000));
        host.runFor(1500);
        return (LiveChatActivity) host.current();
    }

    /** A message from another RTM user. */
    private void say(RtmChannel from, String text) {
        // A client is created here only to build the message; the send itself goes through the
        // sender's channel.
        RtmMessage message = RtmClient.createInstance(host.app, "", null).createMessage();
        message.setText(text);
        from.sendMessage(message, null);
        // Two hundred milliseconds let the message reach every listener, including the room under
        // test, before the caller asserts.
        host.runFor(200);
    }

    /** A registered viewer's device in the room: its join notice to the broadcaster logged in here and a chat line. */
    private RtmChannel viewer(ParamLogin user, String room, List<String> heard) {
        // member() comes first, so the client field now belongs to this viewer and the peer notice
        // below is sent from its id.
        RtmChannel channel = member(user.getId(), room, heard);
        RtmMessage join = client.createMessage();
        // A join notice with user type "2" and an IMEI string built from the user id, e.g.
        // "imei-57" for id 57; the chat line below repeats the same values.
        join.setText("{\"MSG_ACTION\":\"JOIN_IN_CALL\",\"User_ID\":\"" + user.getId() + "\",\"UserTypeId\":\"2\",\"IMEINo\":\"imei-" + user.getId() + "\"}");
        // Sent to the USER_ID stored in preferences, which here is the broadcaster logged in on
        // this device.
        client.sendMessageToPeer(AppPreferencesKt.get_USER_ID(), join, null, null);
        host.runFor(200);
        // A TypeDefault chat line in the room's channel; it becomes the newest item of the room's
        // chat list, which details() then taps.
        say(channel, "{\"userId\":\"" + user.getId() + "\",\"imeiNo\":\"imei-" + user.getId() + "\",\"userTypeId\":\"2\",\"type\":\"TypeDefault\",\"message\":\"Hi\",\"firstName\":\""
                + user.getFirstName() + "\",\"channelName\":\"" + room + "\"}");
        return channel;
    }

    /**
     * The broadcaster taps a viewer's latest chat line; the user detail dialog comes up with the viewer's details, down to the
     * address and the photo (Picasso's placeholder replaces the layout's picture).
     */
    private Dialog details(LiveChatActivity room, ParamLogin user) {
        // Position 0 holds the newest chat line, as the guest test confirms by reading
        // listChat.get(0) right after a message arrives.
        room.alr_rvChat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adc_tvMessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The drawable is captured before any loading, so the wait below can tell when the photo
        // has replaced it.
        Drawable layoutPicture = ((ImageView) dialog.findViewById(R.id.dud_ivProfile)).getDrawable();
        // Up to ten seconds for all three conditions: the dialog's type, a name starting with the
        // viewer's first name, and a new profile drawable.
        assertTrue(host.runUntil(() -> dialog instanceof UserDetailDialog
                && ((TextView) dialog.findViewById(R.id.dud_tvName)).getText().toString().startsWith(user.getFirstName())
                && ((ImageView) dialog.findViewById(R.id.dud_ivProfile)).getDrawable() != layoutPicture, 10000));
        return dialog;
    }

    @Test
    public void aBroadcasterGoesLiveFromHomeAndCloses() throws Exception {
        ParamLogin asha = login("asha@example.com");
        LiveChatActivity room = goLive(23.02, 72.57);

        // joinedUsers is keyed by the numeric user id, so the string id from login is parsed to
        // look up the broadcaster's own video view.
        int uid = Integer.parseInt(asha.getId());
        assertTrue(shows(room.grid_video_view_container, room.joinedUsers.get(uid).mView));
        List<String> heard = new ArrayList<>();
        // A separate probe device joins the room's channel and must find the broadcaster's RTM id
        // among its members.
        assertTrue(members(member("probe1", room.roomName, heard)).contains(asha.getId()));
        // The broadcaster looks herself up in the backend list; isOnline must be true while the
        // room is open and false once it has closed.
        assertTrue(listed(asha, asha).get("isOnline").getAsBoolean());

        room.findViewById(R.id.alr_ivClose).performClick();
        assertTrue(host.runUntil(() -> room.findViewById(R.id.alr_flFrameLiveEnd).getVisibility() == View.VISIBLE, 10000)); // the broadcast-over layout
        // The room must finish by itself after the broadcast-over layout appears, with no further
        // tap.
        assertTrue(host.runUntil(room::isFinishing, 10000));
        assertFalse(listed(asha, asha).get("isOnline").getAsBoolean());
    }

    @Test
    public void aRoomPausedAndResumedLeavesNoNetworkReceiverOnceClosed() throws Exception {
        login("asha@example.com");
        LiveChatActivity room = goLive(23.02, 72.57);
        // Each resume is a chance for the room to register its network receiver again, so two
        // cycles test that every registration is released.
        for (int i = 0; i < 2; i++) { // the user looks away and back, twice
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        }
        // The room goes on to destroy itself here without any close tap, and the test waits for
        // that.
        assertTrue(host.runUntil(room::isDestroyed, 10000));
        // The status updates each resume sent are answered here, not in the next test, which
        // starts with no stored login.
        CountDownLatch sent = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so when this marker
        // task has run, every AsyncTask queued before it has finished too.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(host.runUntil(() -> sent.getCount() == 0, 10000));
        host.runFor(500);
        // No NetworkChangeReceiver may stay registered on the application after the room is
        // destroyed, however many resumes came before.
        assertFalse(shadowOf(host.app).getRegisteredReceivers().stream().anyMatch(r -> r.getBroadcastReceiver() instanceof NetworkChangeReceiver));
    }

    @Test
    public void theBroadcasterInvitesAViewerIntoThePublicCallAndBlocksAnother() throws Exception {
        // The two viewers are created before the broadcaster logs in, so the stored session is the
        // broadcaster's.
        ParamLogin zed = host.signUp("Zed"), yul = host.signUp("Yul");
        ParamLogin nisha = login("nisha@example.com");
        LiveChatActivity room = goLive(21.17, 72.83);
        List<String> heard = new ArrayList<>();
        viewer(zed, room.roomName, heard);
        // Tapping the call icon in the viewer's details sends a 1020 invitation, which the
        // viewer's device auto-accepts. The viewer's video then joins the grid and a
        // NEW_USER_JOIN_IN_PUBLIC_CALL message naming him goes out.
        details(room, zed).findViewById(R.id.dud_ivCallPrivate).performClick();
        host.runFor(500);
        assertTrue(heard.stream().anyMatch(t -> t.contains("\"typeRequest\":1020")));
        assertTrue(shows(room.grid_video_view_container, room.joinedUsers.get(Integer.parseInt(zed.getId())).mView));
        assertTrue(heard.stream().anyMatch(t -> t.contains("NEW_USER_JOIN_IN_PUBLIC_CALL") && t.contains(zed.getId())));

        // The second viewer shares the same list, so the kick-out check must also match the
        // blocked user's id.
        viewer(yul, room.roomName, heard);
        details(room, yul).findViewById(R.id.dud_ivUserBock).performClick();
        assertTrue(host.runUntil(() -> heard.stream().anyMatch(t -> t.contains("KICKOUT_USER_BY_BROADCASTER") && t.contains(yul.getId())), 10000));
        // The backend's block flag is set for the blocked viewer only; the viewer who was invited
        // stays unblocked.
        assertTrue(listed(nisha, yul).get("blockByBroadcaster").getAsBoolean());
        assertFalse(listed(nisha, zed).get("blockByBroadcaster").getAsBoolean());
    }

    @Test
    public void theBroadcasterAcceptsAPrivateCallRequestAndSwitchesToThePrivateRoom() throws Exception {
        ParamLogin uma = host.signUp("Uma");
        ParamLogin asha = login("asha@example.com");
        LiveChatActivity room = goLive(23.02, 72.57);
        member(uma.getId(), room.roomName, new ArrayList<>());
        LocalInvitation ask = calls.createLocalInvitation(asha.getId());
        ask.setChannelId(room.roomName);
        // A private request of type 1013 from the viewer's device, addressed to the broadcaster
        // and carrying the room as its channel.
        ask.setContent("{\"typeRequest\":1013,\"callId\":\"" + asha.getId() + "\",\"dataInviteUser\":{\"account\":\"" + uma.getId()
                + "\",\"userName\":\"Uma\",\"userTypeId\":\"2\",\"privateCall\":true,\"privateCallJoinType\":1166}}");
        calls.sendLocalInvitation(ask, null);
        assertTrue(host.runUntil(() -> room.alr_rvPrivate.findViewHolderForAdapterPosition(0) != null, 10000));
        // Tapping the request row opens a SweetAlert confirmation, and confirming it opens a
        // second LiveChatActivity.
        room.alr_rvPrivate.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apl_llPrivateParent).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity && host.current() != room, 10000));
        LiveChatActivity call = (LiveChatActivity) host.current();
        host.runFor(1000);
        // The private room is named from the public one: a room "R" and viewer id 57 give
        // "R_PRIVATE_57". Both the viewer's video and the broadcaster's own video must sit in the
        // new grid.
        assertEquals(room.roomName + "_PRIVATE_" + uma.getId(), call.roomName);
        assertTrue(shows(call.grid_video_view_container, call.joinedUsers.get(Integer.parseInt(uma.getId())).mView));
        assertTrue(shows(call.grid_video_view_container, call.joinedUsers.get(Integer.parseInt(asha.getId())).mView));
    }

    /** Another device in the room asks the broadcaster to join the public call (2001) or for a private call (1013). */
    private void ask(ParamLogin broadcaster, ParamLogin user, String room, int type, List<String> heard) {
        // member() comes first, so the calls field used below belongs to this asker's device.
        member(user.getId(), room, heard);
        LocalInvitation ask = calls.createLocalInvitation(broadcaster.getId());
        ask.setChannelId(room);
        // privateCall is true exactly when type is 1013, so a 2001 group request carries false.
        ask.setContent("{\"typeRequest\":" + type + ",\"callId\":\"" + broadcaster.getId() + "\",\"dataInviteUser\":{\"account\":\"" + user.getId()
                + "\",\"userName\":\"" + user.getFirstName() + "\",\"userTypeId\":\"2\",\"privateCall\":" + (type == 1013) + "}}");
        calls.sendLocalInvitation(ask, null);
        // The clock step lets the room receive and list each request before the next one arrives.
        host.runFor(300);
    }

    @Test
    public void theBroadcasterBlocksTheSecondPrivateRequestWhileAGroupRequestWaits() throws Exception {
        ParamLogin ana = host.signUp("Ana"), ben = host.signUp("Ben"), cy = host.signUp("Cy");
        ParamLogin nisha = login("nisha@example.com");
        LiveChatActivity room = goLive(21.17, 72.83);
        List<String> heard = new ArrayList<>();
        // The order matters: a group request first, then two private requests, with the third
        // asker's request arriving last.
        ask(nisha, cy, room.roomName, 2001, heard);
        ask(nisha, ana, room.roomName, 1013, heard);
        ask(nisha, ben, room.roomName, 1013, heard);
        // The private-chat button opens the pending-requests sheet that shows the waiting
        // requests.
        room.findViewById(R.id.alr_llPrivateChat).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_rvPending) != null, 10000));
        RecyclerView pending = ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_rvPending);
        assertTrue(host.runUntil(() -> pending.findViewHolderForAdapterPosition(1) != null, 10000));
        // Row 1 is taken to be the second private request; the assertions below confirm that the
        // user kicked and blocked is the last asker.
        pending.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.api_ivBlock).performClick();

        assertTrue(host.runUntil(() -> heard.stream().anyMatch(t -> t.contains("KICKOUT_USER_BY_BROADCASTER") && t.contains(ben.getId())), 10000));
        assertTrue(listed(nisha, ben).get("blockByBroadcaster").getAsBoolean());
    }

    /** The public-call seconds the backend has counted for the broadcaster. */
    private long publicCallTime(ParamLogin broadcaster) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", broadcaster.getId());
        // The total public-call seconds that the backend has recorded for this user.
        return host.call(host.app.getString(R.string.api_online_time), body).getAsJsonObject("data").get("totalPublicCallTime").getAsLong();
    }

    /** The broadcaster's join button, then the given row of the group sheet. */
    private View groupRow(LiveChatActivity room, int row) {
        // The join button opens the same pending-requests sheet, which here lists the group
        // requests.
        room.findViewById(R.id.alr_btJoin).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_rvPending) != null, 10000));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_rvPending);
        // Rows bind only after layout, so the wait gives the sheet up to ten seconds to show the
        // row before its view is returned.
        assertTrue(host.runUntil(() -> rows.findViewHolderForAdapterPosition(row) != null, 10000));
        return rows.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void deletingAGroupRequestEndsNoOtherUsersPublicCall() throws Exception {
        ParamLogin ana = host.signUp("Ana"), ben = host.signUp("Ben");
        ParamLogin asha = login("asha@example.com");
        LiveChatActivity room = goLive(23.02, 72.57);
        // As the public-call test notes, the join button ignores taps in the first four seconds
        // after the device starts, and groupRow() taps it.
        host.runFor(4000);
        ask(asha, ana, room.roomName, 2001, new ArrayList<>());
        ask(asha, ben, room.roomName, 2001, new ArrayList<>());
        // Row 1 is the second asker, who is accepted into the public call; row 0 stays pending.
        groupRow(room, 1).findViewById(R.id.bp_ivAccept).performClick();
        host.runFor(500);
        // Real time passes here, because the backend's clock does not follow the test's emulated
        // clock. Any public call the delete wrongly ended would then have a nonzero length to add.
        Thread.sleep(1500); // the backend counts call time by its own clock
        long counted = publicCallTime(asha);

        // Deleting the first asker's pending request must leave the backend total exactly as it
        // was read before.
        groupRow(room, 0).findViewById(R.id.bp_ivDelete).performClick();
        host.runFor(1000);
        assertEquals(counted, publicCallTime(asha)); // Ben is still in the call
    }

    /** A catalogue broadcaster whose device has gone live: the backend knows her room, her RTM user is in its channel. */
    private ParamLogin live(String email, List<String> heard) throws Exception {
        ParamLogin b = account(email);
        // A room id taken from System.nanoTime differs on every call, so rooms from different
        // tests never share a channel.
        b.setRoomId(String.valueOf(System.nanoTime()));
        JsonObject start = new JsonObject();
        start.addProperty("broadcasterId", b.getBroadcasterId());
        start.addProperty("isBroadcastStart", true);
        start.addProperty("roomId", b.getRoomId());
        // Reporting the broadcast start to the backend makes this room known to it, which is how
        // Home's grid can list the broadcaster as live.
        host.call(host.app.getString(R.string.api_broadcaster_history), start);
        // The broadcaster's own device joins the room's channel under her user id, and onAir keeps
        // that channel for sending as her.
        onAir = member(b.getId(), b.getRoomId(), heard);
        return b;
    }

    /** Taps the first card of Home's grid (the nearest broadcaster) and waits for the live room. */
    private LiveChatActivity enter(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.ahrvBroadcaster);
        // The grid fills only after Home's requests return, so the wait comes before the first
        // child is read.
        assertTrue(host.runUntil(() -> grid.getChildCount() > 0, 10000));
        grid.getChildAt(0).findViewById(R.id.adb_cvBroadcaster).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity, 10000));
        host.runFor(1500);
        return (LiveChatActivity) host.current();
    }

    @Test
    public void aGuestViewerJoinsChatsAndLeaves() throws Exception {
        List<String> heard = new ArrayList<>();
        ParamLogin meera = live("meera@example.com", heard);
        // This device joins before the guest enters, so it must receive the guest's join notice.
        List<String> another = new ArrayList<>(); // another viewer's device, already in the room
        member(host.signUp("Ira").getId(), meera.getRoomId(), another);
        ParamLogin guest = host.guest();
        LiveChatActivity room = enter(home(13.08, 80.27));
        assertEquals(meera.getRoomId(), room.roomName);
        assertTrue(room.joinedUsers.containsKey(Integer.parseInt(meera.getId())));
        // The IMEI that the room reports for this device, wrapped in the exact key and quotes it
        // would have inside a JSON notice.
        String imei = "\"IMEINo\":\"" + new Features(room).getDeviceIMEI() + "\"";
        assertTrue(heard.stream().anyMatch(t -> t.contains("JOIN_IN_CALL") && t.contains(imei)));
        assertTrue(another.stream().anyMatch(t -> t.contains("JOIN_IN_CALL")));
        // The other viewer gets the join notice without the IMEI, so the same notice goes out in
        // two forms.
        assertFalse(another.stream().anyMatch(t -> t.contains(imei))); // the device's IMEI goes to the broadcaster alone
        // The entry notice is the guest id, a space, then the localised entry text.
        assertTrue(heard.stream().anyMatch(t -> t.contains(guest.getGuestId() + " " + host.app.getString(R.string.msg_user_entry))));

        // The chat button opens the text field, and the send button posts the typed line to the
        // channel as a TypeGuest message.
        room.findViewById(R.id.alr_btChat).performClick();
        ((android.widget.EditText) room.findViewById(R.id.alr_etChat)).setText("Namaste");
        room.findViewById(R.id.alr_tvSend).performClick();
        host.runFor(200);
        assertTrue(heard.stream().anyMatch(t -> t.contains("\"message\":\"Namaste\"") && t.contains("TypeGuest")));
        // Counted before the broadcaster speaks, so exactly one new item is expected and it must
        // be the newest, at index 0.
        int shown = room.alr_rvChat.getAdapter().getItemCount();
        say(onAir, "{\"userId\":\"" + meera.getId() + "\",\"type\":\"TypeBroadcaster\",\"message\":\"Welcome\",\"firstName\":\"Meera\",\"channelName\":\"" + meera.getRoomId() + "\"}");
        assertEquals(shown + 1, room.alr_rvChat.getAdapter().getItemCount());
        assertEquals("Welcome", room.listChat.get(0).getMessage());

        room.findViewById(R.id.alr_ivClose).performClick();
        assertTrue(host.runUntil(room::isFinishing, 10000));
        // Closing as a viewer sends a LEAVE_FROM_NORMAL_CALL message that the broadcaster's device
        // hears.
        assertTrue(heard.stream().anyMatch(t -> t.contains("LEAVE_FROM_NORMAL_CALL")));
    }

    /** Money in the user's wallet, paid on the wallet's payment page while the billing stand-in is switched to paid. */
    private void topUp(String userId, int amount) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        // The balance request also returns the payment page address, with placeholders for the
        // user and the price.
        JsonObject data = host.call(host.app.getString(R.string.api_get_transaction_history_with_balance), body).getAsJsonObject("data");
        BackendServer.paymentsPaid = true;
        // Fills the placeholders, e.g. user 42 and amount 10 replace @UserId and @Price; loading
        // the page while paymentsPaid is true is what credits the wallet.
        page(data.get("paymentRequestUrl").getAsString().replace("@UserId", userId).replace("@Price", "" + amount));
        // Reset at once so that later payment pages in the same test show as not completed.
        BackendServer.paymentsPaid = false;
    }

    private double wallet(String userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        return host.call(host.app.getString(R.string.api_get_transaction_history_with_balance), body).getAsJsonObject("data").get("totalWalletBalance").getAsDouble();
    }

    private static String page(String url) throws Exception {
        // Reads the whole response body as UTF-8; try-with-resources closes the stream even when
        // reading throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Gift button, then a gift's pay button in the sheet (scrolled to it). */
    private void give(LiveChatActivity room, int gift) {
        room.findViewById(R.id.alr_btGift).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lr_rvCommon) != null, 10000));
        RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.lr_rvCommon);
        // A RecyclerView binds only rows near the visible area, so the row is scrolled to and then
        // waited for; findViewHolderForAdapterPosition returns null for unbound rows.
        gifts.scrollToPosition(gift);
        assertTrue(host.runUntil(() -> gifts.findViewHolderForAdapterPosition(gift) != null, 10000));
        gifts.findViewHolderForAdapterPosition(gift).itemView.findViewById(R.id.abt_tvPay).performClick();
    }

    /** Whether an alert with the given title comes up. */
    private boolean alerts(int title) {
        // The alert must be a SweetAlertDialog, showing, and titled with the given string
        // resource's text.
        return host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && host.app.getString(title).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText()), 10000);
    }

    @After
    public void unpaid() {
        // The flag is static, so a test that fails between setting and clearing it would otherwise
        // leave later tests paying automatically.
        BackendServer.paymentsPaid = false;
    }

    @Test
    public void aViewerWithoutMoneyGetsThePaymentPageWithMoneyGivesAGiftFavouritesAndIsKickedOut() throws Exception {
        List<String> heard = new ArrayList<>();
        ParamLogin kabir = live("kabir@example.com", heard);
        // The subscription spends the whole 49 topped up, as the zero balance asserted below
        // shows, so the first gift finds no money.
        ParamLogin viewer = subscriber("Vik");
        HomeActivity home = home(19.07, 72.88);

        give(enter(home), 0);
        assertTrue(alerts(R.string.msg_insufficient_balance_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof WebViewActivity, 10000));
        WebView payment = host.current().findViewById(R.id.awv_wvContent);
        // The payment page is fetched directly; paymentsPaid is false here, so it reports the
        // payment as not completed.
        String answer = page(shadowOf(payment).getLastLoadedUrl());
        // The page the app opens carries the viewer's id and the gift's price of 10.
        assertTrue(shadowOf(payment).getLastLoadedUrl().contains("user=" + viewer.getId() + "&amount=10"));
        assertTrue(answer.contains("not completed"));
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(answer);
        assertTrue(back.find());
        // The page's first link is handed to the WebView's client as if the user had followed it,
        // which must bring the user back to Home.
        shadowOf(payment).getWebViewClient().shouldOverrideUrlLoading(payment, back.group(1));
        assertTrue(host.runUntil(() -> host.current() == home, 10000));
        assertEquals(0, wallet(viewer.getId()), 0);

        // Exactly one gift's price, so after the Rose the balance is 0 again.
        topUp(viewer.getId(), 10);
        LiveChatActivity room = enter(home);
        give(room, 0);
        assertTrue(host.runUntil(() -> room.li_gift.getVisibility() == View.VISIBLE, 10000));
        // The banner's text names the gift and the broadcaster, and the broadcaster's device hears
        // a matching TypeGift line.
        assertEquals("You have sent a Rose to " + kabir.getFirstName(), room.gift_txt.getText().toString());
        assertTrue(host.runUntil(() -> heard.stream().anyMatch(t -> t.contains("TypeGift") && t.contains("Has Sent a Rose")), 10000));
        assertEquals(0, wallet(viewer.getId()), 0);
        room.findViewById(R.id.alr_btLike).performClick();
        host.runFor(1000);
        // The like button marks the broadcaster as a favourite of this viewer, which the backend
        // returns as the string "1".
        assertEquals("1", listed(kabir, viewer).get("isFavourite").getAsString());

        JsonObject kick = new JsonObject();
        kick.addProperty("KICKOUT_USER_BY_BROADCASTER", "{\"userId\":\"" + viewer.getId() + "\"}");
        // The same kick-out message from a non-broadcaster device must leave the room open; only
        // the message from onAir closes it.
        say(member(host.signUp("Moe").getId(), kabir.getRoomId(), new ArrayList<>()), kick.toString()); // another viewer cannot
        host.runFor(1000);
        assertFalse(room.isFinishing());
        say(onAir, kick.toString());
        assertTrue(host.runUntil(room::isFinishing, 10000));
    }

    /** A viewer with a subscription (paid from the wallet) logged in on this device. */
    private ParamLogin subscriber(String name) throws Exception {
        ParamLogin viewer = host.signUp(name);
        // 49 is topped up and the plan with subscription id "1" is bought from the wallet.
        topUp(viewer.getId(), 49);
        JsonObject buy = new JsonObject();
        buy.addProperty("userId", viewer.getId());
        buy.addProperty("subscriptionId", "1");
        host.call(host.app.getString(R.string.api_purchase_subscription_plan_by_user), buy);
        return viewer;
    }

    @Test
    public void aViewerAsksToJoinThePublicCallAndGoesOnCamera() throws Exception {
        List<String> heard = new ArrayList<>();
        live("kabir@example.com", heard);
        ParamLogin viewer = subscriber("Jo");
        LiveChatActivity room = enter(home(19.07, 72.88));
        host.runFor(4000); // the join button ignores taps in the first 4 s after the device starts
        room.findViewById(R.id.alr_btJoin).performClick();
        // The join sheet's Join button sends a 2001 request to the broadcaster. The viewer's own
        // video then joins the grid and the camera button appears.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_tvJoin) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_tvJoin).performClick();
        host.runFor(1000);
        assertTrue(heard.stream().anyMatch(t -> t.contains("\"typeRequest\":2001")));
        assertTrue(shows(room.grid_video_view_container, room.joinedUsers.get(Integer.parseInt(viewer.getId())).mView));
        assertEquals(View.VISIBLE, room.findViewById(R.id.alr_btCamera).getVisibility());

        JsonObject left = new JsonObject(); // another viewer cannot take Jo out of the call
        left.addProperty("USER_LEFT_FROM_PUBLIC_CALL", viewer.getId());
        // A USER_LEFT_FROM_PUBLIC_CALL message naming the viewer, but sent by a device other than
        // the broadcaster's, must leave the viewer's video and camera button in place.
        say(member(host.signUp("Moe").getId(), room.roomName, new ArrayList<>()), left.toString());
        assertTrue(room.joinedUsers.containsKey(Integer.parseInt(viewer.getId())));
        assertEquals(View.VISIBLE, room.findViewById(R.id.alr_btCamera).getVisibility());
    }

    /** The viewer's private-call button, then Join in the sheet; the broadcaster accepts and the private room opens. */
    private LiveChatActivity callPrivately(LiveChatActivity room) {
        // The same Join button in the private sheet sends a 1013 request; opening a second
        // LiveChatActivity shows that the broadcaster's device accepted it.
        room.findViewById(R.id.alr_llPrivateChat).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_tvJoin) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.d_bpl_tvJoin).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LiveChatActivity && host.current() != room, 10000));
        return (LiveChatActivity) host.current();
    }

    @Test
    public void aPrivateCallNeedsMoneyIsAcceptedOverRtmAndCostsTheTimeTalked() throws Exception {
        List<String> heard = new ArrayList<>();
        ParamLogin ravi = live("ravi@example.com", heard);
        ParamLogin viewer = subscriber("Pia");
        LiveChatActivity room = enter(home(18.52, 73.86));
        room.findViewById(R.id.alr_llPrivateChat).performClick();
        // After the subscription the wallet is empty, so the private-call button raises the
        // insufficient-balance alert instead of the sheet.
        assertTrue(alerts(R.string.msg_insufficient_balance_title));
        ShadowDialog.getLatestDialog().dismiss();

        topUp(viewer.getId(), 45);
        LiveChatActivity call = callPrivately(room);
        assertTrue(heard.stream().anyMatch(t -> t.contains("\"typeRequest\":1013")));
        assertEquals(ravi.getRoomId() + "_PRIVATE_" + viewer.getId(), call.roomName);
        // Without this the broadcaster's device would stay in the public channel while the viewer
        // sits alone in the private one.
        member(ravi.getId(), call.roomName, heard); // Ravi's own room switches to the private channel too
        Data allowance = ((MeplLiveApp) host.app).getPrivateValidityData();
        // 300 seconds: of the 45 topped up, 30 buys one call unit, and at 0.1 a second that lasts
        // 300 s.
        assertEquals(300, allowance.getCallDuration());

        host.runFor(6000);
        long talked = allowance.getTimeLapse();
        // Six seconds of clock should give about six seconds talked; the range allows one second
        // either way for rounding.
        assertTrue(talked >= 5 && talked <= 7);
        assertEquals(View.VISIBLE, call.alr_rvTimer.getVisibility());
        call.findViewById(R.id.alr_ivClose).performClick();
        assertTrue(host.runUntil(call::isFinishing, 10000));
        assertTrue(heard.stream().anyMatch(t -> t.contains("PRIVATE_CALL_END")));
        // The charge is 0.1 for each second talked: 6 s costs 0.6, leaving 44.4 in the wallet.
        assertEquals(talked * 0.1, allowance.calculateCostImpl(), 0.001);
        assertEquals(45 - allowance.calculateCostImpl(), wallet(viewer.getId()), 0.001);
    }

    @Test
    public void giftsInAPrivateCallComeOutOfTheAllowanceAndKeepTheTimeTalked() throws Exception {
        ParamLogin ravi = live("ravi@example.com", new ArrayList<>());
        ParamLogin viewer = subscriber("Ola");
        topUp(viewer.getId(), 45);
        LiveChatActivity call = callPrivately(enter(home(18.52, 73.86)));
        // The start time on the emulated clock, against which the allowance's elapsed and
        // remaining seconds are checked.
        long start = SystemClock.uptimeMillis();
        member(ravi.getId(), call.roomName, new ArrayList<>());
        Data allowance = ((MeplLiveApp) host.app).getPrivateValidityData();

        host.runFor(3000);
        give(call, 0); // from the 15 left over beyond the 30 a call unit costs
        // The first gift of 10 comes out of the 15 not spent on the call unit, leaving 5.
        assertTrue(host.runUntil(() -> allowance.getUnusedBalance() == 5, 10000));
        host.runFor(3000);
        give(call, 0); // from the call's money: the allowance shrinks
        // Only 5 is left outside the call, so the second gift of 10 is paid from the call's own
        // money and recorded as gift money sent.
        assertTrue(host.runUntil(() -> allowance.getGiftSent() == 10, 10000));
        assertEquals(250 - (SystemClock.uptimeMillis() - start) / 1000, allowance.getCallDuration(), 1); // 35 - 10 - 0.1 a second
        host.runFor(3000);
        give(call, 3); // 100 is more than is left
        // Gift 3's price is more than the allowance has left, so the insufficient-balance alert
        // must appear.
        assertTrue(alerts(R.string.msg_insufficient_balance_title));

        // Elapsed talk time still matches the clock, so the gifts did not reset or pause the call
        // timer.
        assertEquals((SystemClock.uptimeMillis() - start) / 1000, allowance.getTimeLapse(), 1);
        call.findViewById(R.id.alr_ivClose).performClick();
        assertTrue(host.runUntil(call::isFinishing, 10000));
        // The wallet is charged for both gifts of 10 and for the seconds talked, e.g. 45 - 20 -
        // 0.9 = 24.1 after nine seconds.
        assertEquals(45 - 20 - allowance.calculateCostImpl(), wallet(viewer.getId()), 0.001);
    }
}
