// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; message options (none are set by the app).
package io.agora.rtm;

public class SendMessageOptions {
}
