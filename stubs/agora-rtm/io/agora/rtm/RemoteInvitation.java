// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; a call invitation as its callee receives it.
package io.agora.rtm;

public class RemoteInvitation {
    final RtmCallManager caller;
    final LocalInvitation local;
    private final String callerId;
    private final String content;
    boolean answered;

    RemoteInvitation(RtmCallManager caller, LocalInvitation local, String callerId) {
        this.caller = caller;
        this.local = local;
        this.callerId = callerId;
        this.content = local.getContent();
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }
}
