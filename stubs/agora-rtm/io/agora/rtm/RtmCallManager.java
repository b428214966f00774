// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; the call manager carries call invitations and their answers between logged-in clients.
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * An invitation here never times out, while the real service fails an invitation that is left
     * unanswered with an expiry error.
     */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        String callerId = client.userId;
        if (callerId == null) {
            RtmClient.done(callback, null, "not logged in");
            return;
        }
        RtmClient callee = RtmClient.online(client.appId, invitation.calleeId);
        // Only the content reaches the callee here; the channel id set on the invitation is not
        // passed on, unlike the real RemoteInvitation, which carries it.
        RemoteInvitation remote = new RemoteInvitation(this, invitation, callerId);
        RtmClient.post(() -> {
            if (callee == null) {
                if (listener != null) {
                    listener.onLocalInvitationFailure(invitation, 1);
                }
                return;
            }
            RtmCallEventListener calleeListener = callee.getRtmCallManager().listener;
            if (calleeListener != null) {
                calleeListener.onRemoteInvitationReceived(remote);
            }
            if (listener != null) {
                listener.onLocalInvitationReceivedByPeer(invitation);
            }
        });
        RtmClient.done(callback, null, null);
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(RemoteInvitation invitation, boolean accept, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (invitation.answered || invitation.caller.client.userId == null) {
                RtmClient.done(callback, null, invitation.answered ? "already answered" : "caller offline");
                return;
            }
            invitation.answered = true;
        }
        RtmClient.post(() -> {
            RtmCallEventListener caller = invitation.caller.listener;
            if (caller != null && accept) {
                caller.onLocalInvitationAccepted(invitation.local, "");
            } else if (caller != null) {
                caller.onLocalInvitationRefused(invitation.local, "");
            }
            if (listener != null && accept) {
                listener.onRemoteInvitationAccepted(invitation);
            } else if (listener != null) {
                listener.onRemoteInvitationRefused(invitation);
            }
        });
        RtmClient.done(callback, null, null);
    }
}
