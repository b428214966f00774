/*
 * Turns each connectivity broadcast into one of two listener calls: on when the active network
 * reports connected, off otherwise. The listener is fixed at construction, and every broadcast
 * produces exactly one call, so two on or two off calls can arrive in a row with no change between
 * them.
 */
package com.live.mepl.utils.utilsNew.networkConnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; tells the listener whether a network is
 * connected after each change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface OnConnectionChangeListner {
        void onNetworkConnectionOn();

        void onNetworkConnectionOff();
    }

    private final OnConnectionChangeListner listner;

    public NetworkChangeReceiver(OnConnectionChangeListner listner) {
        this.listner = listner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as off.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listner.onNetworkConnectionOn();
        } else {
            listner.onNetworkConnectionOff();
        }
    }
}
