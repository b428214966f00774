// Stand-in for Play services' LocationCallback: receives the fixes of the LocationManager-backed client.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {

    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
