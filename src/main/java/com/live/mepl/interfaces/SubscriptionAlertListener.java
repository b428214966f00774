/*
 * Two events with no arguments, subscriptionAlert and BlockedUser, for the implementer to handle.
 */
package com.live.mepl.interfaces;

public interface SubscriptionAlertListener {
    void subscriptionAlert();

    void BlockedUser();
}
