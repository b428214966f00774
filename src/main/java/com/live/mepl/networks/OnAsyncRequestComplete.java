/*
 * Callback that receives AsyncRequest's output string on the main thread.
 */
package com.live.mepl.networks;

public interface OnAsyncRequestComplete {
    void asyncResponse(String output);
}
