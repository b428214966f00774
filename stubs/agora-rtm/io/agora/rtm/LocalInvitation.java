// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; a call invitation as its sender holds it.
package io.agora.rtm;

public class LocalInvitation {
    final String calleeId;
    private String content;
    private String channelId;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
