// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; a text message.
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage() {
    }

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
