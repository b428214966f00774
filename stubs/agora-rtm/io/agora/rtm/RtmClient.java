// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; the client logs in under a user id and sends peer messages.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    static final Object LOCK = new Object();
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    final String appId;
    final RtmClientListener listener;
    final List<RtmChannel> joined = new ArrayList<>();
    String userId;
    private RtmCallManager callManager;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    /**
     * Ignores the context and never fails, while the real createInstance throws when the client
     * cannot be created, for example on an invalid app id.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(appId, listener);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static <T> void done(ResultCallback<T> callback, T result, String error) {
        if (callback != null) {
            post(() -> {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new ErrorInfo(1, error));
                }
            });
        }
    }

    static RtmClient online(String appId, String userId) {
        synchronized (LOCK) {
            return ONLINE.get(appId + "/" + userId);
        }
    }

    /**
     * The token is ignored and onConnectionStateChanged is never called, whereas the real client
     * reports its connection states to the listener.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (this.userId != null) {
                done(callback, null, "already logged in");
                return;
            }
            this.userId = userId;
            ONLINE.put(appId + "/" + userId, this);
        }
        done(callback, null, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (userId == null) {
                done(callback, null, "not logged in");
                return;
            }
            for (RtmChannel channel : new ArrayList<>(joined)) {
                channel.leave(null);
            }
            ONLINE.remove(appId + "/" + userId, this);
            userId = null;
        }
        done(callback, null, null);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String from = userId;
        RtmClient peer = online(appId, peerId);
        if (from == null || peer == null) {
            done(callback, null, from == null ? "not logged in" : "peer offline");
            return;
        }
        String text = message.getText();
        post(() -> peer.listener.onMessageReceived(new RtmMessage(text), from));
        done(callback, null, null);
    }

    public RtmCallManager getRtmCallManager() {
        synchronized (LOCK) {
            if (callManager == null) {
                callManager = new RtmCallManager(this);
            }
            return callManager;
        }
    }
}
