// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; a channel passes messages and member events between the clients that joined it.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private RtmChannelMember self;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    private List<RtmChannel> members() {
        String key = client.appId + "/" + channelId;
        List<RtmChannel> members = JOINED.get(key);
        if (members == null) {
            JOINED.put(key, members = new ArrayList<>());
        }
        return members;
    }

    /**
     * No onMemberCountUpdated event is ever sent here, while the real service reports changes in
     * member count to joined members.
     */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (client.userId == null || self != null) {
                RtmClient.done(callback, null, self != null ? "already joined" : "not logged in");
                return;
            }
            RtmChannelMember member = self = new RtmChannelMember(client.userId, channelId);
            for (RtmChannel other : members()) {
                RtmClient.post(() -> other.listener.onMemberJoined(member));
            }
            members().add(this);
            client.joined.add(this);
        }
        RtmClient.done(callback, null, null);
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.done(callback, null, "not joined");
                return;
            }
            RtmChannelMember member = self;
            self = null;
            members().remove(this);
            client.joined.remove(this);
            for (RtmChannel other : members()) {
                RtmClient.post(() -> other.listener.onMemberLeft(member));
            }
        }
        RtmClient.done(callback, null, null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.done(callback, null, "not joined");
                return;
            }
            List<RtmChannelMember> list = new ArrayList<>();
            for (RtmChannel member : members()) {
                list.add(member.self);
            }
            RtmClient.done(callback, list, null);
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, null, callback);
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.done(callback, null, "not joined");
                return;
            }
            RtmChannelMember from = self;
            String text = message.getText();
            for (RtmChannel other : members()) {
                if (other != this) {
                    RtmClient.post(() -> {
                        if (other.self != null) {
                            other.listener.onMessageReceived(new RtmMessage(text), from);
                        }
                    });
                }
            }
        }
        RtmClient.done(callback, null, null);
    }
}
