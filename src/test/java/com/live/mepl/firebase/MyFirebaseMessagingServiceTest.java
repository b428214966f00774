/*
 * Feeds RemoteMessages built from Bundles to MyFirebaseMessagingService and reads what
 * Robolectric's NotificationManager shadow recorded. The first test shows that phrases in the text
 * pick the channel, that a notification part's title and body replace the data ones, and that each
 * message takes the next id from the stored counter. It also checks that all five channels get
 * registered. The second test shows that messages with no text are still posted under their title.
 */
package com.live.mepl.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.live.mepl.host.Host;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each push message becomes a notification on the channel its text names, under a new id. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Host host = new Host();

    /**
     * Builds a data payload with a title and a text. Given a notificationBody, the gcm.n keys add
     * a notification part (gcm.n.e set to 1) whose title and body the test expects to be shown
     * instead.
     */
    private RemoteMessage message(String text, String notificationBody) {
        Bundle payload = new Bundle();
        payload.putString("title", "Mepl Live");
        payload.putString("text", text);
        if (notificationBody != null) {
            payload.putString("gcm.n.e", "1");
            payload.putString("gcm.n.title", "Live now");
            payload.putString("gcm.n.body", notificationBody);
        }
        return new RemoteMessage(payload);
    }

    @Test
    public void eachMessageIsPostedOnTheChannelItsTextNamesUnderANewId() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        // Parallel to channels, index by index. "Ravi has LEFT" reaching the exit channel shows
        // that phrase matching ignores case. Kabir's online-plus-wallet text goes to the online
        // channel. The last message's data text alone would take the default channel, but its
        // notification body picks room entry.
        RemoteMessage[] messages = {message("Asha Mehta got online", null), message("Ravi has LEFT the live broadcast", null),
                message("Ravi has entered the live broadcast", null), message("Rs. 100 added to your wallet.", null),
                message("Your plan is active.", null), message("Kabir got online, top up your wallet", null),
                message("Your plan is active.", "Kabir has entered the live broadcast")};
        String[] channels = {Const.NotificationCatBroadcaterOnlineId, Const.NotificationCatRoomExitId, Const.NotificationCatRoomEntryId,
                Const.NotificationCatRewardId, Const.NOTIFICATION_CHANNEL_ID, Const.NotificationCatBroadcaterOnlineId,
                Const.NotificationCatRoomEntryId};
        // The stored id is read before posting, so message i is expected at id + i.
        int id = AppPreferencesKt.get_notificationId();
        for (int i = 0; i < messages.length; i++) {
            service.onMessageReceived(messages[i]);
            Notification posted = shadowOf(manager).getNotification(id + i);
            assertEquals(channels[i], posted.getChannelId());
            // Only the last message has a notification part, so only it is titled "Live now".
            assertEquals(i < 6 ? "Mepl Live" : "Live now", posted.extras.getString(Notification.EXTRA_TITLE));
        }
        assertEquals("Kabir has entered the live broadcast", shadowOf(manager).getNotification(id + 6).extras.getString(Notification.EXTRA_TEXT));
        // The counter advances by one per message, seven in all.
        assertEquals(id + messages.length, AppPreferencesKt.get_notificationId());
        // Each channel the service posts on must exist once the messages have been handled.
        for (String channel : new String[]{Const.NOTIFICATION_CHANNEL_ID, Const.NotificationCatRoomEntryId, Const.NotificationCatRoomExitId,
                Const.NotificationCatBroadcaterOnlineId, Const.NotificationCatRewardId}) {
            assertNotNull(manager.getNotificationChannel(channel));
        }
    }

    /** A data message without text and a notification with a title only are posted under their title. */
    @Test
    public void aMessageWithoutTextIsPostedUnderItsTitle() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        // A notification part with a title and no body, and no data keys at all.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Live now");
        int id = AppPreferencesKt.get_notificationId();
        service.onMessageReceived(message(null, null));
        service.onMessageReceived(new RemoteMessage(notification));
        assertEquals("Mepl Live", shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Live now", shadowOf(manager).getNotification(id + 1).extras.getString(Notification.EXTRA_TITLE));
        // With no text to match, the title-only notification lands on the default channel.
        assertEquals(Const.NOTIFICATION_CHANNEL_ID, shadowOf(manager).getNotification(id + 1).getChannelId());
    }
}
