// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; an image message (never sent here).
package io.agora.rtm;

public class RtmImageMessage {
}
