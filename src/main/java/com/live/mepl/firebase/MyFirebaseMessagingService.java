/*
 * Receives Firebase Cloud Messaging messages and turns each one into a local notification that
 * opens HomeActivity. The title and text come from the data payload, or from the notification
 * payload when there is one. On Android 8.0 and later, sendNotification first creates five channel
 * groups and five channels, but only while the general channel is missing. It then picks a channel
 * from keywords in the body. The notification id is read from preferences and stored again plus
 * one, so each message gets a new id instead of replacing the last one.
 */
package com.live.mepl.firebase;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.live.mepl.R;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload's "title" and "text" entries are only fallbacks. A notification
        // payload, if present, replaces both below.
        String title = remoteMessage.getData().get("title");
        String messageBody = remoteMessage.getData().get("text");

        // Check if message contains a notification payload.
        try {
            // Both branches end the same way. With no notification payload, requireNonNull or the
            // call on null throws, the catch keeps the data values, and a present payload
            // overwrites both strings, even with null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(remoteMessage.getNotification());
                title = remoteMessage.getNotification().getTitle();
                messageBody = remoteMessage.getNotification().getBody();
            } else {
                title = remoteMessage.getNotification().getTitle();
                messageBody = remoteMessage.getNotification().getBody();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "title: " + title);
        Log.e(TAG, "Notification Message Body: " + messageBody);
        // Every received message posts a notification, even when both title and body are null.
        sendNotification(title, messageBody);
    }

    /**
     * A missing messageBody is posted as empty text, on the general channel, because it is
     * lowercased below to pick the channel.
     */
    private void sendNotification(String title, String messageBody) {
        if (messageBody == null) messageBody = "";
        int notification_id = AppPreferencesKt.get_notificationId();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 without an update flag means all these notifications share one
        // PendingIntent to HomeActivity. FLAG_IMMUTABLE meets the explicit mutability flag that
        // Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Points at the app's bundled raw sound resource. setSound uses it only below Android 8.0,
        // where the channel settings do not control sound.
        Uri uriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.livemepl_notification);

        int color = ContextCompat.getColor(this, R.color.colorWhite);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(Const.NOTIFICATION_CHANNEL_ID);
            // All groups and channels are created together, gated only on the general channel, so
            // this runs on the first notification after install.
            if (channel == null) {
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(Const.NOTIFICATION_CHANNEL_GROUP_ID, "General");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannelGroup = new NotificationChannelGroup(Const.NotificationCatRoomEntryGroupId, "Room Entry");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannelGroup = new NotificationChannelGroup(Const.NotificationCatRoomExitGroupId, "Room Exit");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannelGroup = new NotificationChannelGroup(Const.NotificationCatBroadcaterOnlineGroupId, "Broadcaster Online");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                notificationChannelGroup = new NotificationChannelGroup(Const.NotificationCatRewardGroupId, "Reward Won");
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);

                // Each channel is placed in its own matching group: general with general, and each
                // category with its category group.
                channel = new NotificationChannel(Const.NOTIFICATION_CHANNEL_ID, "General",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(Const.NOTIFICATION_CHANNEL_GROUP_ID);
                notificationManager.createNotificationChannel(channel);

                //region Room Entry
                channel = new NotificationChannel(Const.NotificationCatRoomEntryId, "Room Entry",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(Const.NotificationCatRoomEntryGroupId);
                notificationManager.createNotificationChannel(channel);
                //endregion
                //region Room Exit
                channel = new NotificationChannel(Const.NotificationCatRoomExitId, "Room Exit",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(Const.NotificationCatRoomExitGroupId);
                notificationManager.createNotificationChannel(channel);
                //endregion
                //region Broadcaster Online
                channel = new NotificationChannel(Const.NotificationCatBroadcaterOnlineId, "Broadcaster Online",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(Const.NotificationCatBroadcaterOnlineGroupId);
                notificationManager.createNotificationChannel(channel);
                //endregion
                //region Reward Won
                channel = new NotificationChannel(Const.NotificationCatRewardId, "Reward Won",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(Const.NotificationCatRewardGroupId);
                notificationManager.createNotificationChannel(channel);
                //endregion
            }
        }

        // The builder starts on the general channel; the keyword checks below may switch it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, Const.NOTIFICATION_CHANNEL_ID)
                        .setColor(color)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setTicker(messageBody)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(uriSound)
                        .setShowWhen(true)
                        .setGroup("MahaGroupId")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Matching is case-insensitive and the first match wins, in this order: online, left,
        // entered, wallet. A body such as "X got online, check your wallet" goes to Broadcaster
        // Online. An empty body matches nothing and stays on the general channel.
        if (messageBody.toLowerCase().contains("got online"))
            notificationBuilder.setChannelId(Const.NotificationCatBroadcaterOnlineId).setGroup("MahaGroupId");
        else if (messageBody.toLowerCase().contains("has left the live broadcast"))
            notificationBuilder.setChannelId(Const.NotificationCatRoomExitId).setGroup("MahaGroupId");
        else if (messageBody.toLowerCase().contains("has entered the live broadcast"))
            notificationBuilder.setChannelId(Const.NotificationCatRoomEntryId).setGroup("MahaGroupId");
        else if (messageBody.toLowerCase().contains("wallet"))
            notificationBuilder.setChannelId(Const.NotificationCatRewardId).setGroup("MahaGroupId");
        else
            notificationBuilder.setChannelId(Const.NOTIFICATION_CHANNEL_ID).setGroup("MahaGroupId");

        // The current id is used for notify, then the id plus one is saved, so the next message
        // does not replace this notification.
        notificationManager.notify(notification_id, notificationBuilder.build());
        notification_id++;
        AppPreferencesKt.set_notificationId(notification_id);

    }
}
