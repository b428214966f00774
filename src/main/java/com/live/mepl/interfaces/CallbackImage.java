/*
 * Result callback: a status code on success, or a status code and a message on failure.
 */
package com.live.mepl.interfaces;

public interface CallbackImage {
    void onSuccess(int status);

    void onFailure(int status, String message);
}
