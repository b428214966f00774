// Stand-in for Agora RTM 1.x (not served on Maven Central): an in-process messaging service between clients of this process; the answer to a request.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
